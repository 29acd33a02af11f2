/*
 * Reacts to each state of the integrity-token check during sign-up. A success token is checked by
 * the server together with the login's access token and user id, and only an "ok" result goes on
 * to performLogin; failures show a retry dialog, or close the task on a 401. Play Store problems
 * show full-screen dialogs whose buttons run the logout and dismiss action objects. A detected
 * attack or an unmatched state closes the task, and ProceedWithoutValidation logs in directly. The
 * loading indicator is driven through the fragment's listener, and the server call's subscription
 * is kept in the fragment's disposables.
 */
package signUpStep2

import android.content.Context
import android.util.Log
import com.renrafen.vending.R
import com.renrafen.vending.manager.network.http.HttpManager
import com.renrafen.vending.model.dto.LoginWithOAuth2Response
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.network.SmartVendingClient
import integrity.IntegrityTokenResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.exceptions.CompositeException
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

internal class IntegrityResultHandler(
    private val fragment: SignUpStep2Fragment,
    private val context: Context,
    private val loginResponse: LoginWithOAuth2Response,
    private val pinCode: String
) : (IntegrityTokenResponse) -> Unit {

    /**
     * Each branch tests the response type with is, and any response type not listed falls to the
     * final else, which ends the task.
     */
    override fun invoke(integrityTokenResponse: IntegrityTokenResponse) {
        if (integrityTokenResponse is IntegrityTokenResponse.Success) {
            // The check runs on the IO scheduler and results arrive on the main thread, so the
            // fragment and dialogs are touched only there. The loading flag is set on subscribe
            // and cleared on termination or error.
            val additionalInfoDisposable = SmartVendingClient.checkAdditionalResult(
                context,
                integrityTokenResponse.token,
                loginResponse.accessToken,
                loginResponse.userProfile.userId.toString(),
                null
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { fragment.listener?.setLoading(true) }
                .doOnTerminate { fragment.listener?.setLoading(false) }
                .doOnError { fragment.listener?.setLoading(false) }
                .subscribe(
                    { response ->
                        if (response.result != null && response.result == "ok") {
                            // Any other or null result ends here, with no dialog and no login.
                            fragment.performLogin(loginResponse, pinCode)
                        }
                    },
                    { err ->
                        err.printStackTrace()

                        // A composite error is judged by its inner exceptions, any other error by
                        // itself; a 401 closes the app task
                        val exceptions = if (err is CompositeException) err.exceptions else listOf(err)
                        run {
                            // Only the first exception is inspected; an empty list counts
                            // as not unauthorized.
                            val isUnauthorized = exceptions.isNotEmpty() &&
                                exceptions.first() is HttpException &&
                                (exceptions.first() as HttpException).code() == 401

                            if (isUnauthorized) {
                                fragment.requireActivity().finishAndRemoveTask()
                                // Returning from the subscribe lambda skips the retry dialog once
                                // the task is closing.
                                return@subscribe
                            }

                            // HTTP failures and all other failures both retry through
                            // handleLoginSuccess with the same response and PIN; only the action
                            // class differs. For example, a 500 HttpException gets
                            // RetryLoginSuccessAction, while an IOException gets the fallback.
                            val retryAction: () -> Unit =
                                if (exceptions.isNotEmpty() && exceptions.first() is HttpException) {
                                    RetryLoginSuccessAction(fragment, loginResponse, pinCode)
                                } else {
                                    RetryLoginSuccessFallbackAction(fragment, loginResponse, pinCode)
                                }

                            val errorMessage = fragment.getString(R.string.generic_temporary_error_retry)
                            AlertDialogManager.showFullScreenErrorDialog(
                                fragment.requireActivity(),
                                R.string.generic_something_went_wrong_error,
                                errorMessage,
                                R.string.generic_got_it_button,
                                retryAction,
                                null,
                                null,
                                null
                            )
                        }
                    }
                )

            // Added to the fragment's disposables so that the pending check is tied to the
            // fragment's own disposal.
            fragment.disposables.add(additionalInfoDisposable)
        } else if (integrityTokenResponse is IntegrityTokenResponse.Loading) {
            // Loading states only toggle the indicator; no login or dialog happens.
            fragment.listener?.setLoading(integrityTokenResponse.isLoading)
        } else if (integrityTokenResponse is IntegrityTokenResponse.StoreError) {
            val errorMessage = fragment.getString(R.string.play_store_disabled_error)
            AlertDialogManager.showFullScreenErrorDialog(
                fragment.requireActivity(),
                R.string.mandatory_play_store,
                errorMessage,
                R.string.generic_got_it_button,
                StoreErrorLogoutAction,
                null,
                StoreErrorDismissAction,
                integrityTokenResponse.errorCode
            )

            // Logout with false starts at once while the dialog is still open; the dialog's logout
            // button later calls it again with true.
            HttpManager.getInstance(fragment.requireContext()).doRequest().doLogout(false)
        } else if (integrityTokenResponse is IntegrityTokenResponse.Attack) {
            // An attack verdict closes and removes the task without any message.
            fragment.requireActivity().finishAndRemoveTask()
        } else if (integrityTokenResponse is IntegrityTokenResponse.NoPlayAccount) {
            val errorMessage = fragment.getString(R.string.play_store_no_account_found)
            AlertDialogManager.showFullScreenErrorDialog(
                fragment.requireActivity(),
                R.string.mandatory_play_account,
                errorMessage,
                R.string.generic_got_it_button,
                NoPlayAccountLogoutAction,
                null,
                null,
                integrityTokenResponse.errorCode
            )
        } else if (integrityTokenResponse is IntegrityTokenResponse.TryGetUpdateError) {
            val errorMessage = fragment.getString(R.string.play_store_outdated_error)
            AlertDialogManager.showFullScreenErrorDialog(
                fragment.requireActivity(),
                R.string.mandatory_play_update,
                errorMessage,
                R.string.generic_got_it_button,
                UpdateErrorLogoutAction,
                null,
                DismissUpdateErrorAction,
                integrityTokenResponse.errorCode
            )
        } else if (integrityTokenResponse is IntegrityTokenResponse.ProceedWithoutValidation) {
            Log.i("SignUpStep2Fragment", "proceeding with no validation")
            // Skips the server check and logs in straight away.
            fragment.performLogin(loginResponse, pinCode)
        } else {
            Log.i("SignUpStep2Fragment", "IntegrityTokenResponse is not success")
            // Any response type not matched above is treated as a failure and ends the task.
            fragment.requireActivity().finishAndRemoveTask()
        }
    }
}
