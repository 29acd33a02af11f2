/*
 * Shows the machines for a fault report in a list and lets the user pick one. After the view is
 * created, the fragment subscribes to the view model before launching its init, so the list and
 * the send-result events are observed before loading starts. Clicks on machine rows are throttled
 * and passed to the view model together with this fragment. The toolbar navigation, the system
 * back press and the success dialog all finish the host activity.
 */
package com.renrafen.vending.ui.automatic_reports.fault_reports

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.renrafen.vending.R
import com.renrafen.vending.databinding.VmFaultAutomaticReportFragmentBinding
import com.renrafen.vending.ui.automatic_reports.fault_reports.models.BaseVmFaultModel
import com.renrafen.vending.ui.automatic_reports.fault_reports.models.VmFaultModel
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.ui.base.BaseMvvmFragment
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseMvvmFragment::class)
class VmFaultAutomaticReportFragment : Hilt_VmFaultAutomaticReportFragment() {

    private var _binding: VmFaultAutomaticReportFragmentBinding? = null
    internal val viewModel: VmFaultAutomaticReportViewModel by viewModels()
    private var mLastClickTime: Long = 0

    private val adapter by lazy {
        VmFaultAdapter(::onVmClicked)
    }


    /**
     * Throws if read outside the window from onCreateView to onDestroyView, because _binding is
     * null there.
     */
    private val binding get() = _binding!!

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment keeps no references to the destroyed view hierarchy.
        _binding = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = VmFaultAutomaticReportFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        setUpListeners()
        setUpUi()
    }

    /**
     * Observes the machine list and the result of the report sending
     */
    private fun observeViewModel() {
        super.observeViewModel(viewModel)

        viewModel.vmDetailedList.observe(viewLifecycleOwner) { newList ->
            newList.getContentIfNotHandledOrReturnNull()?.let {
                // The adapter is attached to the list only when a list arrives, and submitList
                // then diffs it against the previous one using the adapter's DiffCallback.
                adapter.notifyDataSetChanged()
                binding.vmList.adapter = adapter
                adapter.submitList(it)
            }
        }


        viewModel.successfullySent.observe(viewLifecycleOwner) {
            it.getContentIfNotHandledOrReturnNull()?.let {
                val myMsg = getString(R.string.report_vm_fault_ok_alert_subtitle)
                // The only button closes the whole activity, so a successful send ends the report
                // flow.
                AlertDialogManager.showFullScreenCheckDialog(
                    requireActivity(),
                    titleRes = R.string.report_success_alert_title,
                    message = myMsg,
                    primaryButtonRes = R.string.generic_got_it_button,
                    primaryButtonClick = {
                        requireActivity().finish()
                    }
                )
            }
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                requireActivity().finish()
            }
        }

        // Passing the fragment as owner ties the callback to its lifecycle, so back finishes the
        // activity rather than popping this fragment.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    private fun setUpListeners() {
        binding.apply {

            toolbar.setNavigationOnClickListener { requireActivity().finish() }
        }
    }

    private fun setUpUi() {
        // requireArguments throws when the fragment has no arguments, and a missing key logs the
        // text "null".
        Log.v("ARGS", requireArguments().getString("faultType").toString())
        lifecycleScope.launch {
            viewModel.init()
        }
    }

    /**
     * Management of the user's item click.
     * @param currItem current clicked item
     */
    internal fun onVmClicked(currItem: BaseVmFaultModel?) {
        // mLastClickTime changes only on accepted clicks. After a click at 5000 ms, a click at
        // 5600 is ignored and one at 6100 goes through.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return
        }
        mLastClickTime = SystemClock.elapsedRealtime()
        // Header rows and null items are ignored.
        if (currItem is VmFaultModel) {
            lifecycleScope.launch {
                viewModel.vmClickedAction(currItem, this@VmFaultAutomaticReportFragment)
            }
        }
    }
}
