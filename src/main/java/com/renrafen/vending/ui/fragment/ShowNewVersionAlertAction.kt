/*
 * When invoked, starts an activity from the fragment: a view intent for the download URL, or, if
 * the URL is null, the intent SupportManager.retrieveStoreAppDetailsIntent builds from the host
 * activity.
 */
package com.renrafen.vending.ui.fragment

import android.content.Intent
import android.net.Uri

import notification.SupportManager

internal class ShowNewVersionAlertAction(private val downloadUrl: String?, private val fragment: BaseLoginFragment) : () -> Unit {
    override fun invoke() = fragment.startActivity(if (downloadUrl != null) Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)) else SupportManager.retrieveStoreAppDetailsIntent(fragment.requireActivity()))
}
