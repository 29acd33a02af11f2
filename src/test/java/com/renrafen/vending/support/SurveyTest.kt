/*
 * Starts a user with one survey added on the server and checks the dialog the main page shows,
 * then the status and score the server records. Each test finds its dialog among all shown
 * AlertDialogs by a view only that survey kind has: likert_recyler for the faces, rate_bar for the
 * score bar. It takes the last one still showing.
 */
package com.renrafen.vending.support

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.ui.activity.MainPageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog

// Surveys the operator asks: the main page shows the user's pending survey after the log-in, the rating goes to the
// server, and a good rating asks for the store rating (the Play Store is not on this phone, so nothing more opens).
@RunWith(AndroidJUnit4::class)
class SurveyTest {

    @Before
    fun startServer() = AppRun.startBackend()

    @Test
    fun theMainPageShowsThePendingSurveyAndSendsTheRating() {
        val phone = "+393331300041"
        AppRun.storedUser(phone) { Backend.addSurvey(phone, "LIKERT", "How was your coffee?", "Rate the last purchase", true) }
        val main = AppRun.start()
        assertTrue(main is MainPageActivity)

        // lastOrNull gives null until such a dialog is showing, which is the condition settle
        // waits on.
        fun surveyDialog() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
            .lastOrNull { it.isShowing && it.findViewById<View>(R.id.likert_recyler) != null }
        assertTrue(AppRun.settle(8000) { surveyDialog() != null })
        // The server records the survey as VIEWED once the dialog shows, before any rating is
        // sent.
        assertTrue(AppRun.settle { Backend.surveys(phone).single()["status"] == "VIEWED" })
        val dialog = surveyDialog()!!
        assertEquals("How was your coffee?", dialog.findViewById<TextView>(R.id.alertTitle_txt)!!.text.toString())

        // the happiest of the five faces, then send
        val faces = dialog.findViewById<RecyclerView>(R.id.likert_recyler)!!
        assertTrue(AppRun.settle { faces.childCount == 5 })
        // Child 4 is the fifth face, and the server records 5, so the faces score 1 to 5 in list
        // order.
        faces.getChildAt(4).performClick()
        dialog.findViewById<View>(R.id.sendFeedback_btn)!!.performClick()
        assertTrue(AppRun.settle { Backend.surveys(phone).single()["status"] == "RATING_SENT" })
        assertEquals(5, Backend.surveys(phone).single()["surveyResult"])

        // the thank-you dialog; closing it asks for the store rating, which this phone cannot give
        assertTrue(AppRun.settle { (ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.close_btn)) != null })
        val thanks = ShadowDialog.getLatestDialog()
        thanks.findViewById<View>(R.id.close_btn).performClick()
        assertTrue(AppRun.settle { !thanks.isShowing })
        assertTrue(!main.isFinishing)
    }

    @Test
    fun anNpsSurveySentWithoutMovingTheBarSendsTheLowestScore() {
        val phone = "+393331300043"
        AppRun.storedUser(phone) { Backend.addSurvey(phone, "NPS", "Would you recommend us?", "From 1 to 10", false) }
        AppRun.start()

        fun surveyDialog() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
            .lastOrNull { it.isShowing && it.findViewById<View>(R.id.rate_bar) != null }
        assertTrue(AppRun.settle(8000) { surveyDialog() != null })
        val dialog = surveyDialog()!!
        // the bar starts at its left end, which is the score 1
        assertEquals("1", dialog.findViewById<TextView>(R.id.currentRate_txt)!!.text.toString())
        // Sending without touching the bar sends the starting value, so the server records 1.
        dialog.findViewById<View>(R.id.sendFeedback_btn)!!.performClick()
        assertTrue(AppRun.settle { Backend.surveys(phone).single()["status"] == "RATING_SENT" })
        assertEquals(1, Backend.surveys(phone).single()["surveyResult"])
    }
}
