/*
 * Acts as the base for screens that share one RxJava CompositeDisposable and that record a screen
 * view under the concrete class name in onCreate. Subclasses get helpers that raise alert and
 * full-screen error dialogs through AlertDialogManager. They also get handleHttpError, which turns
 * some errors into an action and returns true once an error is dealt with. handleBackPress returns
 * false by default and is open for subclasses to override.
 */
package com.renrafen.vending.ui.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.renrafen.vending.R
import com.renrafen.vending.manager.analytics.AnalyticsManager
import com.renrafen.vending.manager.network.http.HttpManager
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import io.reactivex.disposables.CompositeDisposable
import javax.net.ssl.SSLPeerUnverifiedException
import loginStep2.LoginStep2Fragment
import retrofit2.HttpException
import signUpStep1.SignUpStep1Fragment

abstract class BaseFragment: Fragment() {

    /**
     * Subclasses add their subscriptions here. After onDestroy disposes the container, anything
     * added later is disposed at once instead of being kept.
     */
    val disposables: CompositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireContext and requireActivity throw when the fragment is detached; by onCreate it
        // is already attached.
        AnalyticsManager.getInstance(requireContext())
            .trackScreenView(requireActivity(), this.javaClass.simpleName)
    }

    protected fun showGenericErrorAlert(onClickListener: DialogInterface.OnClickListener? = null) {
        AlertDialogManager.showAlert(
            requireContext(), R.string.notice_dialog_title,
            R.string.generic_temporary_error_retry, buttonClick = onClickListener
        )
    }

    /**
     * The retry button appears only when a retry callback is given; with null, only the close
     * button is shown.
     */
    protected fun showNoConnectionAlert(retryClickListener: (() -> Unit)? = null) {
        AlertDialogManager.showNewAlertDialog(
            requireActivity(),
            Alert.FullscreenWithMessage(
                R.string.notice_dialog_title,
                getString(R.string.no_internet_connection),
                R.string.generic_close,
                secondaryButtonRes = if (retryClickListener != null) R.string.retry else null,
                secondaryButtonClick = retryClickListener
            )
        )
    }

    /**
     * Follows the same retry-button rule as showNoConnectionAlert and passes errorCode through to
     * the dialog unchanged.
     */
    protected fun showNoConnectionFullScreenForLogin(retryClickListener: (() -> Unit)? = null, errorCode: String? = null) {
        AlertDialogManager.showFullScreenErrorDialog(
            requireActivity(),
            R.string.no_connection_alert_title,
            getString(R.string.no_connection_alert_desc_for_login),
            R.string.generic_close,
            secondaryBtnTextResId = if (retryClickListener != null) R.string.retry else null,
            secondaryBtnClick = retryClickListener,
            errorCode = errorCode
        )
    }

    protected fun showFullScreenGenericError(error: String? = null) {
        AlertDialogManager.showFullScreenErrorDialog(
            requireActivity(),
            titleResId = R.string.server_generic_error_title,
            messageResId = getString(R.string.server_generic_error_desc),
            errorCode = error
        )
    }

    /**
     * For example, a 503 returns true with no action taken. A 401 shows a toast and calls
     * doLogout(false). SSLPeerUnverifiedException starts the service-unavailable logout. Any other
     * error, including other HTTP codes, returns false and is left to the caller.
     */
    protected fun handleHttpError(error: Throwable): Boolean {
        if (error is HttpException && error.code() == 503) {
            return true
        }

        if (error is HttpException && error.code() == 401) {
            Toast.makeText(requireContext(), R.string.refresh_expired, Toast.LENGTH_LONG).show()
            HttpManager.getInstance().doRequest().doLogout(false)

        } else if (error is SSLPeerUnverifiedException) {
            HttpManager.getInstance().doRequest().doLogoutForServiceUnavailable()
        } else {
            return false
        }

        return true
    }

    protected fun showServiceUnavailableFullscreenAlert() {
        // LoginStep2Fragment and SignUpStep1Fragment get the token-login wording; every other
        // subclass gets the internal-error text.
        val message =
            if (this is LoginStep2Fragment || this is SignUpStep1Fragment) getString(R.string.server_generic_error_on_token_login)
            else getString(R.string.server_internal_error_desc)

        AlertDialogManager.showFullScreenErrorDialog(
            requireActivity(),
            titleResId = R.string.server_generic_error_title,
            messageResId = message,
            btnTextResId = R.string.generic_close,
            errorCode = "1013"
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy and cancels pending subscriptions, such as a subclass's
        // delayed navigation timer.
        disposables.dispose()
    }

    open fun handleBackPress(): Boolean {
        return false
    }
}
