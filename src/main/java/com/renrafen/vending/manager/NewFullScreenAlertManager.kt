/*
 * Builds and shows three full-screen dialogs: a no-connection screen with close and retry, a
 * go-to-store screen, and a mandatory-update screen. Each method fills the dialog's builder with
 * fixed string resources, adapts the caller's optional lambdas into that dialog's listener
 * interface, and shows the result on the fragment's child fragment manager under the dialog
 * class's TAG. The class holds no state, so one instance can serve any number of calls.
 */
package com.renrafen.vending.manager

import androidx.fragment.app.Fragment
import com.renrafen.vending.R
import com.renrafen.vending.ui.widget.dialogs.GoToStoreFullScreenDialog
import com.renrafen.vending.ui.widget.dialogs.NewAppVersionFullScreen
import com.renrafen.vending.ui.widget.dialogs.NoConnectionFullScreenDialog

class NewFullScreenAlertManager {

    fun showNoConnectionFullScreen(
        fragment: Fragment,
        onClose: (() -> Unit)?,
        onRetry: (() -> Unit)?
    ) {
        // A null callback makes the matching button a no-op, since each listener method calls its
        // lambda through ?.invoke.
        val screen = NoConnectionFullScreenDialog.Builder()
            .titleRes(R.string.generic_something_went_wrong_error)
            .messageRes(R.string.generic_error_retry_no_connection)
            .listener(object : NoConnectionFullScreenDialog.NoConnectionFullScreenListener {
                override fun onClose() {
                    onClose?.invoke()
                }

                override fun onRetry() {
                    onRetry?.invoke()
                }
            })
            .build()
        // The child fragment manager ties the dialog to this fragment's lifecycle rather than the
        // activity's.
        screen.show(fragment.childFragmentManager, NoConnectionFullScreenDialog.TAG)
    }

    fun showGoToStoreFullScreen(fragment: Fragment, onGoToStore: (() -> Unit)?, onClose: (() -> Unit)?) {
        val screen = GoToStoreFullScreenDialog.Builder()
            .titleRes(R.string.generic_something_went_wrong_error)
            .messageRes(R.string.wrong_app_error)
            .listener(object : GoToStoreFullScreenDialog.GoToStoreFullScreenListener {
                override fun onGoToStore() {
                    onGoToStore?.invoke()
                }

                override fun onClose() {
                    onClose?.invoke()
                }
            })
            .build()
        screen.show(fragment.childFragmentManager, GoToStoreFullScreenDialog.TAG)
    }

    /**
     * Unlike the other two, the message is a ready string rather than a resource, and errorCode
     * defaults to null when the caller has none.
     */
    fun downloadNewAppVersion(
        fragment: Fragment,
        message: String,
        onButtonCLick: (() -> Unit)?,
        errorCode: String? = null
    ) {
        val screen = NewAppVersionFullScreen.Builder()
            .titleRes(R.string.mandatory_update_title)
            .message(message)
            .errorCode(errorCode)
            .listener(object : NewAppVersionFullScreen.ButtonClickListener {
                override fun onClick() {
                    onButtonCLick?.invoke()
                }
            })
            .build()
        screen.show(fragment.childFragmentManager, NewAppVersionFullScreen.TAG)
    }
}
