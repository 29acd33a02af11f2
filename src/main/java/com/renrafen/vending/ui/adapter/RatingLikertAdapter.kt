/*
 * Shows a row of emoji rating choices, each drawn from a Unicode code point, and passes a tap on a
 * row to a listener along with that row's model. The adapter only creates and binds holders.
 * RatingVH keeps the last bound item, so the click handler set once in init always reports the
 * current model. On bind, an item in its initial state is styled at once. Any other item animates
 * its opacity and text size toward either the selected or the unselected look. The adapter never
 * changes selection itself, so a change appears only when rows are rebound.
 */
package com.renrafen.vending.ui.adapter

import android.animation.ValueAnimator
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renrafen.vending.databinding.HolderRatingLikerBinding
import com.renrafen.vending.model.RatingLikertModel

class RatingLikertAdapter(
    private val items: List<RatingLikertModel>,
    private val listener: RatingLikertItemClickListener
) :
    RecyclerView.Adapter<RatingLikertAdapter.RatingVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RatingVH {
        val binding = HolderRatingLikerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return RatingVH(binding, listener)
    }

    override fun onBindViewHolder(holder: RatingVH, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class RatingVH(
        private val binding: HolderRatingLikerBinding,
        private val listener: RatingLikertItemClickListener
    ) : RecyclerView.ViewHolder(binding.root){

        /**
         * Set by bind. A click that arrives before the first bind would read it uninitialised and
         * throw.
         */
        private lateinit var item: RatingLikertModel

        init{
            // Registered once per holder. Because it reads the item property, a recycled holder
            // reports whichever model was bound last.
            binding.root.setOnClickListener {
                listener.onRatingItemClick(item)
            }
        }

        fun bind(item: RatingLikertModel){
            this.item = item
            // Character.toChars gives a surrogate pair for code points above 0xFFFF. For example,
            // 0x1F600 becomes two chars, which are joined into one String.
            binding.emojiTxt.text = String(Character.toChars(item.emojiUnicode))
            // Initial state wins over selected. Every such row shows at 24sp and full opacity with
            // no animation, whatever its selected flag.
            if (item.initialState){
                binding.emojiTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_UNSELECTED_SP)
                binding.emojiTxt.alpha = ALPHA_SELECTED
            }else{
                if (item.selected){
                    setAlphaAnimator(ALPHA_SELECTED, binding.emojiTxt)
                    setSizeAnimator(TEXT_SIZE_SELECTED_SP, binding.emojiTxt)
                }else {
                    setAlphaAnimator(ALPHA_UNSELECTED, binding.emojiTxt)
                    setSizeAnimator(TEXT_SIZE_UNSELECTED_SP, binding.emojiTxt)
                }
            }
        }

        private fun setAlphaAnimator(newAlphaValue: Float, view: View) {
            // Starts from the view's current alpha, so a rebind during a running animation
            // continues from where the view is. It runs for 250 ms.
            val animator = ValueAnimator.ofFloat(view.alpha, newAlphaValue).setDuration(ANIMATION_DURATION)
            animator.addUpdateListener { view.alpha = it.animatedValue as Float }
            animator.interpolator = OvershootInterpolator()
            animator.start()
        }

        // Animates from the current size (converted from px to sp) to the target size in sp
        private fun setSizeAnimator(newSizeValue: Float, textView: TextView) {
            // Example: at a scaledDensity of 2.0, text of 48px reads as 24sp, so selecting the row
            // animates 24 to 34sp.
            val animator = ValueAnimator.ofFloat(textView.textSize/textView.resources.displayMetrics.scaledDensity, newSizeValue).setDuration(ANIMATION_DURATION)
            animator.addUpdateListener { textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, it.animatedValue as Float) }
            animator.interpolator = OvershootInterpolator()
            animator.start()
        }

        /**
         * Sizes are in sp and are passed with COMPLEX_UNIT_SP. Alpha values are view opacity from
         * 0 to 1.
         */
        companion object{
            const val ALPHA_SELECTED = 1.0F
            const val TEXT_SIZE_SELECTED_SP = 34.0F
            const val TEXT_SIZE_UNSELECTED_SP = 24.0F
            const val ALPHA_UNSELECTED = 0.3F
            const val ANIMATION_DURATION = 250L

        }

    }

    /**
     * Receives the model of the tapped row, exactly as it was last bound.
     */
    interface RatingLikertItemClickListener{
        fun onRatingItemClick(item: RatingLikertModel)
    }
}
