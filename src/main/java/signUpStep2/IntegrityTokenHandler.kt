/*
 * Sends each integrity-check result in the SignUpStep2Fragment flow to its next step. A Success
 * token goes to SmartVendingClient.checkAdditionalResult along with the login access token and
 * user id. That call runs on an io thread and keeps the loading indicator on while it works. An
 * "ok" result continues to performFbLogin. An error either closes the task (on HTTP 401) or shows
 * a dialog whose button calls handleLoginFbSuccess again. The other result types toggle loading,
 * show Play Store dialogs with logout actions, skip validation, or close the task.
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

/**
 * Holds the login response, fbAccessToken and pinCode so that performFbLogin and both retry
 * actions get the same values.
 */
internal class IntegrityTokenHandler(private val fragment: SignUpStep2Fragment,
                                     private val context: Context,
                                     private val loginResponse: LoginWithOAuth2Response,
                                     private val fbAccessToken: String,
                                     private val pinCode: String
) : (IntegrityTokenResponse) -> Unit {
    /**
     * The subtypes are tested in the order written, and the first match wins; any subtype not
     * listed falls to the final else, which closes the task.
     */
    override fun invoke(integrityTokenResponse: IntegrityTokenResponse) {
        if (integrityTokenResponse is IntegrityTokenResponse.Success) {
            // The subscription goes into the fragment's disposables and this handler keeps no
            // reference to it; loading turns on at subscribe and off on termination.
            fragment.disposables.add(
                SmartVendingClient.checkAdditionalResult(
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
                        { baseResponse ->
                            if (baseResponse.result != null && baseResponse.result == "ok") {
                               // Only a result equal to "ok" continues the login; a null or any
                               // other result stops here with no dialog, and loading is already
                               // off.
                               fragment.performFbLogin(
                                   loginResponse, fbAccessToken, pinCode
                                )
                            }
                        },
                        { throwable ->
                            throwable.printStackTrace()
                            // A CompositeException is checked by its inner exceptions; any other
                            // throwable is checked by itself.
                            val exceptions = if (throwable is CompositeException) throwable.exceptions else listOf(throwable)
                                // An empty list skips the HTTP checks and reaches the generic
                                // retry dialog below.
                                if (exceptions.isNotEmpty()) {
                                    if (exceptions.first() is HttpException) {
                                        // A 401 closes the activity and removes its task, with no
                                        // dialog and no retry offered.
                                        if ((exceptions.first() as HttpException).code() == 401) {
                                            fragment.requireActivity().finishAndRemoveTask()
                                            return@subscribe
                                        }
                                        // Any other HTTP status, such as 500, gets a dialog whose
                                        // button runs RetryFbLoginHttpAction.
                                        AlertDialogManager.showFullScreenErrorDialog(
                                            fragment.requireActivity(),
                                            R.string.generic_something_went_wrong_error,
                                            fragment.getString(R.string.generic_temporary_error_retry),
                                            R.string.generic_got_it_button,
                                            RetryFbLoginHttpAction(fragment,loginResponse, fbAccessToken, pinCode),
                                            null,
                                            null,
                                            null
                                        )
                                        // Returning here keeps the non-HTTP dialog below from
                                        // being shown as a second dialog.
                                        return@subscribe
                                    }
                                }
                                // Reached when the error list is empty or its first exception is
                                // not HTTP.
                                AlertDialogManager.showFullScreenErrorDialog(
                                    fragment.requireActivity(),
                                    R.string.generic_something_went_wrong_error,
                                    fragment.getString(R.string.generic_temporary_error_retry),
                                    R.string.generic_got_it_button,
                                    RetryFbLoginAction(fragment,loginResponse, fbAccessToken, pinCode),
                                    null,
                                    null,
                                    null
                                )
                        }
                    )
            )
        } else if (integrityTokenResponse is IntegrityTokenResponse.Loading) {
            // A Loading result only forwards its isLoading flag to the listener.
            fragment.listener?.setLoading(integrityTokenResponse.isLoading)
        } else if(integrityTokenResponse is IntegrityTokenResponse.StoreError) {
            // Shows the mandatory Play Store dialog with the result's errorCode; its button logs
            // out through LogoutStoreErrorAction, and dismissing it runs DismissStoreErrorAction.
            AlertDialogManager.showFullScreenErrorDialog(
                fragment.requireActivity(),
                R.string.mandatory_play_store,
                fragment.getString(R.string.play_store_disabled_error),
                R.string.generic_got_it_button,
                LogoutStoreErrorAction,
                null,
                DismissStoreErrorAction,
                integrityTokenResponse.errorCode
            )
            // This runs right after the dialog is shown, without waiting for the user, and passes
            // false to doLogout; the dialog button later passes true.
            HttpManager.getInstance(fragment.requireContext()).doRequest().doLogout(false)
        } else if (integrityTokenResponse is IntegrityTokenResponse.Attack) {
            // Closes the activity and removes its task without showing anything.
            fragment.requireActivity().finishAndRemoveTask()
        } else if (integrityTokenResponse is IntegrityTokenResponse.NoPlayAccount) {
            // Unlike the store and update cases, this dialog gets no dismiss action.
            AlertDialogManager.showFullScreenErrorDialog(
                fragment.requireActivity(),
                R.string.mandatory_play_account,
                fragment.getString(R.string.play_store_no_account_found),
                R.string.generic_got_it_button,
                LogoutNoAccountAction,
                null,
                null,
                integrityTokenResponse.errorCode
            )
        } else if (integrityTokenResponse is IntegrityTokenResponse.TryGetUpdateError) {
            // The button logs out through LogoutUpdateErrorAction, and no logout runs before the
            // user acts.
            AlertDialogManager.showFullScreenErrorDialog(
                fragment.requireActivity(),
                R.string.mandatory_play_update,
                fragment.getString(R.string.play_store_outdated_error),
                R.string.generic_got_it_button,
                LogoutUpdateErrorAction,
                null,
                DismissUpdateErrorAction,
                integrityTokenResponse.errorCode
            )
        } else if(integrityTokenResponse is IntegrityTokenResponse.ProceedWithoutValidation) {
            Log.i("SignUpStep2Fragment", "proceeding with no validation")
            // Goes straight to performFbLogin, skipping the server check that a Success token
            // passes through.
            fragment.performFbLogin(
                    loginResponse, fbAccessToken, pinCode
            )
        } else {
            Log.i("SignUpStep2Fragment", "IntegrityTokenResponse is not success")
            // Any unmatched result type is logged and then closed the same way as the Attack case.
            fragment.requireActivity().finishAndRemoveTask()
        }
    }
}
