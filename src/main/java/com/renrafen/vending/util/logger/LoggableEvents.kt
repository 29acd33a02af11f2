/*
 * Keeps two fixed registries for the app's event logging: one gives each Events value an Android
 * log priority, and a shorter one marks events to be logged whatever their level. Both lists are
 * filled once in the object's init block, and nothing shown adds or removes entries afterwards.
 * getLogLevelInteger turns a level name into a priority. getEvent fetches an event's registered
 * priority, and checkEventToLogEver asks whether an event name is in the always-logged set. Every
 * lookup is a linear scan over a list that returns the first match, so a missing entry yields null
 * or false rather than an exception.
 */
package com.renrafen.vending.util.logger

import android.util.Log

object LoggableEvents {

    /**
     * Pairs each registered event with its Android priority. Order only matters to getEvent, which
     * returns the first entry whose eventType matches. Three Events constants have no entry here,
     * so lookups for them come back null.
     */
    private val events: ArrayList<LoggableEventModel> = ArrayList()
    /**
     * Stored as enum values but queried by name string in checkEventToLogEver. Each of its nine
     * entries is also registered in events with Log.INFO, so getEvent reports INFO for all of
     * them.
     */
    private val alwaysLogEvents: ArrayList<Events> = ArrayList()

    /**
     * As a Kotlin object, LoggableEvents runs this block once, under JVM class initialisation, the
     * first time it is accessed. Both lists are therefore complete before any of the methods below
     * can read them.
     */
    init {
        // these events are always logged, whatever their level
        alwaysLogEvents.add(Events.BACKGROUND_START)
        alwaysLogEvents.add(Events.APP_INIT)
        alwaysLogEvents.add(Events.SYNC_CREDIT)
        alwaysLogEvents.add(Events.RECAPTCHA_ERROR)
        alwaysLogEvents.add(Events.RECAPTCHA_SUCCESS)
        alwaysLogEvents.add(Events.HMS_INIT)
        alwaysLogEvents.add(Events.HMS_INIT_SUCCESS)
        alwaysLogEvents.add(Events.HMS_INIT_ERROR)
        alwaysLogEvents.add(Events.APP_STATUS)


        // Priorities are the Android Log constants: VERBOSE 2, DEBUG 3, INFO 4, ERROR 6. The
        // entries at VERBOSE here therefore hold the lowest priority in the table.
        events.add(LoggableEventModel(Events.ON_CHARACTERISTIC_CHANGE, Log.VERBOSE))
        events.add(LoggableEventModel(Events.NETWORK_CONNECTION_CHECK_CALLBACK, Log.VERBOSE))
        events.add(LoggableEventModel(Events.NETWORK_CONNECTION_CHECK_CAPABILITY, Log.VERBOSE))
        events.add(LoggableEventModel(Events.ON_CONNECTION_STATE_CHANGE, Log.VERBOSE))
        events.add(LoggableEventModel(Events.ON_CHARACTERISTIC_WRITE_ACK, Log.VERBOSE))
        events.add(LoggableEventModel(Events.UPDATE_TRANSACTION_START, Log.VERBOSE))
        events.add(LoggableEventModel(Events.UPDATE_TRANSACTION_END, Log.VERBOSE))
        events.add(LoggableEventModel(Events.UPDATE_TRANSACTION_ERROR, Log.VERBOSE))
        events.add(LoggableEventModel(Events.INSERT_TRANSACTION_SUCCESS, Log.VERBOSE))
        events.add(LoggableEventModel(Events.WRITE_GATT_SUCCESS, Log.VERBOSE))
        // Priorities are chosen per event and do not follow the grouping of names.
        // NOTIFICATION_ELAB_ERROR sits at DEBUG, while the diagnostic events further down are all
        // registered at ERROR.
        events.add(LoggableEventModel(Events.NOTIFICATION_ELAB_COMPLETE, Log.DEBUG))
        events.add(LoggableEventModel(Events.NOTIFICATION_ELAB_ERROR, Log.DEBUG))
        events.add(LoggableEventModel(Events.BROADCASTING_ACK, Log.VERBOSE))
        events.add(LoggableEventModel(Events.NOT_BROADCASTING_ACK, Log.DEBUG))
        events.add(LoggableEventModel(Events.BROADCAST_ACK_RECEIVED, Log.VERBOSE))
        events.add(LoggableEventModel(Events.BEGIN_SCAN, Log.DEBUG))
        events.add(LoggableEventModel(Events.END_SCAN, Log.DEBUG))
        events.add(LoggableEventModel(Events.BEGIN_CONNECTION, Log.DEBUG))
        events.add(LoggableEventModel(Events.CONNECTION_SUCCESSFUL, Log.DEBUG))
        // This run of ERROR entries covers failures and also the four DIAGNOSTIC_ events.
        // DIAGNOSTIC_START and DIAGNOSTIC_END therefore carry the same priority as
        // CONNECTION_ERROR.
        events.add(LoggableEventModel(Events.CONNECTION_ERROR, Log.ERROR))
        events.add(LoggableEventModel(Events.WRITE_ERROR, Log.ERROR))
        events.add(LoggableEventModel(Events.READ_ERROR, Log.ERROR))
        events.add(LoggableEventModel(Events.USER_BANNED, Log.ERROR))
        events.add(LoggableEventModel(Events.FRIDGE_STATUS, Log.ERROR))
        events.add(LoggableEventModel(Events.EXPIRED_SESSION, Log.ERROR))
        events.add(LoggableEventModel(Events.ANTICHEAT, Log.ERROR))
        events.add(LoggableEventModel(Events.DIAGNOSTIC_START, Log.ERROR))
        events.add(LoggableEventModel(Events.DIAGNOSTIC_NO_VM_FOUND, Log.ERROR))
        events.add(LoggableEventModel(Events.DIAGNOSTIC_DISABLED_SCAN, Log.ERROR))
        events.add(LoggableEventModel(Events.DIAGNOSTIC_END, Log.ERROR))
        events.add(LoggableEventModel(Events.NOTIFICATION_RECEIVED, Log.DEBUG))
        events.add(LoggableEventModel(Events.DISC_ON_NOTIFICATION, Log.DEBUG))
        events.add(LoggableEventModel(Events.BEGIN_NOTIFICATION_ELAB, Log.DEBUG))
        events.add(LoggableEventModel(Events.WRITING_ACK, Log.DEBUG))
        events.add(LoggableEventModel(Events.WRITING_ACK_P_ON_DISC, Log.DEBUG))
        events.add(LoggableEventModel(Events.WRITING_ACK_CR_ON_DISC, Log.DEBUG))
        events.add(LoggableEventModel(Events.WRITING_ACK_R_ON_DISC, Log.DEBUG))
        events.add(LoggableEventModel(Events.ERROR_WRITING_ACK_ON_DISC, Log.DEBUG))

        events.add(LoggableEventModel(Events.ACK_WRITTEN, Log.DEBUG))
        events.add(LoggableEventModel(Events.ACK_DECRYPT_ERROR, Log.DEBUG))
        events.add(LoggableEventModel(Events.BROADCASTING_NOTIFICATION, Log.VERBOSE))
        events.add(LoggableEventModel(Events.TAP_FOREGROUND, Log.DEBUG))
        events.add(LoggableEventModel(Events.TAP_BACKGROUND, Log.DEBUG))
        events.add(LoggableEventModel(Events.SCAN_VM, Log.DEBUG))
        events.add(LoggableEventModel(Events.LOCAL_CREDIT_WRITTEN, Log.DEBUG))
        // Wrapped over several lines only because of the long constant name. It is registered at
        // DEBUG like the plain LOCAL_CREDIT_WRITTEN entry above.
        events.add(
            LoggableEventModel(
                Events.LOCAL_CREDIT_WRITTEN_WELFARE_CREDIT,
                Log.DEBUG
            )
        )
        events.add(
            LoggableEventModel(
                Events.LOCAL_CREDIT_WRITTEN_WELFARE_CREDIT_AND_WALLET_CREDIT,
                Log.DEBUG
            )
        )
        events.add(LoggableEventModel(Events.WRITE_WELCOME, Log.DEBUG))
        events.add(LoggableEventModel(Events.END_CONNECTION, Log.DEBUG))
        // APP_INIT and BACKGROUND_START are also in alwaysLogEvents. Their priority here is INFO,
        // which is what getEvent returns for them.
        events.add(LoggableEventModel(Events.APP_INIT, Log.INFO))
        events.add(LoggableEventModel(Events.BACKGROUND_START, Log.INFO))
        events.add(LoggableEventModel(Events.RECHARGE_VIEW_OPENED, Log.DEBUG))
        events.add(LoggableEventModel(Events.PAYPAL_BEGIN, Log.DEBUG))
        events.add(LoggableEventModel(Events.PAYPAL_END, Log.DEBUG))
        events.add(LoggableEventModel(Events.SWITCH_WALLET, Log.DEBUG))
        events.add(LoggableEventModel(Events.FAQ_TICKET, Log.DEBUG))
        events.add(LoggableEventModel(Events.FAQ_USER_SUPPORT, Log.DEBUG))
        events.add(LoggableEventModel(Events.RBK_MONEY_BEGIN, Log.DEBUG))
        events.add(LoggableEventModel(Events.RBK_MONEY_END, Log.DEBUG))
        events.add(LoggableEventModel(Events.ADYEN_RESPONSE, Log.DEBUG))
        events.add(LoggableEventModel(Events.ADYEN_BEGIN, Log.DEBUG))
        events.add(LoggableEventModel(Events.ADYEN_END, Log.DEBUG))
        events.add(LoggableEventModel(Events.SNE, Log.ERROR))
        events.add(LoggableEventModel(Events.START_CONNECTION_INIT, Log.DEBUG))
        events.add(LoggableEventModel(Events.START_CONNECTION_ERROR, Log.ERROR))
        events.add(LoggableEventModel(Events.DELETE_ACCOUNT, Log.DEBUG))
        events.add(LoggableEventModel(Events.WELFARE_SERVICE_CHOOSEN, Log.DEBUG))
        events.add(LoggableEventModel(Events.TRANSACTION_WRITTEN, Log.DEBUG))
        events.add(LoggableEventModel(Events.TRANSACTION_NOT_WRITTEN, Log.DEBUG))
        events.add(LoggableEventModel(Events.DUPLICATE_TRANSACTION, Log.DEBUG))
        events.add(LoggableEventModel(Events.USER_NOT_FOUND_EXCEPTION, Log.DEBUG))
        // SYNC_CREDIT is always-logged and sits at INFO. The other SYNC_ entries around it are
        // DEBUG and are not in alwaysLogEvents.
        events.add(LoggableEventModel(Events.SYNC_CREDIT, Log.INFO))
        events.add(LoggableEventModel(Events.SYNC_BAD_REQUEST, Log.DEBUG))
        events.add(LoggableEventModel(Events.SYNC_TRANSACTION_START, Log.DEBUG))
        events.add(LoggableEventModel(Events.SYNC_TRANSACTION_SUCCESS, Log.DEBUG))
        events.add(LoggableEventModel(Events.SYNC_TRANSACTION_ERROR, Log.DEBUG))
        events.add(LoggableEventModel(Events.BEGIN_BLE_FLOW_ERROR, Log.DEBUG))
        events.add(LoggableEventModel(Events.VM_SERVICE_CHOOSEN, Log.DEBUG))
        events.add(LoggableEventModel(Events.WRONG_APP_DETECTED, Log.DEBUG))
        events.add(LoggableEventModel(Events.SYNC_BAN, Log.DEBUG))
        events.add(LoggableEventModel(Events.VOLLEY_REQUEST_ERROR, Log.DEBUG))
        events.add(LoggableEventModel(Events.DISCONNECTION_SETTINGS, Log.DEBUG))
        events.add(LoggableEventModel(Events.SYNC_NETWORK_CALL_ERROR, Log.DEBUG))
        events.add(LoggableEventModel(Events.SYNC_NETWORK_TYPE_UNKNOWN, Log.DEBUG))
        events.add(LoggableEventModel(Events.SYNC_NETWORK_TRANSACTION_NOT_FOUND, Log.DEBUG))
        events.add(LoggableEventModel(Events.SYNC_NETWORK_NO_CONNECTION, Log.DEBUG))
        events.add(LoggableEventModel(Events.STOP_SYNC_TRANSACTION_FOR_RECOVERY, Log.DEBUG))
        events.add(LoggableEventModel(Events.START_SYNC_TRANSACTION_FOR_RECOVERY, Log.DEBUG))
        events.add(LoggableEventModel(Events.INIT_SYNC_TRANSACTION_THREAD, Log.DEBUG))
        events.add(LoggableEventModel(Events.WRITE_TRANSACTION_ON_LOCAL_DB, Log.DEBUG))
        events.add(LoggableEventModel(Events.ONLINE_PAYMENT_BEGIN, Log.DEBUG))
        events.add(LoggableEventModel(Events.ONLINE_PAYMENT_RESPONSE, Log.DEBUG))
        events.add(LoggableEventModel(Events.ONLINE_PAYMENT_FINALIZE, Log.DEBUG))
        events.add(LoggableEventModel(Events.ONLINE_PAYMENT_FINALIZE_SUCCESS, Log.DEBUG))
        events.add(LoggableEventModel(Events.ONLINE_PAYMENT_FINALIZE_ERROR, Log.DEBUG))
        events.add(LoggableEventModel(Events.ONLINE_PAYMENT_STATUS, Log.DEBUG))
        events.add(LoggableEventModel(Events.ONLINE_PAYMENT_CONFIRM, Log.DEBUG))
        events.add(LoggableEventModel(Events.ONLINE_PAYMENT_END, Log.DEBUG))
        events.add(LoggableEventModel(Events.RECOVERY_START, Log.DEBUG))
        events.add(LoggableEventModel(Events.RECOVERY_SUCCESS, Log.DEBUG))
        events.add(LoggableEventModel(Events.RECOVERY_ERROR, Log.DEBUG))
        events.add(LoggableEventModel(Events.FRIDGE_BALANCE_BEGIN, Log.DEBUG))
        events.add(LoggableEventModel(Events.FRIDGE_BALANCE_RESPONSE, Log.DEBUG))
        events.add(LoggableEventModel(Events.FRIDGE_BALANCE_FINALIZE, Log.DEBUG))
        events.add(LoggableEventModel(Events.FRIDGE_BALANCE_FINALIZE_SUCCESS, Log.DEBUG))
        events.add(LoggableEventModel(Events.FRIDGE_BALANCE_FINALIZE_ERORR, Log.DEBUG))
        // Both reCAPTCHA outcomes, error included, are registered at INFO rather than ERROR. They
        // are also both in alwaysLogEvents.
        events.add(LoggableEventModel(Events.RECAPTCHA_ERROR, Log.INFO))
        events.add(LoggableEventModel(Events.RECAPTCHA_SUCCESS, Log.INFO))
        events.add(LoggableEventModel(Events.HMS_INIT, Log.INFO))
        events.add(LoggableEventModel(Events.HMS_INIT_SUCCESS, Log.INFO))
        events.add(LoggableEventModel(Events.HMS_INIT_ERROR, Log.INFO))
        // This entry is at INFO like the always-logged events but is not in alwaysLogEvents. So
        // checkEventToLogEver("VM_CONNECTION_TIME_IN_MILLIS") returns false.
        events.add(LoggableEventModel(Events.VM_CONNECTION_TIME_IN_MILLIS, Log.INFO))
        events.add(LoggableEventModel(Events.FREE_VEND_CHOOSEN_VM, Log.DEBUG))
        events.add(LoggableEventModel(Events.DISCOUNT_CHOOSEN_VM, Log.DEBUG))
        events.add(LoggableEventModel(Events.SURCHARGE_CHOOSEN_VM, Log.DEBUG))
        events.add(LoggableEventModel(Events.REVERSE_CHOOSEN_VM, Log.DEBUG))
        events.add(LoggableEventModel(Events.WALLET_CHOOSEN_VM, Log.DEBUG))
        events.add(LoggableEventModel(Events.CREDIT_CARD_CHOOSEN_VM, Log.DEBUG))
        events.add(LoggableEventModel(Events.VM_SERVICE_CHOOSEN_VM, Log.DEBUG))
        events.add(LoggableEventModel(Events.WELFARE_SRVICE_CHOOSEN_VM, Log.DEBUG))
        events.add(LoggableEventModel(Events.START_UP_TIME_IN_MILLIS, Log.DEBUG))
        events.add(LoggableEventModel(Events.TAP_NFC_INTENT_LAUNCHED_FROM_HISTORY, Log.DEBUG))
        // APP_STATUS is the last entry and the ninth always-logged event at INFO. Its position
        // does not matter, since each constant is registered only once.
        events.add(LoggableEventModel(Events.APP_STATUS, Log.INFO))
    }

    /**
     * Matches the name exactly and case-sensitively against five Log levels. For example, "DEBUG"
     * gives Log.DEBUG (3) and "ASSERT" gives Log.ASSERT (7). Any other string, including "WARN",
     * "debug" or an empty string, falls to the else branch and returns EventsLog.OFF.
     */
    fun getLogLevelInteger(levelString: String): Int = when(levelString){
        "INFO" -> Log.INFO
        "DEBUG" -> Log.DEBUG
        "ERROR" -> Log.ERROR
        "VERBOSE" -> Log.VERBOSE
        "ASSERT" -> Log.ASSERT
        else -> EventsLog.OFF
    }


    /**
     * Scans events for the first model whose eventType equals the argument. It returns null for
     * constants never added in init, such as XPAY_END, so callers must handle a null result.
     */
    fun getEvent(event: Events): LoggableEventModel? {
        return events.find { it.eventType == event }
    }

    /**
     * Compares enum constant names with the given string, exactly and case-sensitively. "APP_INIT"
     * returns true, while "app_init" or "ADYEN_BEGIN" return false. Unlike getEvent, it takes a
     * String, so a caller holding an enum must pass its name.
     */
    fun checkEventToLogEver(eventName: String): Boolean {
        return alwaysLogEvents.find { it.name == eventName } != null
    }
    // region logging events

    enum class Events {
        /**
         * Declaration order fixes each constant's ordinal and is independent of the order in which
         * init registers entries. checkEventToLogEver matches against these exact names, so
         * renaming a constant changes which strings it accepts.
         */
        BEGIN_SCAN,
        UPDATE_TRANSACTION_START,
        UPDATE_TRANSACTION_END,
        UPDATE_TRANSACTION_ERROR,
        INSERT_TRANSACTION_SUCCESS,
        END_SCAN,
        BEGIN_CONNECTION,
        CONNECTION_SUCCESSFUL,
        CONNECTION_ERROR,
        WRITE_ERROR,
        WRITE_GATT_SUCCESS,
        READ_ERROR,
        WRITE_WELCOME,
        USER_BANNED,
        FRIDGE_STATUS,
        SYNC_TRANSACTION_START,
        SYNC_TRANSACTION_SUCCESS,
        SYNC_TRANSACTION_ERROR,
        BEGIN_BLE_FLOW_ERROR,
        EXPIRED_SESSION,
        ANTICHEAT,
        DIAGNOSTIC_START,
        DIAGNOSTIC_NO_VM_FOUND,
        DIAGNOSTIC_DISABLED_SCAN,
        DIAGNOSTIC_END,
        BROADCASTING_NOTIFICATION,
        NOTIFICATION_RECEIVED,
        DISC_ON_NOTIFICATION,
        BEGIN_NOTIFICATION_ELAB,
        NOTIFICATION_ELAB_ERROR,
        NOTIFICATION_ELAB_COMPLETE,
        WRITING_ACK,
        WRITING_ACK_P_ON_DISC,
        WRITING_ACK_CR_ON_DISC,
        WRITING_ACK_R_ON_DISC,
        ERROR_WRITING_ACK_ON_DISC,
        ACK_WRITTEN,
        ACK_DECRYPT_ERROR,
        BROADCASTING_ACK,
        NOT_BROADCASTING_ACK,
        BROADCAST_ACK_RECEIVED,
        TAP_FOREGROUND,
        TAP_BACKGROUND,
        SCAN_VM,
        LOCAL_CREDIT_WRITTEN,
        PAYPAL_END,
        END_CONNECTION,
        APP_INIT,
        BACKGROUND_START,
        RECHARGE_VIEW_OPENED,
        PAYPAL_BEGIN,
        SWITCH_WALLET,
        FAQ_USER_SUPPORT,
        FAQ_TICKET,
        /**
         * XPAY_END and XPAY_OS_BACKPRESS are declared but never added to events or
         * alwaysLogEvents. getEvent returns null for them and checkEventToLogEver returns false.
         */
        XPAY_END,
        XPAY_OS_BACKPRESS,
        RBK_MONEY_END,
        RBK_MONEY_BEGIN,
        ADYEN_END,
        ADYEN_BEGIN,
        ADYEN_RESPONSE,
        SNE,
        START_CONNECTION_INIT,
        START_CONNECTION_ERROR,
        DELETE_ACCOUNT,
        WELFARE_SERVICE_CHOOSEN,
        TRANSACTION_WRITTEN,
        TRANSACTION_NOT_WRITTEN,
        DUPLICATE_TRANSACTION,
        USER_NOT_FOUND_EXCEPTION,
        SYNC_CREDIT,
        SYNC_BAN,
        SYNC_BAD_REQUEST,
        VM_SERVICE_CHOOSEN,
        WRONG_APP_DETECTED,
        ON_CHARACTERISTIC_WRITE_ACK,
        ON_CHARACTERISTIC_CHANGE,
        ON_CONNECTION_STATE_CHANGE,
        NETWORK_CONNECTION_CHECK_CALLBACK,
        NETWORK_CONNECTION_CHECK_CAPABILITY,
        VOLLEY_REQUEST_ERROR,
        DISCONNECTION_SETTINGS,
        SYNC_NETWORK_CALL_ERROR,
        SYNC_NETWORK_TYPE_UNKNOWN,
        SYNC_NETWORK_TRANSACTION_NOT_FOUND,
        SYNC_NETWORK_NO_CONNECTION,
        STOP_SYNC_TRANSACTION_FOR_RECOVERY,
        START_SYNC_TRANSACTION_FOR_RECOVERY,
        INIT_SYNC_TRANSACTION_THREAD,
        WRITE_TRANSACTION_ON_LOCAL_DB,
        /**
         * SYNC_LAST_TRANSACTION_READY_TO_SEND has no entry in events. getEvent returns null for
         * it, unlike the SYNC_ constants around it, which are all registered at DEBUG.
         */
        SYNC_LAST_TRANSACTION_READY_TO_SEND,
        ONLINE_PAYMENT_BEGIN,
        ONLINE_PAYMENT_RESPONSE,
        ONLINE_PAYMENT_FINALIZE,
        ONLINE_PAYMENT_FINALIZE_SUCCESS,
        ONLINE_PAYMENT_FINALIZE_ERROR,
        ONLINE_PAYMENT_STATUS,
        ONLINE_PAYMENT_CONFIRM,
        ONLINE_PAYMENT_END,
        RECOVERY_START,
        RECOVERY_SUCCESS,
        RECOVERY_ERROR,
        FRIDGE_BALANCE_BEGIN,
        FRIDGE_BALANCE_RESPONSE,
        FRIDGE_BALANCE_FINALIZE,
        FRIDGE_BALANCE_FINALIZE_SUCCESS,
        /**
         * The misspelled name is used as it stands by the events entry in init. Correcting it here
         * requires changing that entry, and any string passed to checkEventToLogEver, at the same
         * time.
         */
        FRIDGE_BALANCE_FINALIZE_ERORR,
        RECAPTCHA_ERROR,
        RECAPTCHA_SUCCESS,
        HMS_INIT,
        HMS_INIT_SUCCESS,
        HMS_INIT_ERROR,
        VM_CONNECTION_TIME_IN_MILLIS,
        FREE_VEND_CHOOSEN_VM,
        DISCOUNT_CHOOSEN_VM,
        SURCHARGE_CHOOSEN_VM,
        REVERSE_CHOOSEN_VM,
        WALLET_CHOOSEN_VM,
        CREDIT_CARD_CHOOSEN_VM,
        VM_SERVICE_CHOOSEN_VM,
        WELFARE_SRVICE_CHOOSEN_VM,
        START_UP_TIME_IN_MILLIS,
        LOCAL_CREDIT_WRITTEN_WELFARE_CREDIT,
        LOCAL_CREDIT_WRITTEN_WELFARE_CREDIT_AND_WALLET_CREDIT,
        TAP_NFC_INTENT_LAUNCHED_FROM_HISTORY,
        /**
         * Adding a constant here registers nothing on its own. Without a matching events.add in
         * init, getEvent returns null for it. It is treated as always-logged only if it is also
         * added to alwaysLogEvents. Kotlin accepts the trailing comma.
         */
        APP_STATUS,


    }

    // endregion

}
