/*
 * Only builds the Intent: the caller must start it, and the null title leaves the chooser with its
 * default heading.
 */
package com.renrafen.vending.manager.share

import android.content.Intent

/**
 * Builds the system share sheet for a text message.
 */
class ShareManager {

    fun shareMessage(message: String): Intent {
        val sendIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, message)
        }
        return Intent.createChooser(sendIntent, null)
    }
}
