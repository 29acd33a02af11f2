/*
 * The message is picked from findState, which is read from the arguments in onCreate and changed
 * after a search. The find button checks connectivity and the last connected machine's address,
 * then asks SmartVendingClient for break areas through RxJava. FindBreakAreaListener tells the
 * host about loading, the areas found, or the way home. If the host does not implement it, none of
 * these are reported.
 */
package com.renrafen.vending.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentFindBreakAreaBinding
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.widget.custom.BaseLoadingListener
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.OSUtils
import com.renrafen.vending.util.network.SmartVendingClient
import com.renrafen.vending.util.network.models.BreakStatusResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Finds the break areas of the user's office: the office is the one of the vending machine the
 * user last connected to. findState tells what the screen says: FIND_STATE_SEARCH asks to look for
 * the office, FIND_STATE_NOT_FOUND follows a search with no office, FIND_STATE_NO_AREAS an office
 * without break areas.
 */
class FindBreakAreaFragment : BaseToolbarFragment() {

    /**
     * Starts as the search state until onCreate reads the arguments.
     */
    private var findState = FIND_STATE_SEARCH
    private var listener: FindBreakAreaListener? = null
    private var _binding: FragmentFindBreakAreaBinding? = null
    private val binding get() = _binding!!

    override val titleResId: Int = R.string.find_break_area_title

    /**
     * The host activity implements this; setLoading comes from BaseLoadingListener.
     */
    interface FindBreakAreaListener : BaseLoadingListener {
        fun onBreakAreasFound(breakAreasData: BreakStatusResponse.BreakAreasData)
        fun onGoBackToHome()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the listener leaves it null, and every listener?. call is
        // then skipped.
        listener = context as? FindBreakAreaListener
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so no callback reaches an activity this fragment has left.
        listener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing key both fall back to the search state.
        findState = arguments?.getInt(FIND_STATE_KEY, FIND_STATE_SEARCH) ?: FIND_STATE_SEARCH
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentFindBreakAreaBinding.inflate(inflater, container, false)
        // showState writes into the binding, so it must come after the inflate above.
        showState()
        binding.findBtn.setOnClickListener { findBreakAreas() }
        binding.backHomeBtn.setOnClickListener { listener?.onGoBackToHome() }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Any value other than NOT_FOUND and NO_AREAS, including SEARCH, shows the search message.
     */
    private fun showState() {
        binding.findMessageTxt.setText(
            when (findState) {
                FIND_STATE_NOT_FOUND -> R.string.find_break_area_not_found
                FIND_STATE_NO_AREAS -> R.string.find_break_area_no_areas
                else -> R.string.find_break_area_message
            }
        )
    }

    /**
     * Asks the server for the break areas near the last machine the user connected to.
     */
    private fun findBreakAreas() {
        // Without a connection only an alert is shown, and the state stays as it was.
        if (!OSUtils.hasInternetConnection(context)) {
            AlertDialogManager.showAlert(requireContext(), R.string.notice_dialog_title, R.string.error_no_internet_connection)
            return
        }
        // A null or empty address becomes the not-found state without any request.
        val bleAddress = UserDAO.getLastConnectedBleAddress()
        if (bleAddress.isNullOrEmpty()) {
            findState = FIND_STATE_NOT_FOUND
            showState()
            return
        }
        // The request runs on the io scheduler and results arrive on the main thread, where
        // showState touches views; the loading flag goes on at subscribe and off on success or
        // error.
        disposables.add(
            SmartVendingClient.retrieveBreakAreas(requireContext(), UserWalletDAO.getCurrentWalletBrand() ?: "", bleAddress)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { listener?.setLoading(true) }
                .doOnTerminate { listener?.setLoading(false) }
                .subscribe({ response ->
                    val areasData = response.getTake5BreakAreasData()
                    // A response without break area data reads as no office found.
                    if (areasData == null) {
                        findState = FIND_STATE_NOT_FOUND
                        showState()
                    } else if (areasData.getBreakAreas().isEmpty()) {
                        // An office whose list is empty gets its own message.
                        findState = FIND_STATE_NO_AREAS
                        showState()
                    } else {
                        // Only a non-empty list leaves this screen through the host.
                        listener?.onBreakAreasFound(areasData)
                    }
                }, {
                    it.printStackTrace()
                    // The generic alert appears only when the base class's handleHttpError returns
                    // false.
                    if (!handleHttpError(it)) {
                        showGenericErrorAlert()
                    }
                })
        )
    }

    companion object {
        /**
         * Public so callers can pass one to newInstance.
         */
        const val FIND_STATE_SEARCH = 1
        const val FIND_STATE_NOT_FOUND = 2
        const val FIND_STATE_NO_AREAS = 4
        private const val FIND_STATE_KEY = "FIND_STATE_KEY"

        @JvmStatic
        fun newInstance(findState: Int) = FindBreakAreaFragment().apply {
            arguments = Bundle().apply { putInt(FIND_STATE_KEY, findState) }
        }
    }
}
