/*
 * Drives the fragment's sendNewPinText label while a resend wait runs. On each tick it writes the
 * send_new_pin_in text followed by the remaining time from FormatUtil, turns the label grey and
 * makes it unclickable. onFinish shows send_pin_again, restores the primary color and makes the
 * label clickable again.
 */
package signUpStep2

import android.os.CountDownTimer
import android.widget.TextView

import com.renrafen.vending.R
import com.renrafen.vending.util.FormatUtil

/**
 * The tick interval is fixed at 1000 ms, so a millis of 30000 gives about 30 label updates.
 */
class CountDownForNewPinTimer(private val fragment: SignUpStep2Fragment, millis: Long) :
    CountDownTimer(millis, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        var text: String = FormatUtil.getPincodeTimeout(millisUntilFinished)
        fragment.sendNewPinText.text = "${fragment.activity?.getString(R.string.send_new_pin_in)} $text"
        fragment.sendNewPinText.setTextColor(fragment.resources.getColor(R.color.semiGrey))
        fragment.sendNewPinText.isClickable = false
    }

    override fun onFinish() {
        fragment.sendNewPinText.text = fragment.activity?.getString(R.string.send_pin_again)
        fragment.sendNewPinText.isClickable = true
        fragment.sendNewPinText.setTextColor(fragment.resources.getColor(R.color.colorPrimary))
    }
}
