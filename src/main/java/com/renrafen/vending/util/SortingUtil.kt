/*
 * Orders notification rows for display. sortingNotificationList drops any existing header rows and
 * splits the remaining SingleRowNotification items into two groups using
 * checkInteractiveNotification. It puts a header model in front of each non-empty group and joins
 * the groups with concatenateList, interactive group first. sortNotificationByTimestamp is a
 * separate newest-first sort that the grouping does not call.
 */
package com.renrafen.vending.util

import com.renrafen.vending.R
import com.renrafen.vending.model.singlerow.BaseSingleRowNotification
import com.renrafen.vending.model.singlerow.NotificationHeaderModel
import com.renrafen.vending.model.singlerow.SingleRowNotification

class SortingUtil {

    companion object {

        /**
         * Copies every element of the given lists into one new list in argument order, so no
         * arguments give an empty list. mutableListOf gives an ArrayList on the JVM, and the cast
         * in sortingNotificationList depends on that.
         */
        fun <T> concatenateList(vararg lists: List<T>): List<T> {
            return mutableListOf<T>().also { newList ->
                lists.forEach { list -> newList.addAll(list) }
            }
        }

        @JvmStatic
        fun checkInteractiveNotification(item: SingleRowNotification): Boolean {

            // A type not listed below leaves this false. A listed type is interactive unless its
            // status is one of the excluded ones: a GIFT with status PENDING is interactive, and a
            // COFFEE_FRIEND_GIFT is excluded only by ACCEPTED_COFFEE or ACCEPTED_CREDIT, so plain
            // ACCEPTED keeps it interactive.
            var isInteractive = false
            when (item.type) {

                "GIFT", "GIFT_COLD", "GIFT_MIXED",
                "GIFT_NON_FOOD", "GIFT_SNACK" -> {
                    if (item.textStatus != "ACCEPTED" && item.textStatus != "REFUSED" &&
                        item.textStatus != "PROMO_REFUSED" && item.textStatus != "SOCIAL_GIFT_REFUSED")
                        isInteractive = true
                }

                "CALLFRIEND_CREDIT", "CALLFRIEND_GIFT", "CALLFRIEND_STARS" ->
                    if (item.textStatus != "ACCEPTED" && item.textStatus != "REFUSED")
                        isInteractive = true

                "CREDIT", "SOCIAL_GIFT" ->
                    if (item.textStatus != "ACCEPTED" && item.textStatus != "REFUSED" &&
                        item.textStatus != "PROMO_REFUSED" && item.textStatus != "SOCIAL_GIFT_REFUSED")
                        isInteractive = true

                "COFFEE_FRIEND_GIFT" ->
                    if (item.textStatus != "ACCEPTED_COFFEE" && item.textStatus != "ACCEPTED_CREDIT")
                        isInteractive = true

                "ONLINE_RECHARGE" ->
                    if (item.textStatus != "ACCEPTED")
                        isInteractive = true
            }

            return isInteractive
        }

        @JvmStatic
        fun sortingNotificationList(sortingList : List<BaseSingleRowNotification>): ArrayList<BaseSingleRowNotification> {

            // Header rows are dropped first, so an already grouped list can be passed in again
            // without getting duplicate headers; filter keeps the input order inside each group.
            sortingList.filter { it !is NotificationHeaderModel }.filterIsInstance<SingleRowNotification>()
                .run {

                    // Interactive notifications first, each group preceded by its header when not empty
                    val interactive = filter { checkInteractiveNotification(it) }
                        .toMutableList<BaseSingleRowNotification>().also { list -> if(list.isNotEmpty()) list.add(0, NotificationHeaderModel(notificationText = R.string.notification_evidence_text)) }

                    val otherNotifications = filter { !checkInteractiveNotification(it) }
                        .toMutableList<BaseSingleRowNotification>().also { list -> if(list.isNotEmpty()) list.add(0, NotificationHeaderModel(notificationText = R.string.notification_other_text)) }

                    return concatenateList(interactive, otherNotifications) as ArrayList<BaseSingleRowNotification>
                }
        }

        @JvmStatic
        fun sortNotificationByTimestamp(sortingList : List<SingleRowNotification?>) : List<SingleRowNotification?>? =
            sortingList.sortedByDescending { it?.regTime }
    }
}
