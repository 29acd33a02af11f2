/*
 * Builds the free-vend wallet rows from the per-category counts held by UserDAO. getFreeVend reads
 * all six counts up front, then checks them one after another. For each present, non-zero count it
 * builds a SingleFreeVendWalletListRow through its Builder, with an icon, a name from the
 * Activity's resources and the count itself. No state is kept between calls, so each call reflects
 * whatever UserDAO returns at that moment.
 */
package com.renrafen.vending.repository

import android.app.Activity
import com.renrafen.vending.R
import com.renrafen.vending.model.singlerow.SingleFreeVendWalletListRow
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.util.WidgetUtil
import com.renrafen.vending.util.network.api.SmartVendingApi
import javax.inject.Inject

/**
 * getFreeVend draws only on UserDAO and the Activity it is given, reading nothing from the
 * injected API argument.
 */
class FreeVendRepository @Inject constructor(smartVendingApi: SmartVendingApi) :
    BaseRepository() {
    /**
     * Rows come in a fixed order: hot, cold, snack, mixed, non-food, then recycle. A category with
     * a count of 0, or no count, gets no row, so an all-zero user gets an empty list.
     */
    fun getFreeVend(activity: Activity): ArrayList<SingleFreeVendWalletListRow> {
        // A new list is made on each call, so every caller gets its own list and may change it
        // without affecting later calls.
        val freeVendList = ArrayList<SingleFreeVendWalletListRow>()
        // Each count is nullable, and the checks below treat null and 0 the same way: nothing to
        // show for that category.
        val warmFreeVendNum = UserDAO.getWarmFreeVendNum()
        val coldFreeVendNum = UserDAO.getColdFreeVendNum()
        val snackFreeVendNum = UserDAO.getSnackFreeVendNum()
        val mixedFreeVendNum = UserDAO.getMixedFreeVendNum()
        val nonFoodFreeVendNum = UserDAO.getNonFoodFreeVendNum()
        val freeRecycleNum = UserDAO.getFreeRecycleNum()
        WidgetUtil.getMonitorDensity(activity)
        // A null count fails this check, so the row is skipped before the non-null assertion
        // below.
        if (warmFreeVendNum != null && warmFreeVendNum != 0) freeVendList.add(
            SingleFreeVendWalletListRow.Builder()
                .setIconRes(R.drawable.arg_coffee_big_icon)
                .setName(
                    activity.resources.getQuantityString(
                        R.plurals.freevend_name_one_shot_hot,
                        warmFreeVendNum!!,
                        warmFreeVendNum
                    )
                )
                .setNumber(warmFreeVendNum)
                .build()
        )
        // For every food category the count serves twice in getQuantityString: it picks the plural
        // form and fills the placeholder. So a count of 1 can read in the singular form and 3 in
        // the plural form for the current locale.
        if (coldFreeVendNum != null && coldFreeVendNum != 0) freeVendList.add(
            SingleFreeVendWalletListRow.Builder()
                .setIconRes(R.drawable.arg_cold_big_icon)
                .setName(
                    activity.resources.getQuantityString(
                        R.plurals.freevend_name_one_shot_cold,
                        coldFreeVendNum!!,
                        coldFreeVendNum
                    )
                )
                .setNumber(coldFreeVendNum)
                .build()
        )
        if (snackFreeVendNum != null && snackFreeVendNum != 0) freeVendList.add(
            SingleFreeVendWalletListRow.Builder()
                .setIconRes(R.drawable.arg_snack_big_icon)
                .setName(
                    activity.resources.getQuantityString(
                        R.plurals.freevend_name_one_shot_snack,
                        snackFreeVendNum!!,
                        snackFreeVendNum
                    )
                )
                .setNumber(snackFreeVendNum)
                .build()
        )
        if (mixedFreeVendNum != null && mixedFreeVendNum != 0) freeVendList.add(
            SingleFreeVendWalletListRow.Builder()
                .setIconRes(R.drawable.arg_mix_big_icon)
                .setName(
                    activity.resources.getQuantityString(
                        R.plurals.freevend_name_one_shot_mixed,
                        mixedFreeVendNum!!,
                        mixedFreeVendNum
                    )
                )
                .setNumber(mixedFreeVendNum)
                .build())
        if (nonFoodFreeVendNum != null && nonFoodFreeVendNum != 0) freeVendList.add(
            SingleFreeVendWalletListRow.Builder()
                .setIconRes(R.drawable.arg_nofood_big_icon)
                .setName(
                    activity.resources.getQuantityString(
                        R.plurals.freevend_name_one_shot_nofood,
                        nonFoodFreeVendNum!!,
                        nonFoodFreeVendNum
                    )
                )
                .setNumber(nonFoodFreeVendNum)
                .build()
        )
        // The recycle row uses one fixed string rather than a plurals resource, so its name reads
        // the same for 1 or 5, and only the number field carries the count.
        if (freeRecycleNum != null && freeRecycleNum != 0) freeVendList.add(
            SingleFreeVendWalletListRow.Builder()
                .setIconRes(R.drawable.arg_tritech_big_icon)
                .setName(activity.getString(R.string.vm_type_recycle))
                .setNumber(freeRecycleNum!!)
                .build()
        )
        // The list holds at most six rows, one per category, and is empty when every count is null
        // or 0, so callers must handle a list of size zero.
        return freeVendList
    }

}
