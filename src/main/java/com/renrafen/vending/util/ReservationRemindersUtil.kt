/*
 * Stores reservation reminders as one JSON list in shared preferences, linking each work ID to a
 * reservation ID and break area name. Every save or delete is a full read of the list with Gson,
 * an edit, and a rewrite. isWithinMinimumRange uses beforeTimeToReminder to tell whether a start
 * time is still more than five minutes away.
 */
package com.renrafen.vending.util

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.model.ReservationReminder
import java.util.UUID
import java.util.concurrent.TimeUnit

object ReservationRemindersUtil {
    const val TAG = "ReservationReminders"
    private const val MINUTES_FOR_REMINDER = 5L
    private const val RESERVATIONS_REMINDER = "RESERVATIONS_REMINDER"

    /**
     * Appends without looking for an existing entry, so one reservation can be stored more than
     * once.
     */
    fun saveReminder(workId: UUID, reservationId: String, breakAreaName: String?) {
        val listSaved = retrieveRemindersSaved()
        listSaved.add(ReservationReminder(workId.toString(), reservationId, breakAreaName))
        replaceRemindersSaved(listSaved)
    }

    fun getWorkIdByReservationId(reservationId: String?): UUID? {
        reservationId ?: return null

        // Returns the first match only; UUID.fromString throws if the stored ID is not a valid
        // UUID.
        return retrieveRemindersSaved().find { it.reservationId == reservationId }?.workId?.let {
            UUID.fromString(it)
        }
    }

    private fun replaceRemindersSaved(listSaved: ArrayList<ReservationReminder>) {
        val remindersString = Gson().toJson(listSaved)
        SharedPreferenceManager.get().save(RESERVATIONS_REMINDER, remindersString)
        Log.d(TAG, "Saved: $remindersString")
    }

    private fun retrieveRemindersSaved() : ArrayList<ReservationReminder> {
        // The default "[]" makes a first read, before anything is saved, yield an empty list.
        val remindersString = SharedPreferenceManager.get().getString(RESERVATIONS_REMINDER, "[]")
        Log.d(TAG, "Retrieved: $remindersString")
        val listReservationType = object : TypeToken<ArrayList<ReservationReminder>>() {}.type
        return Gson().fromJson(remindersString, listReservationType)
    }

    fun deleteReminder(workId: UUID) {
        val listSaved = retrieveRemindersSaved()
        // Removes every entry with this work ID, not just the first.
        listSaved.removeAll { it.workId == workId.toString() }
        replaceRemindersSaved(listSaved)
    }

    /**
     * True when now is before the start time minus five minutes. For example, a start of 1,000,000
     * ms gives a minimum of 700,000, so a now of 600,000 returns true and a now of 800,000 returns
     * false.
     */
    fun isWithinMinimumRange(startTime: Long): Boolean {
        val millisForReminder = beforeTimeToReminder
        val minimumTime = startTime - millisForReminder
        val nowTime = System.currentTimeMillis()
        return nowTime < minimumTime
    }

    /**
     * Five minutes, which is 300,000 milliseconds.
     */
    val beforeTimeToReminder: Long get() =
        TimeUnit.MINUTES.toMillis(MINUTES_FOR_REMINDER)
}
