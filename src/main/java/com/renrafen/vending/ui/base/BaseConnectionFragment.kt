package com.renrafen.vending.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentConnectionBinding
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
open class BaseConnectionFragment : Fragment() {

    private var _binding: FragmentConnectionBinding? = null
    /**
     * This throws NullPointerException if it is accessed before onCreateView or after
     * onDestroyView.
     */
    protected val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentConnectionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding
        requireActivity().window.apply {
            // These flags let the layout draw under the status bar with dark status icons. The
            // status bar colour below is made transparent so the content shows through.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            statusBarColor = ContextCompat.getColor(requireContext(), R.color.transparent)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding here stops the fragment from holding the old view hierarchy after
        // its view is destroyed.
        _binding = null
    }
}
