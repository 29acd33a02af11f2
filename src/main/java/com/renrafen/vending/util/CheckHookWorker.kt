/*
 * A WorkManager task that logs a local flag fixed at false and always returns success, so
 * WorkManager never retries it.
 */
package com.renrafen.vending.util

import android.content.Context
import android.util.Log

import androidx.work.Worker
import androidx.work.WorkerParameters

class CheckHookWorker(context: Context, parameters: WorkerParameters) :
    Worker(context, parameters) {

    private val TAG: String = CheckHookWorker::class.java.name

    override fun doWork(): Result {
        val isValid = false
        Log.d(TAG, "doWork check valid: $isValid")
        return Result.success()
    }
}
