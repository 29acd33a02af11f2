/*
 * Builds the support texts and store intents that the screens show. Each function reads string
 * resources from the Context it is given, and the generic error message also reads the retry
 * interval saved in SharedPreferenceManager. Nothing is cached, so every call sees the current
 * resources and the latest saved interval.
 */
package notification

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.renrafen.vending.R
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.model.singlerow.FaqRowItem

/**
 * Support contacts shown by the screens: the store pages of the app, the messages that point the
 * user to the support mail, and the FAQ list.
 */
object SupportManager {

    /**
     * This is an implicit appmarket: intent with no component, so starting it needs an installed
     * app that handles that scheme, or startActivity throws ActivityNotFoundException.
     */
    fun retrieveStoreAppDetailsIntent(context: Context): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse("appmarket://details?id=" + context.packageName))

    /**
     * Like the details page, this is keyed by the app's own package name.
     */
    fun retrieveStoreDeveloperPageIntent(context: Context): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse("appmarket://developer?id=" + context.packageName))

    /**
     * The generic error message with the retry interval the server last gave (or the default one)
     * and the support mail.
     */
    fun retrieveGenericAccessErrorMessage(context: Context): String {
        // A null, meaning nothing was saved under the key, falls back to the default resource,
        // while a saved empty string is used as it is.
        val timeInterval = SharedPreferenceManager.get().getString("GENERIC_ERROR_TIME_INTERVAL", null)
            ?: context.getString(R.string.generic_error_default_time_interval)
        // The generic_error_message format takes two arguments in this order: the interval, then
        // the support mail.
        return String.format(
            context.getString(R.string.generic_error_message),
            timeInterval, context.getString(R.string.support_mail)
        )
    }

    /** A purchase whose outcome the app could not confirm: the user is sent to the support mail. */
    fun retrieveTransactionErrorMessage(context: Context): String =
        context.getString(R.string.transaction_error_message, context.getString(R.string.support_mail))

    fun retrieveContactMailMessage(context: Context): String =
        context.getString(R.string.generic_problem_error_part1) +
                context.getString(R.string.support_mail) +
                context.getString(R.string.generic_problem_error_part2)

    /**
     * The third answer is the contact mail text, so that row sends the user to the support
     * address.
     */
    fun retrieveFaqs(context: Context): List<FaqRowItem> = listOf(
        FaqRowItem(R.string.faq_connection_problem, context.getString(R.string.faq_connection_solution)),
        FaqRowItem(R.string.faq_recharge_problem, context.getString(R.string.faq_recharge_solution)),
        FaqRowItem(R.string.faq_credit_problem, retrieveContactMailMessage(context))
    )
}
