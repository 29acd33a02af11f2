/*
 * Builds and shows every modal dialog the app uses: plain two-button alerts, layout-based alerts
 * with an optional animation or image, full-screen result screens, promotional and web-content
 * dialogs, and an NFC prompt. Each show method inflates its own view binding, creates a
 * non-cancelable AlertDialog around the root view, fills the text and buttons, and wires each
 * button to dismiss the dialog before or after calling the caller's callback. Most Activity-based
 * methods first check isFinishing and do nothing if the activity is closing. The only state shared
 * between calls is clickableAlertDialog, which limits clickable alerts to one on screen; several
 * methods also report the shown message text to CrashlyticsManager.
 */
package com.renrafen.vending.ui.widget.dialogs

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

import com.renrafen.vending.R
import com.renrafen.vending.databinding.DialogAlertAdvBinding
import com.renrafen.vending.databinding.DialogAlertAnimationBinding
import com.renrafen.vending.databinding.DialogAlertBinding
import com.renrafen.vending.databinding.DialogAlertNewBinding
import com.renrafen.vending.databinding.DialogCommunicationBinding
import com.renrafen.vending.databinding.DialogFullscreenCheckBinding
import com.renrafen.vending.databinding.DialogFullscreenErrorBinding
import com.renrafen.vending.databinding.DialogFullscreenHappyBinding
import com.renrafen.vending.databinding.DialogFullscreenNogiftBinding
import com.renrafen.vending.databinding.DialogNfcAlertBinding
import com.renrafen.vending.databinding.DialogPromoDetailBinding
import com.renrafen.vending.databinding.DialogWebViewBinding
import com.renrafen.vending.databinding.NewDialogCommunicationBinding
import com.renrafen.vending.manager.CrashlyticsManager
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.ErrorMessage
import com.renrafen.vending.util.adjustWidth
import com.renrafen.vending.util.ViewUtil
import com.squareup.picasso.Picasso

object AlertDialogManager {

    /**
     * Holds the last dialog created by showClickableAlert; it is read only there, to decide
     * whether a new clickable alert may be shown. It is never cleared after dismissal, so the
     * guard relies on isShowing rather than on null.
     */
    private var clickableAlertDialog: AlertDialog? = null

    /**
     * Wraps the Alert-based API with a fixed Alert.Simple made of the notice title and the generic
     * retry message, so its result dialog is discarded.
     */
    @Deprecated("use method showNewAlertDialog(activity: Activity, alert: Alert)")
    fun showGenericErrorAlert(activity: Activity) {
        showNewAlertDialog(activity, Alert.Simple(R.string.notice_dialog_title, R.string.generic_temporary_error_retry))
    }

    @Deprecated("use method showNewAlertDialog(activity: Activity, alert: Alert)")
    fun showNoConnectionAlert(
        context: Context,
        retryClickListener: DialogInterface.OnClickListener? = null) {
        // The second button is only added when a retry listener is passed: a null listener makes
        // secondButtonRes null, and showAlert then skips setNegativeButton. The OK button has no
        // listener and just closes the dialog.
        showAlert(context,
            R.string.notice_dialog_title,
            R.string.no_internet_connection,
            R.string.ok,
            null,
            if (retryClickListener != null) R.string.retry else null,
            retryClickListener)
    }

    @Deprecated("use method showNewAlertDialog(activity: Activity, alert: Alert)")
    fun showAlert(
        context: Context,
        @StringRes titleRes: Int,
        @StringRes messageRes: Int,
        @StringRes buttonRes: Int = R.string.ok,
        buttonClick: DialogInterface.OnClickListener? = null,
        @StringRes secondButtonRes: Int? = null,
        secondButtonClick: DialogInterface.OnClickListener? = null
    ) {
        // setCancelable(false) means back presses and outside taps do not close the dialog, so a
        // button press is the only way out.
        val dialog = AlertDialog.Builder(context)
            .setCancelable(false)
            .setTitle(titleRes)
            .setMessage(messageRes)
            .setPositiveButton(buttonRes) { d, which ->
                d.dismiss()
                // The dialog is dismissed before the caller's listener runs, so the callback sees
                // a dialog that is already closing and may open another one.
                buttonClick?.onClick(d, which)
            }
        // The negative button exists only when a label is given; a listener without a label is
        // never attached.
        secondButtonRes?.let {
            dialog.setNegativeButton(it) { d, which ->
                d.dismiss()
                secondButtonClick?.onClick(d, which)
            }
        }
        dialog.create().show()
    }

    /**
     * Same as the overload above, but both the first listener and the second label are required,
     * so the negative button is always present.
     */
    @Deprecated("use method showNewAlertDialog(activity: Activity, alert: Alert)")
    fun showAlert(
        context: Context,
        @StringRes titleRes: Int,
        @StringRes messageRes: Int,
        @StringRes buttonRes: Int,
        buttonClick: DialogInterface.OnClickListener,
        @StringRes secondButtonRes: Int,
        secondButtonClick: DialogInterface.OnClickListener? = null
    ) {
        AlertDialog.Builder(context)
            .setCancelable(false)
            .setTitle(titleRes)
            .setMessage(messageRes)
            .setPositiveButton(buttonRes) { d, which ->
                d.dismiss()
                buttonClick.onClick(d, which)
            }
            .setNegativeButton(secondButtonRes) { d, which ->
                d.dismiss()
                secondButtonClick?.onClick(d, which)
            }
            .create().show()
    }

    /**
     * Takes the message as a ready String instead of a resource id, for text built at run time.
     */
    @Deprecated("use method showNewAlertDialog(activity: Activity, alert: Alert)")
    fun showAlert(
        context: Context,
        @StringRes titleRes: Int,
        message: String,
        @StringRes buttonRes: Int = R.string.ok,
        buttonClick: DialogInterface.OnClickListener? = null) {

        AlertDialog.Builder(context)
            .setCancelable(false)
            .setTitle(titleRes)
            .setMessage(message)
            .setPositiveButton(buttonRes) { d, which ->
                d.dismiss()
                buttonClick?.onClick(d, which)
            }
            .create().show()
    }

    /**
     * Single-button form: only the positive button is set, and a null listener leaves it as a
     * plain close button.
     */
    @Deprecated("use method showNewAlertDialog(activity: Activity, alert: Alert)")
    fun showAlert(
        context: Context,
        @StringRes titleRes: Int,
        @StringRes messageRes: Int,
        @StringRes buttonRes: Int = R.string.ok,
        buttonClick: DialogInterface.OnClickListener? = null) {
        AlertDialog.Builder(context)
            .setCancelable(false)
            .setTitle(titleRes)
            .setMessage(messageRes)
            .setPositiveButton(buttonRes) { d, which ->
                d.dismiss()
                buttonClick?.onClick(d, which)
            }
            .create().show()
    }

    /**
     * Shows a single-button alert whose message may contain clickable spans, using the custom
     * DialogAlertBinding layout instead of the platform title and message views.
     */
    fun showClickableAlert(
        activity: Activity,
        @StringRes titleRes: Int,
        message: CharSequence,
        buttonClick: DialogInterface.OnClickListener? = null
    ) {
        with(activity) {
            // The binding is inflated on every call, even when the guard below stops a second
            // dialog from being shown.
            val binding = DialogAlertBinding.inflate(LayoutInflater.from(activity))
            binding.apply {
                // Only one clickable alert can be on screen: a new one is built only when none was
                // ever created or the stored one is no longer showing. Otherwise the call leaves
                // the existing dialog untouched.
                if (clickableAlertDialog == null || clickableAlertDialog?.isShowing == false) {
                    clickableAlertDialog = AlertDialog.Builder(activity)
                        .setCancelable(false)
                        .setView(root)
                        .show()
                    // 0.85 is passed as the width factor; it is applied to the dialog returned by
                    // show().
                    clickableAlertDialog?.adjustWidth(activity, .85f)
                    // Set clickable links
                    messageTxt.movementMethod = LinkMovementMethod.getInstance()
                    // A transparent highlight hides the background tint that LinkMovementMethod
                    // would otherwise paint over a tapped link.
                    messageTxt.highlightColor = Color.TRANSPARENT
                    // Set title
                    titleTxt.setText(titleRes)
                    // Set message
                    messageTxt.text = message
                    // The button is a view inside the custom layout rather than a dialog button,
                    // so the dismissal has to be done by hand here.
                    buttonTxt.setOnClickListener {
                        // The field points to this dialog when the button is pressed, because a
                        // new dialog is only stored after this one stops showing.
                        clickableAlertDialog!!.dismiss()
                        // The second argument is the button view's id, not one of the
                        // DialogInterface button constants.
                        buttonClick?.onClick(clickableAlertDialog, buttonTxt.id)
                    }
                }
            }

            // The report sits outside the guard, so it runs on every call and reads whatever text
            // messageTxt holds at that point.
            CrashlyticsManager.sendFullscreenMessage(ErrorMessage(binding.messageTxt.text.toString()))
        }
    }

    /**
     * Resource-based layout alert with an optional image and an optional second button; it returns
     * nothing, so the caller cannot dismiss the dialog later.
     */
    fun showNewAlertDialog(
        activity: Activity,
        @StringRes titleRes: Int,
        @StringRes messageRes: Int,
        @DrawableRes imageRes: Int? = null,
        @StringRes primaryButtonRes: Int,
        primaryButtonClick: DialogInterface.OnClickListener? = null,
        @StringRes secondaryButtonRes: Int? = null,
        secondaryButtonClick: DialogInterface.OnClickListener? = null,
        errorCode: String? = null
    ) {
        // Returning early means nothing is inflated, shown or reported for an activity that is
        // already closing.
        if (activity.isFinishing)
            return

        with(activity) {
            val binding = DialogAlertNewBinding.inflate(LayoutInflater.from(activity))
            binding.apply {
                val dialog = AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setView(root)
                    .show()
                // 0.75 is passed as the width factor, which is narrower than the 0.85 used by the
                // clickable alert.
                dialog.adjustWidth(activity, .75f)
                // Set image
                if (imageRes != null) alertImg.setImageResource(imageRes)
                // Set title
                alertTitleTxt.setText(titleRes)
                // Set message
                alertMessageTxt.setText(messageRes)
                // Primary button
                alertPrimaryBtn.setText(primaryButtonRes)
                alertPrimaryBtn.setOnClickListener {
                    dialog.dismiss()
                    // The callback receives null as the dialog and the button view's id as which,
                    // so listeners must not depend on either being a real dialog or a button
                    // constant.
                    primaryButtonClick?.onClick(null, alertPrimaryBtn.id)
                }
                // Secondary button
                if (secondaryButtonRes != null) {
                    // The second button is only made visible and wired when a label is given;
                    // otherwise the visibility set in the layout stays as it is.
                    alertSecondaryBtn.visibility = View.VISIBLE
                    alertSecondaryBtn.setText(secondaryButtonRes)
                    alertSecondaryBtn.setOnClickListener {
                        dialog.dismiss()
                        secondaryButtonClick?.onClick(null, alertSecondaryBtn.id)
                    }
                }

                // Runs after the message has been set, so the report carries the resolved message
                // text.
                CrashlyticsManager.sendFullscreenMessage(ErrorMessage(binding.alertMessageTxt.text.toString()))
            }
        }
    }

    /**
     * Main Alert-based entry point. It returns the shown dialog so the caller can dismiss it, or
     * null when the activity is finishing. The two full-screen variants are handed to
     * showFullScreenErrorDialog, and every other variant uses the animation layout.
     */
    fun showNewAlertDialog(
        activity: Activity,
        alert: Alert,
        errorCode: String? = null
    ): AlertDialog? {
        if (activity.isFinishing)
            return null

        // The when expression is the return value for the two full-screen branches; the else
        // branch leaves through the return inside run.
        return when (alert) {
            is Alert.Fullscreen -> showFullScreenErrorDialog(
                hostActivity = activity,
                titleResId = alert.titleRes,
                messageResId = alert.messageRes.let { activity.getString(it) },
                btnTextResId = alert.primaryButtonRes,
                btnClick = alert.buttonClick,
                secondaryBtnTextResId = alert.secondaryButtonRes,
                secondaryBtnClick = alert.secondaryButtonClick,

                )
            is Alert.FullscreenWithMessage -> showFullScreenErrorDialog(
                hostActivity = activity,
                titleResId = alert.titleRes,
                messageResId = alert.message,
                btnTextResId = alert.primaryButtonRes,
                btnClick = alert.buttonClick,
                secondaryBtnTextResId = alert.secondaryButtonRes,
                secondaryBtnClick = alert.secondaryButtonClick,
            )
            else -> {
                // Title, primary button and its callback are common to all non-full-screen
                // variants, so they are set before the subtype is examined.
                with(activity) {
                    val binding = DialogAlertAnimationBinding.inflate(LayoutInflater.from(activity))
                    binding.run {
                        val dialog = AlertDialog.Builder(activity)
                            .setCancelable(false)
                            .setView(root)
                            .show()
                        // The 0.75 width factor matches the resource-based showNewAlertDialog
                        // above.
                        dialog.adjustWidth(activity, .75f)
                        // Set title
                        alertTitleTxt.setText(alert.titleRes)
                        // Set primary button
                        alertPrimaryBtn.setText(alert.buttonRes)
                        alertPrimaryBtn.setOnClickListener {
                            dialog.dismiss()
                            // Alert callbacks take no arguments, unlike the DialogInterface
                            // listeners of the older methods.
                            alert.buttonClick?.invoke()
                        }
                        // Set type of message/animation
                        when (alert) {
                            is Alert.Animated -> {
                                // Animated variants load the animation resource into alertAnim and
                                // take the message from a string resource.
                                alertAnim.setAnimation(alert.lottieAnimationRes)
                                alertMessageTxt.setText(alert.messageRes)
                                if (alert.secondaryButtonRes != null) {
                                    alertSecondaryBtn.visibility = View.VISIBLE
                                    alertSecondaryBtn.setText(alert.secondaryButtonRes)
                                    alertSecondaryBtn.setOnClickListener {
                                        dialog.dismiss()
                                        alert.secondaryButtonClick?.invoke()
                                    }
                                } else alertSecondaryBtn.visibility = View.GONE
                            }
                            is Alert.SimpleWithMessage -> {
                                // Text-only variants hide the animation view so no empty space is
                                // left for it.
                                alertAnim.visibility = View.GONE
                                alertMessageTxt.text = alert.message
                                if (alert.secondaryButtonRes != null) {
                                    alertSecondaryBtn.visibility = View.VISIBLE
                                    alertSecondaryBtn.setText(alert.secondaryButtonRes)
                                    alertSecondaryBtn.setOnClickListener {
                                        dialog.dismiss()
                                        alert.secondaryButtonClick?.invoke()
                                    }
                                } else alertSecondaryBtn.visibility = View.GONE

                                // The error code line is filled only in this branch; the other
                                // variants leave errorCodeNew as the layout defines it.
                                if (errorCode != null) {
                                    errorCodeNew.visibility = View.VISIBLE
                                    // The error code is substituted into the error_code resource.
                                    // If that resource has one %s placeholder, a code such as
                                    // "E42" fills it, and the whole resulting string is underlined
                                    // from index 0 to its length.
                                    val unparsedString = activity.getString(R.string.error_code)
                                    val parsedString: CharSequence =
                                        String.format(unparsedString, errorCode)
                                    val underlinedString = SpannableString(parsedString)
                                    underlinedString.setSpan(
                                        UnderlineSpan(),
                                        0,
                                        underlinedString.length,
                                        0
                                    )
                                    errorCodeNew.text = underlinedString
                                } else errorCodeNew.visibility = View.GONE
                            }
                            is Alert.Simple -> {
                                alertAnim.visibility = View.GONE
                                alertMessageTxt.setText(alert.messageRes)
                                if (alert.secondaryButtonRes != null) {
                                    alertSecondaryBtn.visibility = View.VISIBLE
                                    alertSecondaryBtn.setText(alert.secondaryButtonRes)
                                    alertSecondaryBtn.setOnClickListener {
                                        dialog.dismiss()
                                        alert.secondaryButtonClick?.invoke()
                                    }
                                } else alertSecondaryBtn.visibility = View.GONE
                            }
                            is Alert.AnimatedWithMessage -> {
                                alertAnim.setAnimation(alert.lottieAnimationRes)
                                // Only an animationCount of exactly -1 turns looping on; null or
                                // any other value leaves the animation with its default playback.
                                if (alert.animationCount != null)
                                    if (alert.animationCount == -1) alertAnim.loop(true)
                                // This variant takes its message as ready text rather than a
                                // resource id.
                                alertMessageTxt.text = alert.message
                                if (alert.secondaryButtonRes != null) {
                                    alertSecondaryBtn.visibility = View.VISIBLE
                                    alertSecondaryBtn.setText(alert.secondaryButtonRes)
                                    alertSecondaryBtn.setOnClickListener {
                                        dialog.dismiss()
                                        alert.secondaryButtonClick?.invoke()
                                    }
                                } else alertSecondaryBtn.visibility = View.GONE
                            }
                            else -> {}
                        }

                        // Reports the message text once the branch has filled it, or the layout's
                        // default text if no branch matched.
                        CrashlyticsManager.sendFullscreenMessage(ErrorMessage(binding.alertMessageTxt.text.toString()))

                        // Because run is inline, this return exits showNewAlertDialog itself and
                        // hands back the shown dialog.
                        return dialog
                    }
                }
            }
        }
    }

    /**
     * Full-screen error dialog built on DialogFullscreenErrorBinding with the CustomPopUp theme.
     * It returns the dialog so the caller can close it, and it does not check isFinishing before
     * showing.
     */
    fun showFullScreenErrorDialog(
        hostActivity: Activity,
        @StringRes titleResId: Int,
        messageResId: CharSequence,
        @StringRes btnTextResId: Int = R.string.generic_close,
        btnClick: (() -> Unit)? = null,
        @StringRes secondaryBtnTextResId: Int? = null,
        secondaryBtnClick: (() -> Unit)? = null,
        errorCode: String? = null
    ): AlertDialog {
        with(hostActivity) {
            // Inside with(hostActivity), this is the activity, so the inflater and later getString
            // calls use the activity.
            val binding = DialogFullscreenErrorBinding.inflate(LayoutInflater.from(this))
            binding.apply {
                // this@with names the activity, because inside binding.apply the plain this would
                // be the binding.
                val dialog = AlertDialog.Builder(this@with, R.style.CustomPopUp)
                    .setCancelable(false)
                    .setView(root)
                    .show()
                // LinkMovementMethod lets ClickableSpans inside the CharSequence message respond
                // to taps.
                messageTxt.movementMethod = LinkMovementMethod.getInstance()
                messageTxt.highlightColor = Color.TRANSPARENT
                // Set title
                titleTxt.setText(titleResId)
                // Set message
                messageTxt.text = messageResId
                // Set primary button
                primaryBtn.setText(btnTextResId)
                primaryBtn.setOnClickListener {
                    dialog.dismiss()
                    btnClick?.invoke()
                }
                // Set secondary button
                if (secondaryBtnTextResId != null) {
                    secondaryBtn.setText(secondaryBtnTextResId)
                    secondaryBtn.visibility = View.VISIBLE
                    mainContainer.setBackgroundResource(R.color.colorPrimaryDark)
                } else {
                    secondaryBtn.visibility = View.GONE
                    mainContainer.setBackgroundResource(R.drawable.vertical_gradient_bg)
                }
                // The listener is attached even when the button is GONE; a gone view cannot be
                // tapped, so it only fires when a label was given.
                secondaryBtn.setOnClickListener {
                    dialog.dismiss()
                    secondaryBtnClick?.invoke()
                }
                // Set error code
                if (errorCode != null) {
                    binding.errorCode.visibility = View.VISIBLE
                    val unparsedString = getString(R.string.error_code)
                    // Same formatting as in showNewAlertDialog: the code fills the error_code
                    // template and the whole result is underlined.
                    val parsedString: CharSequence = String.format(unparsedString, errorCode)
                    val underlinedString = SpannableString(parsedString)
                    underlinedString.setSpan(UnderlineSpan(), 0, underlinedString.length, 0)
                    binding.errorCode.text = underlinedString
                } else binding.errorCode.visibility = View.GONE

                // The report carries the message text as a plain string, so any span formatting in
                // it is dropped.
                CrashlyticsManager.sendFullscreenMessage(ErrorMessage(binding.messageTxt.text.toString()))

                return dialog
            }
        }
    }

    /**
     * Context-based twin of showFullScreenErrorDialog for callers that only hold a Context; the
     * steps and the background rule are the same.
     */
    fun showFullScreenErrorDialogWithContext(
        context: Context,
        @StringRes titleRes: Int,
        message: CharSequence,
        @StringRes primaryButtonRes: Int = R.string.generic_close,
        primaryButtonClick: (() -> Unit)? = null,
        @StringRes secondaryButtonRes: Int? = null,
        secondaryButtonClick: (() -> Unit)? = null,
        errorCode: String? = null
    ): AlertDialog {
        with(context) {
            val binding = DialogFullscreenErrorBinding.inflate(LayoutInflater.from(this))
            binding.apply {
                // this@with here is the passed Context, which serves as both the theme source and
                // the owner of the dialog.
                val dialog = AlertDialog.Builder(this@with, R.style.CustomPopUp)
                    .setCancelable(false)
                    .setView(root)
                    .show()
                messageTxt.movementMethod = LinkMovementMethod.getInstance()
                messageTxt.highlightColor = Color.TRANSPARENT
                // Set title
                titleTxt.setText(titleRes)
                // Set message
                messageTxt.text = message
                // Set primary button
                primaryBtn.setText(primaryButtonRes)
                primaryBtn.setOnClickListener {
                    dialog.dismiss()
                    primaryButtonClick?.invoke()
                }
                // Set secondary button
                if (secondaryButtonRes != null) {
                    secondaryBtn.setText(secondaryButtonRes)
                    secondaryBtn.visibility = View.VISIBLE
                    mainContainer.setBackgroundResource(R.color.colorPrimaryDark)
                } else {
                    secondaryBtn.visibility = View.GONE
                    mainContainer.setBackgroundResource(R.drawable.vertical_gradient_bg)
                }
                secondaryBtn.setOnClickListener {
                    dialog.dismiss()
                    secondaryButtonClick?.invoke()
                }
                // Set error code
                if (errorCode != null) {
                    binding.errorCode.visibility = View.VISIBLE
                    val unparsedString = getString(R.string.error_code)
                    val parsedString: CharSequence = String.format(unparsedString, errorCode)
                    val underlinedString = SpannableString(parsedString)
                    underlinedString.setSpan(UnderlineSpan(), 0, underlinedString.length, 0)
                    binding.errorCode.text = underlinedString
                } else binding.errorCode.visibility = View.GONE

                // Reported like the Activity version, after the message text is set.
                CrashlyticsManager.sendFullscreenMessage(ErrorMessage(binding.messageTxt.text.toString()))

                return dialog
            }
        }
    }

    /**
     * Uses the no-gift layout with the CustomPopUpGift theme. The title and message come from
     * fixed resources, and the brand name is inserted into the message. It has a single button and
     * sends no report.
     */
    fun showFullScreenNoGiftDialog(
        activity: Activity,
        currentActiveBrand: String,
        @StringRes primaryButtonRes: Int = R.string.generic_close,
        primaryButtonClick: (() -> Unit)? = null
    ): AlertDialog {
        with(activity) {
            val binding = DialogFullscreenNogiftBinding.inflate(LayoutInflater.from(this))
            binding.apply {
                val dialog = AlertDialog.Builder(this@with, R.style.CustomPopUpGift)
                    .setCancelable(false)
                    .setView(root)
                    .show()
                messageTxt.movementMethod = LinkMovementMethod.getInstance()
                messageTxt.highlightColor = Color.TRANSPARENT
                // Set message
                messageTxt.text = String.format(getString(R.string.no_gift_fullscreen_message), currentActiveBrand)
                // Set title
                titleTxt.text = getString(R.string.no_gift_banner_title)
                // Set primary button
                primaryBtn.setText(primaryButtonRes)
                primaryBtn.setOnClickListener {
                    dialog.dismiss()
                    primaryButtonClick?.invoke()
                }

                return dialog
            }
        }
    }

    /**
     * Same steps as showFullScreenNoGiftDialog, with the no-promo title and message resources.
     */
    fun showFullScreenNoPromoDialog(
        activity: Activity,
        currentActiveBrand: String,
        @StringRes primaryButtonRes: Int = R.string.generic_close,
        primaryButtonClick: (() -> Unit)? = null
    ): AlertDialog {
        with(activity) {
            val binding = DialogFullscreenNogiftBinding.inflate(LayoutInflater.from(this))
            binding.apply {
                val dialog = AlertDialog.Builder(this@with, R.style.CustomPopUpGift)
                    .setCancelable(false)
                    .setView(root)
                    .show()
                messageTxt.movementMethod = LinkMovementMethod.getInstance()
                messageTxt.highlightColor = Color.TRANSPARENT
                // Set message
                messageTxt.text = String.format(getString(R.string.no_promo_fullscreen_message), currentActiveBrand)
                // Set title
                titleTxt.text = getString(R.string.no_promo_banner_title)
                // Set primary button
                primaryBtn.setText(primaryButtonRes)
                primaryBtn.setOnClickListener {
                    dialog.dismiss()
                    primaryButtonClick?.invoke()
                }

                return dialog
            }
        }
    }

    /**
     * Same flow as the full-screen error dialog, but with the happy layout, no error code line and
     * no report.
     */
    fun showFullScreenHappyDialog(
        activity: Activity,
        @StringRes titleRes: Int,
        message: CharSequence,
        @StringRes primaryButtonRes: Int = R.string.generic_close,
        primaryButtonClick: (() -> Unit)? = null,
        @StringRes secondaryButtonRes: Int? = null,
        secondaryButtonClick: (() -> Unit)? = null
    ): AlertDialog {
        with(activity) {
            val binding = DialogFullscreenHappyBinding.inflate(LayoutInflater.from(this))
            binding.apply {
                val dialog = AlertDialog.Builder(this@with, R.style.CustomPopUp)
                    .setCancelable(false)
                    .setView(root)
                    .show()
                messageTxt.movementMethod = LinkMovementMethod.getInstance()
                messageTxt.highlightColor = Color.TRANSPARENT
                // Set title
                titleTxt.setText(titleRes)
                // Set message
                messageTxt.text = message
                // Set primary button
                primaryBtn.setText(primaryButtonRes)
                primaryBtn.setOnClickListener {
                    dialog.dismiss()
                    primaryButtonClick?.invoke()
                }
                // Set secondary button
                if (secondaryButtonRes != null) {
                    secondaryBtn.setText(secondaryButtonRes)
                    secondaryBtn.visibility = View.VISIBLE
                    mainContainer.setBackgroundResource(R.color.colorPrimaryDark)
                } else {
                    secondaryBtn.visibility = View.GONE
                    mainContainer.setBackgroundResource(R.drawable.vertical_gradient_bg)
                }
                secondaryBtn.setOnClickListener {
                    dialog.dismiss()
                    secondaryButtonClick?.invoke()
                }

                return dialog
            }
        }
    }

    /**
     * Reuses the no-gift layout, but with the CustomPopUp theme and a caller-supplied title and
     * message, so it looks like the no-gift screen with other text.
     */
    fun showFullScreenSadDialog(
        activity: Activity,
        @StringRes titleRes: Int,
        message: CharSequence,
        @StringRes primaryButtonRes: Int = R.string.generic_close,
        primaryButtonClick: (() -> Unit)? = null,
        @StringRes secondaryButtonRes: Int? = null,
        secondaryButtonClick: (() -> Unit)? = null
    ):AlertDialog {
        with(activity) {
            val binding = DialogFullscreenNogiftBinding.inflate(LayoutInflater.from(this))
            binding.apply {
                val dialog = AlertDialog.Builder(this@with, R.style.CustomPopUp)
                    .setCancelable(false)
                    .setView(root)
                    .show()
                messageTxt.movementMethod = LinkMovementMethod.getInstance()
                messageTxt.highlightColor = Color.TRANSPARENT
                // Set title
                titleTxt.setText(titleRes)
                // Set message
                messageTxt.text = message
                // Set primary button
                primaryBtn.setText(primaryButtonRes)
                primaryBtn.setOnClickListener {
                    dialog.dismiss()
                    primaryButtonClick?.invoke()
                }
                // Set secondary button
                if (secondaryButtonRes != null) {
                    secondaryBtn.setText(secondaryButtonRes)
                    secondaryBtn.visibility = View.VISIBLE
                    mainContainer.setBackgroundResource(R.color.colorPrimaryDark)
                } else {
                    secondaryBtn.visibility = View.GONE
                    mainContainer.setBackgroundResource(R.drawable.vertical_gradient_bg)
                }
                secondaryBtn.setOnClickListener {
                    dialog.dismiss()
                    secondaryButtonClick?.invoke()
                }

                return dialog
            }
        }
    }

    fun showFullScreenCheckDialog(
        activity: Activity,
        @StringRes titleRes: Int,
        message: CharSequence,
        @StringRes primaryButtonRes: Int = R.string.generic_close,
        primaryButtonClick: (() -> Unit)? = null,
        @StringRes secondaryButtonRes: Int? = null,
        secondaryButtonClick: (() -> Unit)? = null
    ):AlertDialog {
        with(activity) {
            // Same flow as the happy and sad variants, with the check layout.
            val binding = DialogFullscreenCheckBinding.inflate(LayoutInflater.from(this))
            binding.apply {
                val dialog = AlertDialog.Builder(this@with, R.style.CustomPopUp)
                    .setCancelable(false)
                    .setView(root)
                    .show()
                messageTxt.movementMethod = LinkMovementMethod.getInstance()
                messageTxt.highlightColor = Color.TRANSPARENT
                // Set title
                titleTxt.setText(titleRes)
                // Set message
                messageTxt.text = message
                // Set primary button
                primaryBtn.setText(primaryButtonRes)
                primaryBtn.setOnClickListener {
                    dialog.dismiss()
                    primaryButtonClick?.invoke()
                }
                // Set secondary button
                if (secondaryButtonRes != null) {
                    secondaryBtn.setText(secondaryButtonRes)
                    secondaryBtn.visibility = View.VISIBLE
                    mainContainer.setBackgroundResource(R.color.colorPrimaryDark)
                } else {
                    secondaryBtn.visibility = View.GONE
                    mainContainer.setBackgroundResource(R.drawable.vertical_gradient_bg)
                }
                secondaryBtn.setOnClickListener {
                    dialog.dismiss()
                    secondaryButtonClick?.invoke()
                }

                return dialog
            }
        }
    }

    /**
     * Single-button communication dialog; its listener is required, and it receives the real
     * dialog and the button view's id.
     */
    fun showCommunicationDialog(
        activity: Activity,
        @StringRes titleRes: Int,
        @StringRes messageRes: Int,
        @StringRes primaryButtonRes: Int,
        primaryButtonClick: DialogInterface.OnClickListener
    ) {
        if (activity.isFinishing)
            return

        with(activity) {
            val binding = DialogCommunicationBinding.inflate(LayoutInflater.from(activity))
            binding.apply {
                val dialog = AlertDialog.Builder(this@with)
                    .setCancelable(false)
                    .setView(root)
                    .show()
                // 0.75 is passed as the width factor, as in the other compact layout dialogs.
                dialog.adjustWidth(activity, .75f)
                // Set title
                titleTxt.setText(titleRes)
                // Set message
                messageTxt.setText(messageRes)
                // Set primary button
                buttonTxt.setText(primaryButtonRes)
                buttonTxt.setOnClickListener {
                    dialog.dismiss()
                    primaryButtonClick.onClick(dialog, buttonTxt.id)
                }
            }
        }
    }

    /**
     * Two-button communication dialog where both labels and both listeners are required, so both
     * buttons are always wired.
     */
    fun showNewCommunicationDialog(
        activity: Activity,
        @StringRes titleRes: Int,
        @StringRes messageRes: Int,
        @StringRes primaryButtonRes: Int,
        primaryButtonClick: DialogInterface.OnClickListener,
        @StringRes secondaryButtonRes: Int,
        secondaryButtonClick: DialogInterface.OnClickListener,
    ) {
        if (activity.isFinishing)
            return

        with(activity) {
            val binding = NewDialogCommunicationBinding.inflate(LayoutInflater.from(activity))
            binding.apply {
                val dialog = AlertDialog.Builder(this@with)
                    .setCancelable(false)
                    .setView(root)
                    .show()
                // 0.85 is passed as the width factor for this wider layout.
                dialog.adjustWidth(activity, .85f)
                // Set title
                titleTxt.setText(titleRes)
                // Set message
                messageTxt.setText(messageRes)
                // Set primary button
                buttonActionTxt.setText(primaryButtonRes)
                buttonActionTxt.setOnClickListener {
                    dialog.dismiss()
                    primaryButtonClick.onClick(dialog, buttonActionTxt.id)
                }
                // Set secondary button
                buttonCloseTxt.setText(secondaryButtonRes)
                buttonCloseTxt.setOnClickListener {
                    dialog.dismiss()
                    secondaryButtonClick.onClick(dialog, buttonActionTxt.id)
                }
            }
        }
    }

    /**
     * Advertising dialog with an optional second button and a close icon. Its image is loaded from
     * a fixed remote address into alertImg.
     */
    fun showAdvDialog(
        activity: Activity,
        @StringRes titleRes: Int,
        @StringRes messageRes: Int,
        @StringRes primaryButtonRes: Int,
        primaryButtonClick: DialogInterface.OnClickListener,
        @StringRes secondaryButtonRes: Int?,
        secondaryButtonClick: DialogInterface.OnClickListener?,
        onCloseListener: DialogInterface.OnClickListener?,
        showClose: Boolean = false,
    ) {
        if (activity.isFinishing)
            return

        with(activity) {
            val binding = DialogAlertAdvBinding.inflate(LayoutInflater.from(activity))
            binding.apply {
                val dialog = AlertDialog.Builder(this@with)
                    .setCancelable(false)
                    .setView(root)
                    .show()

                dialog.adjustWidth(activity, .85f)
                // Set title
                alertTitleTxt.setText(titleRes)
                // Set message
                alertMessageTxt.setText(messageRes)
                // Set primary button
                alertPrimaryBtn.setText(primaryButtonRes)
                alertPrimaryBtn.setOnClickListener {
                    dialog.dismiss()
                    primaryButtonClick.onClick(null, alertPrimaryBtn.id)
                }
                // Set secondary button
                if (secondaryButtonRes != null) {
                    alertSecondaryBtn.visibility = View.VISIBLE
                    alertSecondaryBtn.setText(secondaryButtonRes)
                    alertSecondaryBtn.setOnClickListener {
                        dialog.dismiss()
                        secondaryButtonClick?.onClick(null, alertSecondaryBtn.id)
                    }
                } else {
                    alertSecondaryBtn.visibility = View.GONE
                }
                // Set close button
                closeImg.visibility = if (showClose) View.VISIBLE else View.GONE
                // Unlike the buttons, the close icon calls its listener before dismissing, so the
                // listener runs while the dialog is still showing.
                closeImg.setOnClickListener {
                    onCloseListener?.onClick(dialog, closeImg.id)
                    dialog.dismiss()
                }

                // Picasso loads the image asynchronously after the dialog is already visible; the
                // placeholder is shown both while loading and if the load fails.
                Picasso.get()
                    .load("https://assets.example:443/smart-vending-webapp/assets/img/brand-01/images/discount_image.png")
                    .placeholder(R.drawable.arg_popup_image_placeholder)
                    .error(R.drawable.arg_popup_image_placeholder)
                    .into(alertImg)
            }
        }
    }

    /**
     * Shows caller-supplied HTML in a full-width web view, with a close icon that dismisses the
     * dialog and then calls the optional listener.
     */
    fun showAdvPromoDialog(
        activity: Activity,
        webContent: String,
        onCloseListener: DialogInterface.OnClickListener?
    ) {
        if (activity.isFinishing)
            return

        with(activity) {
            val binding = DialogWebViewBinding.inflate(LayoutInflater.from(activity))
            binding.apply {
                val dialog = AlertDialog.Builder(this@with)
                    .setCancelable(false)
                    .setView(root)
                    .show()
                // A factor of 1 is passed, the largest used in this object, for the web-content
                // dialogs.
                dialog.adjustWidth(activity, 1f)
                // Disable long click
                dialogWebView.setOnLongClickListener { true }

                closeImg.setOnClickListener {
                    dialog.dismiss()
                    onCloseListener?.onClick(dialog, closeImg.id)
                }

                // The HTML is loaded with the app's dialog_web asset folder as its base, so
                // relative links and images in webContent resolve against that folder; the history
                // URL is null.
                dialogWebView.loadDataWithBaseURL(FILE_ANDROID_ASSET_DIALOG_WEB, webContent, MIME_TYPE, ENCODING, null)
            }
        }
    }

    /**
     * Runs the same steps as showAdvPromoDialog: the same layout, width, close behaviour and
     * content loading.
     */
    fun showNewAdvPromoDialog(
        activity: Activity,
        webContent: String,
        onCloseListener: DialogInterface.OnClickListener?
    ) {
        if (activity.isFinishing)
            return

        with(activity) {
            val binding = DialogWebViewBinding.inflate(LayoutInflater.from(activity))
            binding.apply {
                val dialog = AlertDialog.Builder(this@with)
                    .setCancelable(false)
                    .setView(root)
                    .show()
                dialog.adjustWidth(activity, 1f)
                // Disable long click
                dialogWebView.setOnLongClickListener { true }

                closeImg.setOnClickListener {
                    dialog.dismiss()
                    onCloseListener?.onClick(dialog, closeImg.id)
                }

                dialogWebView.loadDataWithBaseURL(FILE_ANDROID_ASSET_DIALOG_WEB, webContent, MIME_TYPE, ENCODING, null)
            }
        }
    }

    /**
     * Promo detail web dialog with an optional action button; the close icon only dismisses and
     * never calls buttonClick.
     */
    fun showWebViewPromoDetailDialog(
        activity: Activity,
        webContent: String,
        @StringRes buttonRes: Int?,
        buttonClick: DialogInterface.OnClickListener?
    ) {
        if (activity.isFinishing)
            return

        with(activity) {
            val binding = DialogPromoDetailBinding.inflate(LayoutInflater.from(activity))
            binding.apply {
                val dialog = AlertDialog.Builder(this@with)
                    .setCancelable(false)
                    .setView(root)
                    .show()
                dialog.adjustWidth(activity, 1f)
                // Set button
                if (buttonRes != null) {
                    dialogBtn.setText(buttonRes)
                    dialogBtn.visibility = View.VISIBLE
                    dialogBtn.setOnClickListener {
                        dialog.dismiss()
                        buttonClick?.onClick(dialog, dialogBtn.id)
                    }
                } else dialogBtn.visibility = View.GONE
                // Disable long click
                dialogWebView.setOnLongClickListener { true }

                closeImg.setOnClickListener {
                    dialog.dismiss()
                }

                // Loads the content against the same asset base as the other web dialogs.
                dialogWebView.loadDataWithBaseURL(FILE_ANDROID_ASSET_DIALOG_WEB,  webContent, MIME_TYPE, ENCODING, null)
            }
        }
    }

    /**
     * Plain content viewer with no callbacks: closing the dialog is its only action.
     */
    fun showWebViewContentDialog(
        activity: Activity,
        webContent: String
    ) {
        if (activity.isFinishing)
            return

        with(activity) {
            val binding = DialogWebViewBinding.inflate(LayoutInflater.from(activity))
            binding.apply {
                val dialog = AlertDialog.Builder(this@with)
                    .setCancelable(false)
                    .setView(root)
                    .show()
                dialog.adjustWidth(activity, 1f)
                // Disable long click
                dialogWebView.setOnLongClickListener { true }

                closeImg.setOnClickListener {
                    dialog.dismiss()
                }

                dialogWebView.loadDataWithBaseURL(FILE_ANDROID_ASSET_DIALOG_WEB, webContent, MIME_TYPE, ENCODING, null)
            }
        }
    }

    /**
     * Loads a remote URL in a full-width dialog and swaps to an error layout filled with the given
     * title and message if loading fails.
     */
    fun showWebViewUrlDialog(
        activity: Activity,
        url: String,
        errorTitle: String,
        errorMessage: String
    ) {
        if (activity.isFinishing)
            return

        with(activity) {
            val binding = DialogWebViewBinding.inflate(LayoutInflater.from(activity))
            binding.apply {
                val dialog = AlertDialog.Builder(this@with)
                    .setCancelable(false)
                    .setView(root)
                    .show()
                dialog.adjustWidth(activity, 1f)
                // Set error data
                alertTitleTxt.text = errorTitle
                alertMessageTxt.text = errorMessage
                // Close listener
                closeImg.setOnClickListener {
                    dialog.dismiss()
                    // Closing also re-enables touch in the activity through ViewUtil; nothing else
                    // in this dialog calls it.
                    ViewUtil.enableDisableTouchInViewOnUIThread(activity, true)
                }
                // Disable long click
                dialogWebView.setOnLongClickListener { true }
                // Load web view, showing the error layout when loading fails
                dialogWebView.webViewClient = object : WebViewClient() {
                    // This overload is called for errors on any resource the page requests, not
                    // only the main document, so any such failure switches the view to the error
                    // layout.
                    override fun onReceivedError(
                        view: WebView?,
                        request: WebResourceRequest?,
                        error: WebResourceError?
                    ) {
                        super.onReceivedError(view, request, error)
                        // The two visibility changes swap the web view for the error layout; the
                        // web view is not reloaded afterwards.
                        errorLayout.visibility = View.VISIBLE
                        dialogWebView.visibility = View.GONE
                    }
                }
                // The client is set before loadUrl, so errors from this first load are already
                // caught.
                dialogWebView.loadUrl(url)
            }
        }
    }

    /**
     * Full-screen NFC prompt with a required positive listener and an optional negative one. Both
     * listeners receive null as the dialog and the button view's id.
     */
    fun showNfcFullScreenDialog(
        activity: Activity,
        @StringRes messageRes: Int,
        @StringRes positiveButtonRes: Int,
        positiveButtonClick: DialogInterface.OnClickListener,
        @StringRes negativeButtonRes: Int,
        negativeButtonClick: DialogInterface.OnClickListener? = null
    ) {
        if (activity.isFinishing)
            return

        with(activity) {
            val binding = DialogNfcAlertBinding.inflate(LayoutInflater.from(activity))
            binding.apply {
                // The message is set before the dialog is built; the order does not matter because
                // both work on the same inflated views.
                message.setText(messageRes)

                val dialog = AlertDialog.Builder(activity, R.style.CustomPopUp)
                    .setCancelable(false)
                    .setView(root)
                    .show()
                // Set primary button
                positiveBtn.setText(positiveButtonRes)
                // Dismissal comes first, then the callback, as with the other buttons in this
                // object.
                positiveBtn.setOnClickListener {
                    dialog.dismiss()
                    positiveButtonClick.onClick(null, positiveBtn.id)
                }
                // Set negative button
                negativeBtn.setText(negativeButtonRes)
                negativeBtn.setOnClickListener {
                    dialog.dismiss()
                    negativeButtonClick?.onClick(null, negativeBtn.id)
                }
                // Set the background opacity
                val opacity = 230

                // Alpha ranges from 0 to 255, so 230 gives black at about 90% opacity (230 / 255 ≈
                // 0.9) behind the prompt.
                val colorDrawable = ColorDrawable(Color.BLACK)
                colorDrawable.alpha = opacity

                // The safe call skips the background change if the dialog has no window.
                dialog.window?.setBackgroundDrawable(colorDrawable)
            }
        }
    }

    /**
     * Base URL for every loadDataWithBaseURL call above; it is public, while the MIME type and
     * encoding are private because only this object uses them.
     */
    const val FILE_ANDROID_ASSET_DIALOG_WEB = "file:///android_asset/dialog_web/"
    private const val MIME_TYPE = "text/html"
    private const val ENCODING = "utf-8"
}
