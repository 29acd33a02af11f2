/*
 * Drives break-area booking end to end, against a server holding one break area. The flow goes
 * from the home page through the tutorial's two slides and the area and slot lists to a created
 * reservation. The ViewPager is measured and laid out by hand so its current page can be found by
 * position. The reminder is then checked twice. First it must be enqueued work in WorkManager with
 * no notification posted. Then, once the test starts that work directly, skipping its delay, it
 * must be a single notification whose title is the reminder string.
 */
package com.renrafen.vending.services

import android.app.NotificationManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.model.WorkGenerationalId
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.ui.activity.BreakBookingActivity
import com.renrafen.vending.ui.activity.ReservationServiceResultActivity
import com.renrafen.vending.ui.activity.SlideTutorialActivity
import com.renrafen.vending.ui.fragment.BreakAreaFragment
import com.renrafen.vending.ui.fragment.CreateBreakAreaReservationFragment
import com.renrafen.vending.ui.fragment.SelectBreakTimeFragment
import com.renrafen.vending.util.BreakNotificationWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

// Break-area booking: from the home page's take5 banner (its tutorial's slides the first time), a slot of a break area
// is booked with a reminder, which WorkManager delivers as a notification before the break.
@RunWith(AndroidJUnit4::class)
class BreakBookingTest {

    @Before
    fun startServer() = AppRun.startBackend()

    @Test
    fun aBreakIsBookedAndItsReminderIsNotified() {
        val phone = "+393335000301"
        Backend.addBreakArea("01", "Green room", "Second floor", 4)
        // startOnHome returns the main page, on which the service banner is tapped next.
        val main = ServicesRun.startOnHome(phone, "MATIPAY_TAKE5")

        // the first time, the take5 tutorial: the user goes through its slides and closes it
        ServicesRun.tapServiceBanner(main)
        val tutorial = AppRun.follow(main)
        assertTrue(tutorial is SlideTutorialActivity)
        val slides = tutorial.findViewById<ViewPager>(R.id.viewpager)
        // Waiting for a count of two also waits for the adapter to be attached.
        assertTrue(AppRun.settle { slides.adapter?.count == 2 })
        // swiped to the second slide, on a phone-sized screen
        slides.setCurrentItem(1, false)
        // Measured and laid out at 1080 by 1920 so the pager places its pages. The page on screen
        // is then the child whose left edge equals the pager's scroll offset.
        slides.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        slides.layout(0, 0, 1080, 1920)
        val shown = (0 until slides.childCount).map { slides.getChildAt(it) }.single { it.left == slides.scrollX }
        assertEquals("Be reminded", shown.findViewById<TextView>(R.id.slide_title).text.toString())
        // the close icon on screen (each slide has one too, hidden)
        AppRun.views(tutorial.window.decorView).single { it.id == R.id.icon_close && it.isShown }.performClick()
        val booking = AppRun.follow(tutorial)
        assertTrue(booking is BreakBookingActivity)
        assertTrue(AppRun.settle { AppRun.visibleFragments(booking).any { it is BreakAreaFragment } })
        // The area added above is the list's only row, and it opens the slot choice.
        ServicesRun.tapRow(booking.findViewById(R.id.areas_recycler))

        assertTrue(AppRun.settle { AppRun.visibleFragments(booking).any { it is SelectBreakTimeFragment } })
        val slots = booking.findViewById<RecyclerView>(R.id.time_slots_recycler)
        assertTrue(AppRun.settle { (slots.adapter?.itemCount ?: 0) > 0 })
        // the first hour's header, then its first slot
        ServicesRun.tapRow(slots) { header ->
            val inHour = header.findViewById<RecyclerView>(R.id.time_slots_recycler)
            ServicesRun.tapRow(inHour) { it.findViewById(R.id.container) }
            header
        }
        assertTrue(AppRun.settle { AppRun.visibleFragments(booking).any { it is CreateBreakAreaReservationFragment } })
        booking.findViewById<SwitchCompat>(R.id.handle_calendar_swt).isChecked = true
        booking.findViewById<View>(R.id.create_reservation_btn).performClick()

        val result = AppRun.follow(booking)
        assertTrue(result is ReservationServiceResultActivity)
        // The server now holds exactly one reservation for the user.
        assertEquals(1, Backend.breakReservations(phone).size)

        // the reminder waits until five minutes before the break
        // (each reservation's reminder is its own unique work; WorkManager tags a work with its worker's class)
        val work = WorkManager.getInstance(AppRun.app).getWorkInfosByTag(BreakNotificationWorker::class.java.name).get().single()
        assertEquals(WorkInfo.State.ENQUEUED, work.state)
        val notifications = shadowOf(AppRun.app.getSystemService(NotificationManager::class.java))
        assertTrue(notifications.allNotifications.isEmpty())
        // that time comes: WorkManager starts the work, as its scheduler does once the delay has passed (the test
        // driver of work-testing, which would do the same, is not served here)
        WorkManagerImpl.getInstance(AppRun.app).startWork(StartStopToken(WorkGenerationalId(work.id.toString(), 0)))
        // Up to 8 s for the worker to run and post its notification.
        assertTrue(AppRun.settle(8000) { notifications.allNotifications.isNotEmpty() })
        val notification = notifications.allNotifications.single()
        assertEquals(AppRun.app.getString(R.string.break_reservation_reminder_title),
            notification.extras.getString(android.app.Notification.EXTRA_TITLE))
    }
}
