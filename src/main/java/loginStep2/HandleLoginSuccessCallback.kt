/*
 * Reacts to each result of a device integrity check made after an OAuth2 login and decides whether
 * the login goes on. A Success token is sent with the access token and user id to
 * SmartVendingClient.checkAdditionalResult, and a result of "ok" leads to fragment.performLogin,
 * as ProceedWithoutValidation does directly. Store, update and account errors show a full-screen
 * dialog whose button logs out. Attack, unlisted results and a 401 from the backend check close
 * the task. The fragment supplies the loading indicator, the disposable set holding the request
 * and the activity for dialogs.
 */
package loginStep2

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
 * Holds the login response, first-login flag and pin so that every branch can hand the same values
 * to performLogin or handleLoginSuccess.
 */
class HandleLoginSuccessCallback(
    /***
     * [LoginStep2Fragment] is needed for lots of things to be executed to proceed
     */
    private val fragment: LoginStep2Fragment,
    private val context: Context,
    private val loginResponse: LoginWithOAuth2Response,
    private val firstLogin: Boolean,
    private val pinCode: String,
): (IntegrityTokenResponse) -> Unit {

    /**
     * Each branch handles one result on its own; only Success starts a request, and only Success
     * and ProceedWithoutValidation can reach performLogin.
     */
    override fun invoke(it: IntegrityTokenResponse) {
        when (it) {
            is IntegrityTokenResponse.Success -> {
                // The subscription is added to fragment.disposables so the fragment can dispose
                // it; the request runs on the io scheduler and its callbacks on the main thread,
                // which the UI calls inside them need.
                fragment.disposables.add(
                    SmartVendingClient.checkAdditionalResult(
                        context,
                        it.token,
                        loginResponse.accessToken,
                        loginResponse.userProfile.userId.toString(),
                        null
                    ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                        .doOnSubscribe {
                            // The loading indicator stays on from subscription until the request
                            // ends with either success or error.
                            fragment.listener?.setLoading(true)
                        }
                        .doOnTerminate {
                            fragment.listener?.setLoading(false)
                        }
                        .doOnError {
                            fragment.listener?.setLoading(false)
                        }
                        .subscribe({
                            // A null or any other result string ends here with loading turned off
                            // and no dialog, leaving the user on this screen.
                            if ((it.result != null) && (it.result == "ok")) {
                                // IntegrityTokenResponse succeeded and additionalResult "ok": we can continue with login
                                fragment.performLogin(loginResponse, firstLogin, pinCode)
                            }
                        }, {
                            it.printStackTrace()

                            // A CompositeException is judged by its first inner exception; any other
                            // error is judged by itself.
                            val cause = if (it is CompositeException) it.exceptions.firstOrNull() else it
                            // If a CompositeException holds no inner exceptions, cause is null and
                            // the retry dialog is shown.
                            run {
                                // A 401 closes the task instead of offering a retry.
                                if ((cause is HttpException) && (cause.code() == 401)) {
                                    fragment.requireActivity().finishAndRemoveTask()
                                } else {
                                    // Let the user retry the whole integrity check
                                    AlertDialogManager.showFullScreenErrorDialog(
                                        fragment.requireActivity(),
                                        R.string.generic_something_went_wrong_error,
                                        fragment.getString(R.string.generic_temporary_error_retry),
                                        R.string.generic_got_it_button,
                                        {
                                            // The retry passes the same response, pin and flag
                                            // back to handleLoginSuccess, in that method's own
                                            // argument order.
                                            fragment.handleLoginSuccess(loginResponse, pinCode, firstLogin)
                                        },
                                        null,
                                        null,
                                        null
                                    )
                                }
                            }
                        })
                )
            }

            is IntegrityTokenResponse.Loading -> {
                // Forwards the check's loading state to the listener, which may be null.
                fragment.listener?.setLoading(it.isLoading)
            }

            is IntegrityTokenResponse.StoreError -> {
                // The button logs out with true; the logout with false below runs at once, before
                // the user touches the dialog.
                AlertDialogManager.showFullScreenErrorDialog(
                    fragment.requireActivity(),
                    R.string.mandatory_play_store,
                    fragment.getString(
                        R.string.play_store_disabled_error
                    ),
                    R.string.generic_got_it_button,
                    {
                        HttpManager.getInstance().doRequest().doLogout(true)
                    },
                    null,
                    {},
                    it.errorCode,
                )
                HttpManager.getInstance(fragment.requireContext()).doRequest().doLogout(false)
            }

            is IntegrityTokenResponse.Attack -> {
                fragment.requireActivity().finishAndRemoveTask()
            }

            is IntegrityTokenResponse.TryGetUpdateError -> {
                // Unlike StoreError, no logout happens until the dialog button is pressed.
                AlertDialogManager.showFullScreenErrorDialog(
                    fragment.requireActivity(),
                    R.string.mandatory_play_update,
                    fragment.getString(
                        R.string.play_store_outdated_error
                    ),
                    R.string.generic_got_it_button,
                    {
                        HttpManager.getInstance().doRequest().doLogout(true)
                    },
                    null,
                    {},
                    it.errorCode,
                )
            }

            is IntegrityTokenResponse.NoPlayAccount -> {
                // Same as the update case, except that null is passed where the other dialogs pass
                // an empty lambda.
                AlertDialogManager.showFullScreenErrorDialog(
                    fragment.requireActivity(),
                    R.string.mandatory_play_account,
                    fragment.getString(
                        R.string.play_store_no_account_found
                    ),
                    R.string.generic_got_it_button,
                    {
                        HttpManager.getInstance().doRequest().doLogout(true)
                    },
                    null,
                    null,
                    it.errorCode,
                )
            }

            is IntegrityTokenResponse.ProceedWithoutValidation -> {
                // Logs in without calling checkAdditionalResult.
                Log.i("LoginStep2Fragment", "proceeding with no validation")
                fragment.performLogin(
                    loginResponse,
                    firstLogin,
                    pinCode
                )
            }

            else -> {
                // Any result type not matched above is treated like Attack.
                Log.i("LoginStep2Fragment", "IntegrityTokenResponse is not success")
                fragment.requireActivity().finishAndRemoveTask()
            }
        }
    }
}
