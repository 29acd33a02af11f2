package com.renrafen.vending.login

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.ui.fragment.LoginStep1Fragment
import com.renrafen.vending.ui.widget.dialogs.DatePickerEditProfileDialog
import loginStep2.LoginStep2Fragment
import signUpStep1.SignUpStep1Fragment
import signUpStep2.SignUpStep2Fragment

/** What a user does on the welcome, sign-up and log-in screens, for the tests of this package. */
object LoginScreens {

    /** A US number (the test phone's locale gives the +1 prefix) that the phone-number library accepts. */
    fun usNumber(line: Int) = "201555" + String.format("%04d", line)

    inline fun <reified T : Fragment> shown(top: Activity): T {
        check(AppRun.settle { AppRun.visibleFragments(top).any { it is T } }) {
            "${T::class.java.simpleName} is not shown: ${AppRun.visibleFragments(top)}; texts: ${texts(top.window.decorView)}; " +
                "dialog: ${org.robolectric.shadows.ShadowDialog.getLatestDialog()?.window?.decorView?.let { texts(it) }}"
        }
        return AppRun.visibleFragments(top).filterIsInstance<T>().first()
    }

    /** The texts shown in a view tree (for failure messages). */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.isShown && view.text.isNotEmpty()) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Tells the app's network monitor that the phone is online, as the system's network callback does. */
    fun online() {
        val connectivity = AppRun.app.getSystemService(android.net.ConnectivityManager::class.java)
        val network = connectivity.activeNetwork!!
        org.robolectric.Shadows.shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(network) }
        AppRun.settle(100)
    }

    fun click(view: View) {
        check(view.isEnabled) { "${view.resources.getResourceEntryName(view.id)} is disabled" }
        view.performClick()
        AppRun.settle(300)
    }

    fun click(fragment: Fragment, id: Int) = click(fragment.requireView().findViewById(id))

    fun type(fragment: Fragment, id: Int, text: String) {
        fragment.requireView().findViewById<EditText>(id).setText(text)
        AppRun.settle(100)
    }

    /** The logged-in user the app keeps (its Realm entity, read in a closed instance: scalar fields only), or null. */
    fun storedUser(): com.renrafen.vending.persistence.entity.UserRealmEntity? =
        io.realm.Realm.getDefaultInstance().use { realm -> runCatching { com.renrafen.vending.persistence.dao.UserDAO.getUser(realm) }.getOrNull() }

    /** The PIN of the last SMS the server sent to the phone ("Your PIN code is 123456"). */
    fun smsPin(phone: String): String = com.renrafen.vending.backend.Backend.lastSms(phone)!!.takeLast(6)

    /** From the welcome screen: the sign-up form filled in and sent; returns the PIN screen. */
    fun signUp(top: Activity, number: String): SignUpStep2Fragment {
        click(top.findViewById(R.id.signUp_btn))
        val step1 = shown<SignUpStep1Fragment>(top)
        assert(step1.requireView().findViewById<TextView>(R.id.prefix_txt).text.toString() == "+1")
        type(step1, R.id.phoneNumber_edt, number)
        click(step1, R.id.birthDate_edt)
        val picker = step1.parentFragmentManager.findFragmentByTag(DatePickerEditProfileDialog.TAG) as DialogFragment
        (picker.dialog as DatePickerDialog).run {
            updateDate(1990, 0, 15)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        AppRun.settle(200)
        step1.requireView().findViewById<CompoundButton>(R.id.terms_switch).isChecked = true
        step1.requireView().findViewById<CompoundButton>(R.id.privacy_switch).isChecked = true
        AppRun.settle(100)
        click(step1, R.id.confirm_btn)
        return shown(top)
    }

    /** From the welcome screen: the phone number entered on the log-in screen; returns the PIN screen. */
    fun logInWith(top: Activity, number: String): LoginStep2Fragment {
        click(top.findViewById(R.id.login_btn))
        val step1 = shown<LoginStep1Fragment>(top)
        type(step1, R.id.phone_number_edt, number)
        click(step1, R.id.login_btn)
        return shown(top)
    }

    /** Types the PIN into the log-in screen's digit cells. */
    fun typePin(step2: LoginStep2Fragment, pin: String) {
        val wrapper = step2.requireView().findViewById<ViewGroup>(R.id.digits_wrapper)
        pin.forEachIndexed { i, digit -> ((wrapper.getChildAt(i) as ViewGroup).getChildAt(0) as EditText).setText(digit.toString()) }
        AppRun.settle(100)
    }
}
