/*
 * Builds ACTION_VIEW intents for this app's own package listing. openStore and goToStore take the
 * same path, and startView launches both URIs.
 */
package com.renrafen.vending.manager

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import dagger.hilt.android.qualifiers.ApplicationContext

/**
 * Opens the app's page in the store, in a new task since it starts from the application context.
 * Without a store app the page opens in the browser.
 */
class StoreManager(@ApplicationContext private val context: Context) {

    fun openStore() {
        try {
            // The package name comes from the context, so the listing always matches the installed
            // app.
            startView("market://details?id=${context.packageName}")
        } catch (e: ActivityNotFoundException) {
            startView("https://play.google.com/store/apps/details?id=${context.packageName}")
        }
    }

    fun goToStore() {
        openStore()
    }

    private fun startView(uri: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }
}
