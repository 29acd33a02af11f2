/*
 * Maps support-ticket strings from the server (status, type, subtype) to Android color, drawable
 * and string resource ids, and reads or sets a flag on the current wallet recording that the user
 * has ticket history. The mapping functions are pure lookups over the constants in TicketStatus,
 * TicketType and TicketSubtype. They return 0 for any unmatched string, so callers must handle 0
 * as "no resource". The wallet functions each open the default Realm, act on
 * UserWalletDAO.getCurrentWallet, and close the instance through use.
 */
package com.renrafen.vending.ui.support_requests_history

import com.renrafen.vending.R
import com.renrafen.vending.manager.CrashlyticsManager
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.util.toFormattedAmount
import io.realm.Realm
import java.math.BigDecimal

object SupportHistoryManager {

    /**
     * Writes inside executeTransaction because Realm rejects changes to a managed object outside a
     * write transaction; the flag is only ever set to true here, never cleared.
     */
    fun updateWalletHasTicketHistory(){
        Realm.getDefaultInstance().use { realm->
            val wallet = UserWalletDAO.getCurrentWallet(realm)
            realm.executeTransaction {
                wallet.walletHasTicketHistory = true
            }
        }
    }

    /**
     * Any exception from looking up the current wallet is reported through CrashlyticsManager and
     * read as false, so callers get "no history" rather than a crash.
     */
    fun wallethasTicketHistory(): Boolean{
       return Realm.getDefaultInstance().use { realm->
          try {
              UserWalletDAO.getCurrentWallet(realm).walletHasTicketHistory
          }catch (e: Exception){
              CrashlyticsManager.reportException(e)
              false
          }
       }
    }

    /**
     * OPEN and WORKING share yellow, REFUNDED and CLOSED share green; for example "CLOSED" gives
     * R.color.greenTransparent, while an unknown status such as "PENDING" gives 0.
     */
    fun getChipColorBackgroundBasedOnReportStatus(ticketStatus: String): Int {
        return when(ticketStatus){
            TicketStatus.WORKING,
            TicketStatus.OPEN -> R.color.yellowTransparent
            TicketStatus.REFUNDED,
            TicketStatus.CLOSED -> R.color.greenTransparent
            else -> 0
        }
    }

    /**
     * Uses the same status grouping as the background color, so the chip text and chip background
     * always fall in the same color family.
     */
    fun getChipColorTextBasedOnReportStatus(ticketStatus: String): Int {
        return when(ticketStatus){
            TicketStatus.WORKING,
            TicketStatus.OPEN -> R.color.yellow
            TicketStatus.REFUNDED,
            TicketStatus.CLOSED -> R.color.green_success
            else -> 0
        }
    }

    /**
     * Matches raw type strings rather than the TicketType constants, and returns an empty string
     * for anything else.
     */
    fun getTitleBasedOnReportStatus(type: String): String {
        return when(type){
            "CARD" -> {
                "Ricarica con moneta elettronica"
            }
            "CARD_OTHER" -> {
                "Altro"
            }
            "CARD_CLOSED" -> {
                "Erogazione prodotto"
            }
            else -> {
                ""
            }
        }
    }

    /**
     * A null credit gives an empty subtitle instead of a formatted amount.
     */
    fun getCreditSubtitle(ticketCredit: BigDecimal?): String {
      return ticketCredit?.toFormattedAmount() ?: ""
    }

    /**
     * Each of the four TicketType values has its own drawable; any other type returns 0.
     */
    fun getIconBasedOnReportType(ticketType: String): Int{
        return when(ticketType){
            TicketType.SOLD_OUT -> R.drawable.mp_segnala_esaurito
            TicketType.FAULT -> R.drawable.mp_segnala_guasto
            TicketType.CREDIT -> R.drawable.mp_segnala_credito
            TicketType.FRIDGE -> R.drawable.mp_start_fridge_list
            else -> 0
        }
    }

    /**
     * CLOSED has no entry here, so a closed ticket gets 0 for its text even though both color
     * functions give it green.
     */
    fun getTextBasedOnReportStatus(ticketStatus: String): Int {
        return when(ticketStatus){
            TicketStatus.REFUNDED -> R.string.report_refunded_chip_text
            TicketStatus.OPEN,
            TicketStatus.WORKING -> R.string.report_work_in_progress_chip_text
            else -> 0
        }
    }

    /**
     * FRIDGE shares its string with the FRIDGE subtype card title.
     */
    fun getTypeSubtitle(ticketType: String): Int {
        return when(ticketType){
            TicketType.SOLD_OUT -> R.string.sold_out_product_title
            TicketType.FAULT -> R.string.fault_type_subtitle
            TicketType.CREDIT -> R.string.credit_problem
            TicketType.FRIDGE -> R.string.report_fridge_reservation_card_title
            else -> 0
        }
    }

    /**
     * CREDIT_WALLET and CREDIT_CURRENCY_BLOCKED share one title. SOLD_OUT and FRIDGE reuse the
     * same strings as getTypeSubtitle.
     */
    fun getCardTitleBasedOnSubtype(ticketSubtype: String): Int{
        return when (ticketSubtype){
            TicketSubtype.SOLD_OUT -> R.string.sold_out_product_title
            TicketSubtype.FAULT_VM_ND -> R.string.vm_not_works_label
            TicketSubtype.FAULT_VM_OFF -> R.string.vm_turn_off_label
            TicketSubtype.FAULT_RED_LED_ON -> R.string.box_only_red_led_turn_on_label
            TicketSubtype.FAULT_LED_OFF -> R.string.box_all_leds_turn_off_label
            TicketSubtype.CREDIT_WALLET,
            TicketSubtype.CREDIT_CURRENCY_BLOCKED -> R.string.vm_recharge_issue_title
            TicketSubtype.CREDIT_FRIDGE -> R.string.unauthorized_fridge_charge_history_title
            TicketSubtype.CREDIT_OTHER -> R.string.other_problem_bottom_sheet
            TicketSubtype.CREDIT_PAYPAL -> R.string.online_recharge_issue_title
            TicketSubtype.CREDIT_PRODUCT_BLOCKED -> R.string.product_blocked_problem_bottom_sheet
            TicketSubtype.CREDIT_PRODUCT_DELIVERY -> R.string.product_delivery_problem_bottom_sheet
            TicketSubtype.CREDIT_NO_CREDIT -> R.string.credit_zero_problem_bottom_sheet
            TicketSubtype.FRIDGE -> R.string.report_fridge_reservation_card_title
            TicketSubtype.CREDIT_OTP -> R.string.cash_point_credit_issue_title
            else -> 0
        }
    }

    /**
     * Covers fewer subtypes than the title lookup; for example CREDIT_PAYPAL, CREDIT_OTP and
     * CREDIT_OTHER fall to 0 here.
     */
    fun getCardSubTitleBasedOnSubtype(ticketSubtype: String): Int{
        return when (ticketSubtype){
            TicketSubtype.SOLD_OUT -> R.string.product_soldout_subtitle
            TicketSubtype.FAULT_VM_ND -> R.string.report_red_led_on
            TicketSubtype.FAULT_VM_OFF -> R.string.no_led_on_subtitle
            TicketSubtype.FAULT_RED_LED_ON -> R.string.red_led_on_history_card
            TicketSubtype.FAULT_LED_OFF -> R.string.no_led_on_subtitle
            TicketSubtype.CREDIT_FRIDGE -> R.string.unauthorized_fridge_charge_history_title
            TicketSubtype.CREDIT_PRODUCT_BLOCKED -> R.string.dispensing_detail_blocked
            TicketSubtype.CREDIT_PRODUCT_DELIVERY -> R.string.product_dispensing_adapter_subtitle
            TicketSubtype.CREDIT_NO_CREDIT -> R.string.zero_credit_subtitle_issue
            TicketSubtype.FRIDGE -> R.string.report_fridge_reservation_card_sub_title
            else -> 0
        }
    }

    /**
     * Values compared by exact, case-sensitive string equality in the when branches above.
     */
    object TicketStatus {
        const val OPEN = "OPEN"
        const val REFUNDED = "REFUNDED"
        const val CLOSED = "CLOSED"
        const val WORKING = "WORKING"

    }

    object TicketType {
        const val FAULT = "FAULT"
        const val SOLD_OUT = "SOLD_OUT"
        const val CREDIT = "CREDIT"
        const val FRIDGE = "FRIDGE"

    }

    /**
     * SOLD_OUT and FRIDGE have the same string values as their TicketType counterparts, so one raw
     * value can match in either lookup.
     */
    object TicketSubtype {
        const val SOLD_OUT = "SOLD_OUT"
        const val FAULT_VM_ND = "FAULT_VM_ND"
        const val FAULT_VM_OFF = "FAULT_VM_OFF"
        const val FAULT_RED_LED_ON = "FAULT_RED_LED_ON"
        const val FAULT_LED_OFF = "FAULT_LED_OFF"
        const val CREDIT_CURRENCY_BLOCKED = "CREDIT_CURRENCY_BLOCKED"
        const val CREDIT_WALLET = "CREDIT_WALLET"
        const val CREDIT_FRIDGE = "CREDIT_FRIDGE"
        const val CREDIT_OTP = "CREDIT_OTP"
        const val CREDIT_PAYPAL = "CREDIT_PAYPAL"
        const val CREDIT_OTHER = "CREDIT_OTHER"
        const val CREDIT_PRODUCT_BLOCKED = "CREDIT_PRODUCT_BLOCKED"
        const val CREDIT_PRODUCT_DELIVERY = "CREDIT_PRODUCT_DELIVERY"
        const val CREDIT_NO_CREDIT = "CREDIT_NO_CREDIT"
        const val FRIDGE = "FRIDGE"

    }
}
