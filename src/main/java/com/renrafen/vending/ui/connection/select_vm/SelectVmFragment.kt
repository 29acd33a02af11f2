/*
 * Shows the machines SelectVmViewModel finds in a list and the chosen machine's modes in a bottom
 * sheet. It turns the view model's one-shot events into finishing the activity, a wrong-app
 * dialog, or navigation to the connection or receipt screen. A scan starts on every view creation
 * and on retry. Taps and NFC intents go to the view model in lifecycleScope coroutines. The
 * machine last pushed to the sheet is kept, so a mode tap can name it.
 */
package com.renrafen.vending.ui.connection.select_vm

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentSelectVmBinding
import com.renrafen.vending.model.CreditCardMode
import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.model.VmMode
import com.renrafen.vending.ui.adapter.VmScannedAdapter
import com.renrafen.vending.ui.base.BaseMvvmFragment
import com.renrafen.vending.ui.connection.ConnectionActivity
import com.renrafen.vending.ui.widget.bottomsheet.SelectVmModeBottomSheet
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import notification.SupportManager

/**
 * Machine selection screen of the connection flow. ConnectionActivity and PermissionsActivity
 * hand it the NFC tags discovered while it is showing.
 */
@AndroidEntryPoint(BaseMvvmFragment::class)
class SelectVmFragment : Hilt_SelectVmFragment() {

    private var _binding: FragmentSelectVmBinding? = null
    /**
     * Throws when read before onCreateView or after onDestroyView, because _binding is null then.
     */
    private val binding get() = _binding!!
    private val viewModel: SelectVmViewModel by viewModels()
    /**
     * Set only from modeBottomSheetVmData, so it is null until the view model first fills the
     * sheet.
     */
    private var vmSelected: VendingMachine? = null
    /**
     * The adapter is a fragment field, so one instance outlives view re-creation and is attached
     * again in onViewCreated.
     */
    private val vmAdapter: VmScannedAdapter by lazy { VmScannedAdapter(::onVmScanItemClicked) }
    /**
     * Lazy because requireContext throws before the fragment is attached; it is first touched from
     * an observer, after the view exists.
     */
    private val selectVmUseBottomSheet by lazy {
        SelectVmModeBottomSheet(requireContext(), ::onModeItemClick, ::onAddCardClick, { viewModel.notNowClicked() })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSelectVmBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.vmRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.vmRecycler.adapter = vmAdapter
        // A retry during a running scan does nothing, because the view model returns while its
        // scanning flag is set.
        binding.retryBtn.setOnClickListener { startScan() }
        // Finishes the whole hosting activity rather than popping a back stack entry.
        binding.toolbar.setOnClickListener { requireActivity().finish() }
        observeViewModel()
        startScan()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /** Called by the host activity with an ACTION_TAG_DISCOVERED intent. */
    fun manageNfcIntent(intent: Intent) {
        lifecycleScope.launch { viewModel.manageNfcIntent(intent, requireActivity()) }
    }

    private fun startScan() {
        // startScan suspends for the whole 5-second scan; lifecycleScope cancels it when the
        // fragment is destroyed, and the view model's finally block then stops the BLE scan.
        lifecycleScope.launch { viewModel.startScan(requireActivity()) }
    }

    private fun observeViewModel() {
        // Registers the base class's observers for the same view model before the ones of this
        // screen.
        super.observeViewModel(viewModel)
        with(viewModel) {
            // Title and description arrive as string resource ids, not text.
            title.observe(viewLifecycleOwner) { binding.listTitleTxt.setText(it) }
            description.observe(viewLifecycleOwner) { binding.listDescriptionTxt.setText(it) }
            retryButtonVisible.observe(viewLifecycleOwner) {
                // GONE rather than INVISIBLE, so the button takes no space while a scan runs.
                binding.retryBtn.visibility = if (it) View.VISIBLE else View.GONE
            }
            // Each value is a new list copied from the view model's found machines.
            vmList.observe(viewLifecycleOwner) { vmAdapter.submitList(it) }
            // A single machine whose data changed is updated in place instead of resubmitting the
            // list.
            vmInfoChanged.observe(viewLifecycleOwner) { vmAdapter.updateItem(it) }
            modeBottomSheetVmData.observe(viewLifecycleOwner) {
                // Remembered for onModeItemClick, which needs the machine the sheet is showing.
                vmSelected = it
                selectVmUseBottomSheet.setVm(it)
            }
            modeBottomSheetListData.observe(viewLifecycleOwner) { selectVmUseBottomSheet.setVmModes(it) }
            modeBottomSheetCcData.observe(viewLifecycleOwner) { selectVmUseBottomSheet.setCreditCardMode(it) }
            modeBottomSheetVisible.observe(viewLifecycleOwner) {
                // The first event here is what creates the lazy bottom sheet.
                if (it) selectVmUseBottomSheet.show() else selectVmUseBottomSheet.dismiss()
            }
            userBanned.observe(viewLifecycleOwner) {
                // An Event yields its content once, so a view re-created later and observing the
                // same value does not finish again.
                it.getContentIfNotHandledOrReturnNull()?.let {
                    // The result code tells the starting activity that the user is banned before
                    // this one closes.
                    requireActivity().setResult(ConnectionActivity.RESULT_USER_BANNED)
                    requireActivity().finish()
                }
            }
            closeNavigation.observe(viewLifecycleOwner) {
                it.getContentIfNotHandledOrReturnNull()?.let { requireActivity().finish() }
            }
            wrongAppNavigation.observe(viewLifecycleOwner) {
                it.getContentIfNotHandledOrReturnNull()?.let {
                    // Only the store button carries an action, which opens the developer's store
                    // page; the close button gets none here.
                    AlertDialogManager.showFullScreenErrorDialog(
                        requireActivity(),
                        R.string.generic_something_went_wrong_error,
                        getString(R.string.wrong_app_error),
                        R.string.go_to_store,
                        { startActivity(SupportManager.retrieveStoreDeveloperPageIntent(requireContext())) },
                        R.string.generic_close
                    )
                }
            }
            vmConnectionNavigation.observe(viewLifecycleOwner) {
                // The pair is destructured into the machine and the chosen mode for the connection
                // destination.
                it.getContentIfNotHandledOrReturnNull()?.let { (vm, mode) ->
                    findNavController().navigate(SelectVmFragmentDirections.actionVmConnection(vm, mode))
                }
            }
            receiptNavigation.observe(viewLifecycleOwner) {
                // The receipt is passed on unchanged as the completed transaction screen's
                // argument.
                it.getContentIfNotHandledOrReturnNull()?.let { receipt ->
                    findNavController().navigate(SelectVmFragmentDirections.actionTransactionCompleted(receipt))
                }
            }
        }
    }

    private fun onVmScanItemClicked(vm: VendingMachine) {
        lifecycleScope.launch { viewModel.onVmClicked(vm, requireActivity()) }
    }

    private fun onModeItemClick(mode: VmMode) {
        // Taps arriving before the view model has set a machine are dropped.
        val vm = vmSelected ?: return
        lifecycleScope.launch { viewModel.onModeClicked(vm, mode, requireActivity()) }
    }

    private fun onAddCardClick(mode: CreditCardMode) {
        // Adding a card takes the same path as choosing a mode, since a CreditCardMode is passed
        // where a VmMode is expected.
        onModeItemClick(mode)
    }
}
