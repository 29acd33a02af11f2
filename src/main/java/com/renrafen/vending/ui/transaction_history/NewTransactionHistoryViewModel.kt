/*
 * Loads the wallet's transaction history and turns it into one list grouped into today, yesterday
 * and older sections with header rows, published through LiveData for the screen.
 * retrievetransactionList checks connectivity, shows loading, checks that a wallet exists, asks
 * the repository to recover transactions and then fetches, parses and groups them. Failures post
 * fullscreen alerts whose buttons either rerun the whole flow or trigger back navigation. Once
 * loading has been shown, every path that follows posts it as false again.
 */
package com.renrafen.vending.ui.transaction_history

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.R
import com.renrafen.vending.model.dto.TransactionModel
import com.renrafen.vending.repository.TransactionHistoryRepository
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.notificationDetail.utils.NotificationManager
import com.renrafen.vending.ui.transaction_history.models.BaseTransactionHistoryModel
import com.renrafen.vending.ui.transaction_history.models.TransactionHeaderModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.models.ResultWrapper
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class NewTransactionHistoryViewModel @Inject constructor(
    private val repository: TransactionHistoryRepository
): BaseViewModel() {

    // LiveData
    val transactionList: MutableLiveData<List<BaseTransactionHistoryModel>> by lazy {
        MutableLiveData()
    }

    val backNavigation: MutableLiveData<Event<Unit>> by lazy {
        MutableLiveData()
    }

    val showNoContent: MutableLiveData<Unit> by lazy {
        MutableLiveData()
    }

    val noConnectionError: MutableLiveData<Event<Unit>> by lazy {
        MutableLiveData()
    }

    /**
     * Only set when older transactions exist: true when they are the only group (no older header
     * is added), false otherwise.
     */
    val showPadding: MutableLiveData<Boolean> by lazy {
        MutableLiveData()
    }


    /**
     * With no connection it returns before loading is shown, and the alert's only button navigates
     * back.
     */
    suspend fun retrievetransactionList(){
        if (!NetworkConnectionMonitor.Network.isConnected) {
            // No connection
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        primaryButtonRes = R.string.generic_close,
                        messageRes = R.string.generic_error_retry_no_connection,
                        titleRes = R.string.generic_something_went_wrong_error,
                        primaryButtonClick = { backPressed() },
                    )
                )
            )
            return
        }

        // From here on, every branch posts loading false before it ends.
        showLoading.postValue(Event(true))

        // Check if wallet has been found
        if (NotificationManager.showNoContentIfNoWalletFound()) {
            // Show No Content
            showNoContent.postValue(Unit)
            // Hide Loading
            showLoading.postValue(Event(false))
            return
        }

        // Recovery transaction Data
        if(repository.recoveryTransactions()){
            // The result is matched on ResultWrapper, where Success and Error get their own
            // handling and any other variant gets the generic error screen.
            val result = wrapApiCall {
                retrieveTransactionResultCall()
            }
            showLoading.postValue(Event(false))
            when (result) {
                is ResultWrapper.Success -> {
                    // The response's raw transactions are converted into TransactionModel items by
                    // the repository before grouping.
                    val transactions = result.response.let { transactionResponse ->
                        repository.parseTransactionList(transactionList = transactionResponse.transactions)
                    }

                    val listToDisplay = orderAndFillTransactionList(transactions)
                    transactionList.postValue(listToDisplay)
                }
                is ResultWrapper.Error -> {
                    // The retry button starts a new coroutine in viewModelScope because the click
                    // lambda cannot suspend, and the retry reruns the full flow, including the
                    // connection and wallet checks.
                    alertDialog.postValue(
                        Event(
                            Alert.Fullscreen(
                                primaryButtonRes = R.string.retry,
                                messageRes = R.string.generic_error_retry_no_connection,
                                titleRes = R.string.generic_something_went_wrong_error,
                                primaryButtonClick = {
                                    viewModelScope.launch {
                                        retrieveTransactionRetry()
                                    }
                                },
                                secondaryButtonRes = R.string.generic_close,
                                secondaryButtonClick = { backPressed() },
                            )
                        )
                    )
                }
                else -> {
                    showGenericErrorFullScreen { }
                }
            }
        }else{
            // Recovery reporting false skips the fetch entirely and shows the generic error.
            showGenericErrorFullScreen { }
            showLoading.postValue(Event(false))
        }

    }

    /**
     * Days are compared as whole days since the epoch, so the boundaries fall at UTC midnight. For
     * example, with now at 3 days 2 hours, today is day 3. A time at 2 days 23 hours is day 2, and
     * 2 + 1 == 3 places it under yesterday. A null time throws at the !! operator. Each filter
     * keeps the input order within its group.
     */
    private fun orderAndFillTransactionList(transactions: List<TransactionModel>): List<BaseTransactionHistoryModel> {

        // Insert date header
        var todayTransactions = transactions.filter {t -> TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis()) == TimeUnit.MILLISECONDS.toDays(t.time!!)}.toMutableList<BaseTransactionHistoryModel>()
        if(todayTransactions.isNotEmpty()){
            // A header is added only to a non-empty group, so an empty day produces no header row.
            todayTransactions.add(0, TransactionHeaderModel(R.string.today_transaction))
        }

        var yesterdayTransactions = transactions.filter {t -> TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis()) == TimeUnit.MILLISECONDS.toDays(t.time!!) + 1}.toMutableList<BaseTransactionHistoryModel>()
        if(yesterdayTransactions.isNotEmpty()){
            yesterdayTransactions.add(0, TransactionHeaderModel(R.string.yesterday_transaction))
        }

        var olderTransactions = transactions.filter {t -> TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis()) > TimeUnit.MILLISECONDS.toDays(t.time!!) + 1}.toMutableList<BaseTransactionHistoryModel>()
        if(olderTransactions.isNotEmpty()){
            // When only older transactions exist, they appear without a header and padding is
            // requested instead.
            if(todayTransactions.isEmpty() && yesterdayTransactions.isEmpty()){
                showPadding.postValue(true)
            }else{
                showPadding.postValue(false)
                olderTransactions.add(0, TransactionHeaderModel(R.string.older_transaction))
            }
        }

        // The groups are joined as today, yesterday, then older. An empty input gives an empty
        // list and leaves showPadding unchanged.
        return todayTransactions.plus(yesterdayTransactions).plus(olderTransactions)
    }



    private suspend fun retrieveTransactionResultCall() = repository.getTransaction()

    private suspend fun retrieveTransactionRetry() = retrievetransactionList()

    // Actions from UI

    fun backPressed(){
        // Wrapped in Event so the navigation is handled as a single occurrence rather than a
        // lasting state.
        backNavigation.postValue(Event(Unit))
    }
}
