/*
 * Presents a vending machine mode picker as a bottom sheet whose content and visibility come
 * entirely from SelectModeViewModel LiveData. Clicks in the sheet are forwarded back to the view
 * model, which then emits events that show the spinner, navigate to the connection screen, or
 * finish the activity. The view model is initialised again on every resume. Observers are
 * registered in onViewCreated against the view lifecycle, so they are re-attached whenever the
 * view is recreated.
 */
package com.renrafen.vending.ui.vm_qr_connection.select_mode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.renrafen.vending.databinding.FragmentSelectModeBinding
import com.renrafen.vending.model.CreditCardMode
import com.renrafen.vending.model.VmMode
import com.renrafen.vending.ui.widget.bottomsheet.SelectVmModeBottomSheet
import com.renrafen.vending.ui.base.BaseMvvmFragment
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * Hilt generates Hilt_SelectModeFragment as a subclass of BaseMvvmFragment, and this class extends
 * that generated class.
 */
@AndroidEntryPoint(BaseMvvmFragment::class)
class SelectModeFragment : Hilt_SelectModeFragment() {

    private var _binding: FragmentSelectModeBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; accessing it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    private val viewModel: SelectModeViewModel by viewModels()

    /**
     * Created lazily on its first use from an observer, when requireContext succeeds. It is kept
     * for the fragment's whole life rather than per view.
     */
    private val selectVmUseBottomSheet by lazy {
        SelectVmModeBottomSheet(requireContext(), ::onModeItemClick, ::onAddCardClick, ::onNotNowClick) {
            // Reports a dismissal, however it happens, so the view model can update its visibility
            // state.
            viewModel.bottomSheetDismissed()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSelectModeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this screen initialises the view model again.
        lifecycleScope.launch {
            viewModel.init(requireActivity())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        setUpListeners()
    }

    private fun observeViewModel() {
        val viewModel = viewModel
        // Also registers whatever observers the base class sets up for the view model.
        super.observeViewModel(viewModel)

        viewModel.userBanned.observe(viewLifecycleOwner) {
           // One-shot event, so a recreated view does not repeat the finish. The activity finishes
           // with result code 4.
           it.getContentIfNotHandledOrReturnNull()?.let {
               requireActivity().setResult(4)
               requireActivity().finish()
           }
        }

        viewModel.loadingVisible.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let { isVisible ->
                binding.spinner.visibility = if (isVisible) View.VISIBLE else View.GONE
            }
        }

        viewModel.closeNavigation.observe(viewLifecycleOwner) { event ->
            event?.getContentIfNotHandledOrReturnNull()?.let {
                requireActivity().finish()
            }
        }

        viewModel.modeBottomSheetCcData.observe(viewLifecycleOwner) { cc ->
            selectVmUseBottomSheet.setCreditCardMode(cc)
        }

        // This is plain state rather than an event, so a recreated view shows the sheet again if
        // the last value was true.
        viewModel.modeBottomSheetVisible.observe(viewLifecycleOwner) { visible ->
            if (visible) {
                selectVmUseBottomSheet.show()
            } else {
                selectVmUseBottomSheet.dismiss()
            }
        }

        viewModel.modeBottomSheetVmData.observe(viewLifecycleOwner) { vm ->
            selectVmUseBottomSheet.setVm(vm)
        }

        viewModel.modeBottomSheetListData.observe(viewLifecycleOwner) { modeList ->
            selectVmUseBottomSheet.setVmModes(modeList)
        }

        viewModel.navigateToConnectionScreen.observe(viewLifecycleOwner) { event->
            event.getContentIfNotHandledOrReturnNull()?.let {
                val directions = SelectModeFragmentDirections.onModeSelected()
                findNavController().navigate(directions)
            }
        }
    }

    private fun setUpListeners(){
        //no listeners for this screen.
    }

    // ===============================================================================================
    // ============================== PRIVATE METHODS, UI LOGIC =======================================
    // ===============================================================================================

    private fun onModeItemClick(mode: VmMode) {
        lifecycleScope.launch {
            viewModel.onModeClicked(mode, requireActivity())
        }
    }

    private fun onAddCardClick(mode: CreditCardMode) {
        lifecycleScope.launch {
            viewModel.addCardClicked(requireActivity(), mode)
        }
    }

    private fun onNotNowClick() {
        viewModel.notNowClicked()
    }

}
