/*
 * Shows a single FAQ answer using the title and description that arrive as navigation arguments.
 * The toolbar's navigation button hands control to the activity's back handling. The view binding
 * exists only between onCreateView and onDestroyView. onViewCreated wires the listener, starts the
 * view model's initialization in a lifecycle-bound coroutine, and then fills in the text.
 */
package com.renrafen.vending.ui.new_support_tab.faq_support

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.renrafen.vending.databinding.FaqSupportQuestionFragmentBinding
import com.renrafen.vending.util.ViewUtil
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(Fragment::class)
class FaqSupportQuestionFragment: Hilt_FaqSupportQuestionFragment() {
    private val viewModel: FaqSupportQuestionViewModel by viewModels()
    val args: FaqSupportQuestionFragmentArgs by navArgs()
    private var _binding: FaqSupportQuestionFragmentBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null then.
     */
    private val binding get() = _binding!!

    companion object {
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    )
    : View {
        _binding = FaqSupportQuestionFragmentBinding.inflate(inflater, container, false)
        ViewUtil.enableDisableTouchInView(requireActivity(), true)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets the old view hierarchy be released while the fragment instance
        // itself lives on.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        observeViewModel()
        initialize()
        setText()
    }

    private fun setText() {
        // Both views are filled only when both arguments are non-null, so a null description
        // leaves the title at its layout default too.
        if (args.tutorialTitle != null && args.tutorialDescription != null ){


            binding.TutorialTitle.setText(args.tutorialTitle)

            binding.TutorialText.setText(args.tutorialDescription)


        }
    }

    override fun onResume() {
        super.onResume()
    }

    private fun setupListeners() {
        binding.toolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }
    }

    private fun initialize() {
        // lifecycleScope cancels this coroutine when the fragment is destroyed, so initialize may
        // not finish if the user leaves early.
        lifecycleScope.launch {
            viewModel.initialize()
        }
    }

    private fun observeViewModel() {

    }
}
