/*
 * Shows one privacy consent item, with a title, subtitle, description and Lottie animation, and
 * reports the user's accept or refuse choice to a host that implements
 * PrivacySelectionItemListener. newInstance packs the item, an indicator string and a flag into
 * the arguments. onCreate reads them back, onViewCreated binds the views and fills them, and
 * onResume starts the animation each time the fragment returns to the foreground.
 */
package com.renrafen.vending.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.binaryfork.spanny.Spanny
import com.renrafen.vending.databinding.FragmentPrivacySelectionItemBinding
import com.renrafen.vending.manager.analytics.AnalyticsManager
import com.renrafen.vending.ui.adapter.PrivacyItemModel

class PrivacySelectionItemFragment : Fragment() {

    private var _binding: FragmentPrivacySelectionItemBinding? = null
    /**
     * Throws a NullPointerException if read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!

    private var listener: PrivacySelectionItemListener? = null
    private lateinit var toolbar: Toolbar
    private lateinit var acceptButton: Button
    private lateinit var refuseButton: Button
    private lateinit var animationView: LottieAnimationView
    private lateinit var subtitleText: TextView
    private lateinit var descriptionText: TextView
    private lateinit var item: PrivacyItemModel
    private lateinit var indicator: String
    private var showIndicator: Boolean = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host becomes the listener only if the attaching context implements the interface.
        // Otherwise the null-safe calls in setupListeners silently drop both button clicks.
        if (context is PrivacySelectionItemListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar = binding.toolbar
        acceptButton = binding.acceptBtn
        refuseButton = binding.refuseBtn
        animationView = binding.animationView
        subtitleText = binding.subtitleTxt
        descriptionText = binding.descriptionTxt

        fillView()

        setupListeners()
    }

    override fun onResume() {
        super.onResume()
        // onResume always runs after onViewCreated, so animationView is initialized by this point.
        // Playing here restarts the animation whenever the fragment becomes visible again.
        animationView.playAnimation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsManager.getInstance(requireContext())
            .trackScreenView(requireActivity(), this::class.java.simpleName)
        // Without arguments, item and indicator remain uninitialized lateinit fields, and fillView
        // would then throw when it reads item. newInstance always sets all three keys.
        arguments?.let {
            item = it.getSerializable(ITEM_KEY) as PrivacyItemModel
            // The empty default is returned when the key is missing or holds null, so indicator is
            // never null.
            indicator = it.getString(INDICATOR_KEY, "")
            showIndicator = it.getBoolean(SHOW_INDICATOR_KEY)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPrivacySelectionItemBinding.inflate(inflater, container, false)
        return binding.root
    }

    private fun fillView() {
        toolbar.title = getString(item.titleRes)
        subtitleText.setText(item.subtitleRes)

        val description = Spanny(getString(item.descriptionRes))
        if (showIndicator) {
            // For example, with showIndicator true and indicator "2/3", the text becomes the
            // description followed by " 2/3". When the flag is false, the indicator is ignored
            // even if it is non-empty.
            description.append(" ").append(indicator)
        }

        descriptionText.text = description
        animationView.setAnimation(item.animationRes)
    }

    private fun setupListeners() {
        acceptButton.setOnClickListener {
            // Both buttons pass the same item, and only the boolean tells the host whether it was
            // accepted (true) or refused (false).
            listener?.onPrivacyItemSelectedCompleted(item, true)
        }

        refuseButton.setOnClickListener {
            listener?.onPrivacyItemSelectedCompleted(item, false)
        }
    }

    interface PrivacySelectionItemListener {
        fun onPrivacyItemSelectedCompleted(item: PrivacyItemModel, accepted: Boolean)
    }

    companion object {
        const val TAG = "PrivacySelectionItemFragment"
        private const val ITEM_KEY = "ITEM_KEY"
        private const val INDICATOR_KEY = "INDICATOR_KEY"
        private const val SHOW_INDICATOR_KEY = "SHOW_INDICATOR_KEY"

        @JvmStatic
        fun newInstance(param: PrivacyItemModel, indicator: String, showIndicator: Boolean) =
            PrivacySelectionItemFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ITEM_KEY, param)
                    putString(INDICATOR_KEY, indicator)
                    putBoolean(SHOW_INDICATOR_KEY, showIndicator)
                }
            }
    }
}
