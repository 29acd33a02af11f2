/*
 * Custom row view that shows a label, an image and a bottom separator, all inflated from its own
 * layout in the constructor; setupItem fills the row and hides the separator on the last item of a
 * list.
 */
package com.renrafen.vending.ui.widget.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.renrafen.vending.R

class TutorialTypeItemView: ConstraintLayout {
    private val itemText: TextView
    private val itemImage: ImageView
    private val separator: View

    constructor(context: Context) : this(context,null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs,0)
    /**
     * The shorter constructors chain here, so the layout is inflated and the view fields are
     * assigned exactly once, whichever constructor is called.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        val view = LayoutInflater.from(context).inflate(R.layout.item_view_tutoral_type, this, true)

        itemText = view.findViewById(R.id.txt_tutorialType)
        itemImage = view.findViewById(R.id.img_tutorialType)
        separator = view.findViewById(R.id.separator)

    }

    fun setupItem(text: String, @DrawableRes imageRes: Int, isLast: Boolean) {
        itemText.text = text
        itemImage.setImageResource(imageRes)
        if (isLast) {
            separator.isVisible = false
        } else {
            separator.isVisible = true
        }
    }

}
