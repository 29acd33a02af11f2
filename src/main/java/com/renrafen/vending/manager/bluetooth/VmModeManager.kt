/*
 * Builds the list of payment and promotion modes offered when the phone connects to a vending
 * machine, and the steps shown for the mode the user picks. Without a server answer,
 * calculateOfflineVmModes picks one free-vend or recycle mode from locally stored counts by
 * machine type and appends discount modes built from stored rules. With a server answer,
 * getOnlineModes turns the start-connection response into welfare, free-vend and payment-method
 * modes and sorts them. checkDuplicateAndAddWallet then edits such a list in place: it drops a
 * single-type free vend when a multi-type one is present and appends a wallet mode only when no
 * other mode takes precedence. Counts, wallet data and promos come from the DAO objects and from
 * the default Realm instance, which each method opens and closes within its own call.
 */
package com.renrafen.vending.manager.bluetooth

import android.content.res.Resources
import com.renrafen.vending.R
import com.renrafen.vending.manager.multiwallet.MultiWalletManager
import com.renrafen.vending.model.CreditCardMode
import com.renrafen.vending.model.DiscountSurchargeMode
import com.renrafen.vending.model.DiscountSurchargeWelfareMode
import com.renrafen.vending.model.FreeRecycleMode
import com.renrafen.vending.model.FreeVendMode
import com.renrafen.vending.model.FreeVendMultiTypeMode
import com.renrafen.vending.model.FreeVendWelfareCredit
import com.renrafen.vending.model.FreeVendWelfareMode
import com.renrafen.vending.model.LocalDiscountSurchargeMode
import com.renrafen.vending.model.PromoType
import com.renrafen.vending.model.SelectionRemoteWayToUse
import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.model.VmMode
import com.renrafen.vending.model.VmWayToUse
import com.renrafen.vending.model.WalletMode
import com.renrafen.vending.model.WelfareCardMode
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserPromoDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.persistence.realm.RealmManager
import com.renrafen.vending.util.WidgetUtil
import com.renrafen.vending.util.network.models.PaymentMethodResponse
import com.renrafen.vending.util.network.models.StartConnectionResponse
import com.renrafen.vending.util.toFormattedAmount
import io.realm.Realm
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Only Resources is kept, for every title, description and plural. No mutable state is held
 * between calls, so each method's result depends only on its arguments and the stored data it
 * reads.
 */
class VmModeManager(private val resources: Resources)
{

    /**
     * Returns at most one free-vend or recycle mode, chosen by vm.vmType 1 to 6, followed by every
     * mode from getDiscountModesActive. Other machine types, 8 for instance, get no free mode. A
     * null response leaves the discount part empty, so the result can be an empty list.
     */
    fun calculateOfflineVmModes(vm: VendingMachine, response: StartConnectionResponse?) : MutableList<VmMode>
    {
        val vmModesList: MutableList<VmMode> = mutableListOf()

        // Each branch reads the count for its category from UserDAO and adds a mode only when that
        // count is positive. A count of zero or less adds nothing.
        when(vm.vmType)
        {
            1 ->
            {
                val selectionNumInt = UserDAO.getWarmFreeVendNum()
                if (selectionNumInt > 0)
                {
                    val selectionTitle = resources.getString(R.string.mode_free_vend_warm_title)
                    // The count is passed twice: once to choose the plural form and once as the
                    // format argument. A count of 3 therefore picks the plural text and shows 3.
                    val selectionDescription = resources.getQuantityString(R.plurals.mode_free_vend_warm_description_format, selectionNumInt, selectionNumInt)

                    val freeVendMode = FreeVendMode(
                        selectionTitle,
                        selectionDescription,
                        R.drawable.arg_option_gift,
                        selectionNumInt)

                    vmModesList.add(freeVendMode)
                }
            }

            2 ->
            {
                val selectionNumInt = UserDAO.getColdFreeVendNum()
                if (selectionNumInt > 0)
                {
                    val selectionTitle = resources.getString(R.string.mode_free_vend_cold_title)
                    val selectionDescription = resources.getQuantityString(R.plurals.mode_free_vend_cold_description_format, selectionNumInt, selectionNumInt)

                    val freeVendMode = FreeVendMode(
                        selectionTitle,
                        selectionDescription,
                        R.drawable.arg_option_gift,
                        selectionNumInt)

                    vmModesList.add(freeVendMode)
                }
            }

            3 ->
            {
                val selectionNumInt = UserDAO.getSnackFreeVendNum()
                if (selectionNumInt > 0)
                {
                    val selectionTitle = resources.getString(R.string.mode_free_vend_snack_title)
                    // Snack, mixed and non-food machines share the generic plural text and differ
                    // only in title. Warm and cold machines have descriptions of their own.
                    val selectionDescription = resources.getQuantityString(R.plurals.mode_free_vend_generic_description_format, selectionNumInt, selectionNumInt)

                    val freeVendMode = FreeVendMode(
                        selectionTitle,
                        selectionDescription,
                        R.drawable.arg_option_gift,
                        selectionNumInt)

                    vmModesList.add(freeVendMode)
                }
            }

            4 ->
            {
                val selectionNumInt = UserDAO.getMixedFreeVendNum()
                if (selectionNumInt > 0)
                {
                    val selectionTitle = resources.getString(R.string.mode_free_vend_mixed_title)
                    val selectionDescription = resources.getQuantityString(R.plurals.mode_free_vend_generic_description_format, selectionNumInt, selectionNumInt)

                    val freeVendMode = FreeVendMode(
                        selectionTitle,
                        selectionDescription,
                        R.drawable.arg_option_gift,
                        selectionNumInt)

                    vmModesList.add(freeVendMode)
                }
            }

            5 ->
            {
                val selectionNumInt = UserDAO.getNonFoodFreeVendNum()
                if (selectionNumInt > 0)
                {
                    val selectionTitle = resources.getString(R.string.mode_free_vend_non_food_title)
                    val selectionDescription = resources.getQuantityString(R.plurals.mode_free_vend_generic_description_format, selectionNumInt, selectionNumInt)

                    val freeVendMode = FreeVendMode(
                        selectionTitle,
                        selectionDescription,
                        R.drawable.arg_option_gift,
                        selectionNumInt)

                    vmModesList.add(freeVendMode)
                }
            }

            6 ->
            {
                // Recycle machines use the recycle count and build a FreeRecycleMode with no
                // description, unlike the free-vend branches.
                val selectionNumInt = UserDAO.getFreeRecycleNum()
                if (selectionNumInt > 0)
                {
                    val selectionTitle = resources.getString(R.string.vm_type_recycle)

                    val freeVendMode = FreeRecycleMode(
                        selectionTitle,
                        null,
                        R.drawable.arg_tritech_big_icon,
                        selectionNumInt)

                    vmModesList.add(freeVendMode)
                }
            }
        }



        // Discount modes are appended after the free mode, so the free mode, when present, is
        // first in the returned list.
        vmModesList.addAll(getDiscountModesActive(vm, resources, response))

        return vmModesList
    }



    /**
     * The title carries the current wallet's balance as one string: the currency symbol followed
     * by the amount formatted with the wallet's decimal places. customPricesOnWallet is passed
     * through unchanged.
     */
    fun getWalletMode(customPricesOnWallet: Boolean): WalletMode
    {
        // The wallet is read and formatted inside use, which closes the Realm instance when the
        // block returns. Only the finished title string, the block's last expression, leaves the
        // block.
        val walletTitle = Realm.getDefaultInstance().use {

            val wallet = UserWalletDAO.getCurrentWallet(it)
            var currentWalletCredit: String? = WidgetUtil.formatCurrencyNoSymbol(wallet.walletCredit, wallet.walletCurrencyCode, wallet.walletDecimalPlaces)
            var currencySymbol = WidgetUtil.getCurrencySymbolAsString(wallet.walletCurrencyCode)
            // If either the formatted amount or the symbol is null, the title gets an empty amount
            // rather than a partial one.
            if (currentWalletCredit != null && currencySymbol != null) { currentWalletCredit = "$currencySymbol$currentWalletCredit" } else { currentWalletCredit = "" }

            resources.getString(R.string.mode_wallet_title_format,currentWalletCredit)
        }

        val walletDescription = resources.getString(R.string.mode_wallet_description)
        return WalletMode(walletTitle, walletDescription, R.drawable.arg_option_wallet, customPricesOnWallet)
    }



    /**
     * The title is the payment method's own name. The description shows the method's credit,
     * formatted with the current wallet's currency code and decimal places, since the method
     * supplies only the amount.
     */
    fun getWelfareCardMode(method: PaymentMethodResponse): WelfareCardMode {
        val walletCredit = Realm.getDefaultInstance().use {
            val wallet = UserWalletDAO.getCurrentWallet(it)
            var currentWalletCredit: String?
            currentWalletCredit = WidgetUtil.formatCurrencyNoSymbol(method.paymentMethodCredit, wallet.walletCurrencyCode, wallet.walletDecimalPlaces)
            val currencySymbol = WidgetUtil.getCurrencySymbolAsString(wallet.walletCurrencyCode)
            // As in getWalletMode, a null amount or a null symbol leaves an empty string instead
            // of a half-built amount.
            currentWalletCredit = if (currentWalletCredit != null && currencySymbol != null) "$currencySymbol$currentWalletCredit" else ""
            currentWalletCredit
        }

        val title = method.paymentMethodName.toString()
        val description = resources.getString(R.string.mode_welfare_card_description, walletCredit)
        val icon = R.drawable.ic_arg_welfare_coupon_big_icon

        return WelfareCardMode(title, description, icon)
    }



    /**
     * Maps one server payment method to a mode by its type text. Any type other than the three
     * handled returns null, and getOnlineModes skips null results.
     */
    fun getOnlinePaymentMethod(method: PaymentMethodResponse, walletCustomPrices: Boolean): VmMode?
    {
        return when(method.paymentMethodType)
        {
            "WELFARE_CARD" -> getWelfareCardMode(method)

            "WALLET" -> getWalletMode(walletCustomPrices)

            "CREDIT_CARD" -> {
                val title = resources.getString(R.string.mode_add_credit_card_title)
                val type = method.paymentMethodType
                val selectedMethodIcon = null
                var selectedMethod: CreditCardMode.CreditCardMethod? = null
                // A card is pre-selected only when id, identifier and name are all present. The
                // icon URL may still be null. If any of the three is missing, the mode carries no
                // selected card.
                if(method.paymentMethodId != null && method.paymentMethodIdentifier != null
                    && method.paymentMethodName != null) {
                    selectedMethod = CreditCardMode.CreditCardMethod(
                            method.paymentMethodId,
                            method.paymentMethodName,
                            method.paymentMethodIdentifier,
                            method.paymentMethodIconUrl)
                }
                CreditCardMode(title, selectedMethodIcon, R.drawable.arg_option_card, type, selectedMethod)
            }

            else -> null
        }
    }



    /**
     * Builds modes in three passes: welfare services, then machine services, then payment methods.
     * It then sorts with OnlineModesSortBy, so the final order comes from that comparator and not
     * from the order of the passes.
     */
    fun getOnlineModes(response: StartConnectionResponse): MutableList<VmMode>
    {
        val vmModesList: MutableList<VmMode> = mutableListOf()

        // Creating welfare service modes
        if (response.activeWelfareServices.isNotEmpty())
        {
            val activeServices = response.activeWelfareServices
            val defaultLanguage = Locale.getDefault()
            // One formatter serves every service in the loop and uses the device's default locale.
            val dateFormat = SimpleDateFormat("dd/MM/yyyy", defaultLanguage)

            for (service in activeServices)
            {
                val title = service.welfareServiceProfileDes
                val message = service.welfareServiceMessage
                val icon = R.drawable.arg_option_promo
                // When the service has an expiry time in milliseconds, the description is that
                // instant as a day/month/year date placed in the expire text. Without an expiry
                // time the description is null.
                val description = if (service.welfareServiceExpireTime != null)
                                    {
                                        val expireTime = Calendar.getInstance()
                                        expireTime.timeInMillis = service.welfareServiceExpireTime!!
                                        resources.getString(R.string.mode_expire_description_format, dateFormat.format(expireTime.time))
                                    }
                                    else
                                    {
                                        null
                                    }

                // Service types other than the three listed add no mode.
                when (service.welfareServiceType)
                {
                    "DISCOUNT" ->
                    {
                        // A discount service with no percentage is skipped entirely.
                        if (service.welfareServiceDiscountPerc != null)
                        {
                            // The value passed on is 100 minus the server's percentage. For
                            // example, 15 becomes 85.
                            val discountPerc = getDiscountSurchargePercent(service.welfareServiceDiscountPerc!!)
                            val customPrices = response.toUseCustomPrices
                            val selections = service.welfareServiceVmSelections
                            val selectedService = service.welfareServiceId
                            // A missing profile id becomes an empty string. The other two branches
                            // below do the same.
                            val welfareServiceProfileId = service.welfareServiceProfileId ?: ""
                            val discountSurchargeWelfareMode = DiscountSurchargeWelfareMode(title, description, icon, discountPerc, customPrices, selections, selectedService, message, numSelection = 1, welfareServiceProfileId)
                            vmModesList.add(discountSurchargeWelfareMode)
                        }
                    }

                    "WELFARE_CREDIT" ->
                    {
                        val remainingLabel = resources.getString(R.string.start_connection_remaining_label)
                        // This branch needs a remaining value; a null one throws at the !! here.
                        // The BigDecimal is built from the value's text, so it starts from the
                        // digits as printed before toFormattedAmount formats them.
                        val creditLabel = BigDecimal(service.welfareServiceRemainingValue!!.toString()).toFormattedAmount()
                        val creditDescription = "$remainingLabel $creditLabel"
                        val icon = R.drawable.arg_option_gift
                        val selections = service.welfareServiceVmSelections
                        val selectedService = service.welfareServiceId
                        val freeVendsAvailable = service.welfareServiceRemainingValue
                        val customPrices = response.toUseCustomPrices
                        val welfareServiceProfileId = service.welfareServiceProfileId ?: ""
                        val freeVendWelfareCredit = FreeVendWelfareCredit(title, creditDescription, icon, numSelection = 1, selections, selectedService, message, freeVendsAvailable, customPrices, welfareServiceProfileId)
                        vmModesList.add(freeVendWelfareCredit)
                    }

                    "FREE_VEND" ->
                    {
                        val remainingLabel = resources.getString(R.string.start_connection_remaining_label)
                        // Both the shown text and the count passed on come from the same toInt
                        // conversion, so they agree.
                        val freeVendsAvailable = service.welfareServiceRemainingValue!!.toInt()
                        val burnDescription = "$remainingLabel $freeVendsAvailable"
                        val icon = R.drawable.arg_option_gift
                        val selections = service.welfareServiceVmSelections
                        val selectedService = service.welfareServiceId
                        val burnsAvailable = service.welfareServiceRemainingValue!!.toInt()
                        val welfareServiceProfileId = service.welfareServiceProfileId ?: ""
                        val freeVendWelfareMode = FreeVendWelfareMode(title, burnDescription, icon, numSelection = 1, selections, selectedService, message, burnsAvailable, welfareServiceProfileId)
                        vmModesList.add(freeVendWelfareMode)
                    }
                }
            }
        }

        // Creating vm services modes
        if (response.activeVmServices.isNotEmpty())
        {
            for (service in response.activeVmServices)
            {
                // Only FREE_VEND machine services with at least one selection become modes. Other
                // service types and empty selection maps are ignored.
                if (service.vmServiceType == "FREE_VEND")
                {
                    if (service.vmServiceSelections.isNotEmpty())
                    {
                        var totalFreeVends = 0

                        // Categories are the distinct values of the selection map, so several
                        // selections in one category count that category once. For values 1, 1 and
                        // 3, the total is the warm count plus the snack count.
                        val usedCategories = service.vmServiceSelections.values.distinct()
                        for (category in usedCategories)
                        {
                            // Category 6 and any value outside 1 to 5 contribute 0. A total of 0
                            // still produces the mode, because only an empty selection map
                            // prevents it.
                            val freeVendNum = when (category)
                                                {
                                                    1 -> UserDAO.getWarmFreeVendNum()
                                                    2 -> UserDAO.getColdFreeVendNum()
                                                    3 -> UserDAO.getSnackFreeVendNum()
                                                    4 -> UserDAO.getMixedFreeVendNum()
                                                    5 -> UserDAO.getNonFoodFreeVendNum()
                                                    else -> 0
                                                }
                            totalFreeVends += freeVendNum
                        }

                        val vmService = FreeVendMultiTypeMode(title = resources.getString(R.string.mode_free_vend_multi_type_title),
                            description = service.vmServiceMessage,
                            icon = R.drawable.arg_option_gift,
                            numSelections = totalFreeVends, // Indica il numero totale di free vend disponibili da tutte le categorie
                            selections = service.vmServiceSelections,
                            vmServiceMessage = service.vmServiceMessage)
                        vmModesList.add(vmService)
                    }
                }
            }
        }

        // Creating payment methods modes
        if (response.paymentMethods.isNotEmpty())
        {
            for (method in response.paymentMethods)
            {
                // Every payment method gets the response's custom-price flag. Only the wallet
                // branch of getOnlinePaymentMethod uses it.
                val vmMode = getOnlinePaymentMethod(method, walletCustomPrices = response.toUseCustomPrices)
                if (vmMode != null)
                {
                    vmModesList.add(vmMode)
                }
            }
        }

        // Sorting list
        if (vmModesList.size > 1)
        {
            vmModesList.sortWith(OnlineModesSortBy())
        }
        return vmModesList
    }



    /**
     * Edits vmModeList in place and returns nothing. First a FreeVendMode is dropped when a
     * multi-type mode exists. Then a wallet mode may be appended. Finally the list is re-sorted
     * with CheckDuplicateAndAddWalletSortBy.
     */
    fun checkDuplicateAndAddWallet(vmModeList: MutableList<VmMode>, vm: VendingMachine, walletCustomPrices: Boolean, freeVendPriority: Boolean)
    {


        //Controllo se sono contenuti nello stesso tempo multi tipo e single, se trovo sia multi che free vend elimino l'oggetto free vend
        val vmServiceMultiType = vmModeList.firstOrNull {it is FreeVendMultiTypeMode }
        if(vmServiceMultiType != null)
        {
            // Only one FreeVendMode is removed, the first one found, even if the list holds more.
            val vmServiceFreeVend = vmModeList.firstOrNull {it is FreeVendMode}
            if(vmServiceFreeVend != null)
            {
                vmModeList.remove(vmServiceFreeVend)
            }
        }


        var addWallet = false

        // Machine types 6 and 8 never get a wallet mode here. Only the removal above and the sort
        // below apply to them.
        if (vm.vmType != 6 && vm.vmType != 8)
        {
            //Check mode free vend unico in sessione
            val vmService = vmModeList.firstOrNull {it is FreeVendMode}
            // The two nested FreeVendMode checks combine like this. With no FreeVendMode, the code
            // goes on to the welfare checks. With a FreeVendMode and freeVendPriority false, the
            // else branch below adds the wallet directly. With a FreeVendMode and freeVendPriority
            // true, no wallet is added.
            if (vmService == null || !freeVendPriority)
            {
                //Check if free vend freevend con codice in sessione
                val vmService = vmModeList.firstOrNull {it is FreeVendMode}
                if ( vmService == null || freeVendPriority)
                {
                    //Check if welfare is already contained in list (with no selections)
                    val vmService = vmModeList.firstOrNull { it is FreeVendWelfareMode && it.selections.isNullOrEmpty() }
                    if (vmService == null)
                    {
                        //Check if welfare credit is already contained in list (with no selections)
                        val vmService = vmModeList.firstOrNull { it is FreeVendWelfareCredit && it.selections.isNullOrEmpty() }
                        if (vmService == null)
                        {

                            //Check free Vend multiType is already contained in list (with no selections)
                            val vmService = vmModeList.firstOrNull { it is FreeVendMultiTypeMode && it.selections.isNullOrEmpty() }
                            if (vmService == null)
                            {
                                //Check if discount is already contained in list
                                val vmService = vmModeList.firstOrNull { it is DiscountSurchargeWelfareMode && it.selections.isNullOrEmpty() }
                                if (vmService == null)
                                {
                                    val vmService = vmModeList.firstOrNull { it is LocalDiscountSurchargeMode }
                                    if (vmService == null)
                                    {
                                        addWallet = true
                                    }
                                }
                            }
                        }
                        else
                        {
                            addWallet = true
                        }
                    }
                }
                else
                {
                    addWallet = true
                }
            }
        }

        if (addWallet)
        {
            vmModeList.add(getWalletMode(walletCustomPrices))
        }

        // The sort runs after the wallet is added, so the wallet's final position comes from the
        // comparator.
        if (vmModeList.size > 1)
        {
            vmModeList.sortWith(CheckDuplicateAndAddWalletSortBy())
        }
    }

    /**
     * Turns a percentage taken off into a percentage of the price paid. 20 gives 80 and 0 gives
     * 100. A negative input such as -10 gives 110, which getDiscountModesActive titles as a
     * surcharge.
     */
    private fun getDiscountSurchargePercent(percentage: Int): Int
    {
        return 100 - percentage
    }


    /**
     * Reads the stored discount and surcharge rules for the logged user and that user's current
     * wallet brand. A rule yields a mode only when the response has an active promo with a
     * description, and each such mode is built from that same promo, not from the rule's own
     * fields.
     */
    private fun getDiscountModesActive(vm: VendingMachine, resources: Resources, response: StartConnectionResponse?): MutableList<DiscountSurchargeMode>
    {
        val resultList: MutableList<DiscountSurchargeMode> = mutableListOf()

        Realm.getDefaultInstance().use {

            val currentUserId = UserDAO.getLoggedUserId()
            val currentWalletId = MultiWalletManager.getCurrentWalletBrandByUserId(currentUserId)
            val discSurchargeList = RealmManager.getDiscountSurchargeList(userId = currentUserId, walletBrand = currentWalletId, realm = it)

            // One mode per stored rule, built from the promo currently active on the server
            for (rule in discSurchargeList)
            {
                if (response != null && response.activePromo?.promoDescription != null)
                {
                    // Once a description is present, promoDiscountPerc must be non-null or the !!
                    // throws. A promo of 10 gives 90 and the discount title. A promo of -5 gives
                    // 105 and the surcharge title.
                    val discountSurchargePerc = getDiscountSurchargePercent(response.activePromo!!.promoDiscountPerc!!.toInt())
                    val descriptionFormatId = if (discountSurchargePerc <= 100) { R.string.mode_discount_title_format } else { R.string.mode_surcharge_title_format }
                    val title = resources.getString(descriptionFormatId, "$discountSurchargePerc%")

                    resultList.add(LocalDiscountSurchargeMode(
                        title = title,
                        description = response.activePromo!!.promoDescription,
                        icon = R.drawable.arg_option_promo,
                        discountPerc = discountSurchargePerc,
                        customPricesOnWallet = response.toUseCustomPrices,
                        promoId = response.activePromo!!.promoId,
                        promoType = response.activePromo!!.promoType,
                        promoTitle = response.activePromo!!.promoTitle
                    ))
                }
            }
        }

        return resultList
    }



    /**
     * Returns the ordered steps shown for the chosen mode, usually two. A mode of a type not
     * matched below gets an empty list, because the when has no else.
     */
    fun getWayToUseFromMode(vm: VendingMachine, mode: VmMode): MutableList<VmWayToUse>
    {

        val listWay: MutableList<VmWayToUse> = mutableListOf()

        when(mode){
            is CreditCardMode -> {
                // Type 8 machines get open-fridge and fridge-complete steps instead of product
                // steps. WalletMode below follows the same rule.
                if (vm.vmType == 8)
                {
                    with(resources.getString(R.string.connection_way_to_use_open_fridge)) {
                        listWay.add(VmWayToUse(this, R.drawable.arg_option_frigo_open))
                    }

                    with(resources.getString(R.string.connection_way_to_use_fridge_complete)) {
                        listWay.add(VmWayToUse(this, R.drawable.arg_option_frigo_closed))
                    }
                }
                else
                {
                    with(resources.getString(R.string.connection_way_to_use_select_products)) {
                        listWay.add(VmWayToUse(this, R.drawable.arg_option_select_product))
                    }

                    with(resources.getString(R.string.connection_way_to_use_vm_credit_card)) {
                        listWay.add(VmWayToUse(this, R.drawable.arg_option_insert_coin))
                    }
                }
            }
            is DiscountSurchargeMode -> {
                // Discount modes and FreeVendMode share the recharge step first, then a purchase
                // or select-product step.
                with(resources.getString(R.string.connection_way_to_use_recharge)) {
                    listWay.add(VmWayToUse(this, R.drawable.arg_option_insert_coin))
                }

                with(resources.getString(R.string.connection_way_to_use_purchase)) {
                    listWay.add(VmWayToUse(this, R.drawable.arg_option_select_product))
                }
            }
            is FreeVendMode -> {
                with(resources.getString(R.string.connection_way_to_use_recharge)) {
                    listWay.add(VmWayToUse(this, R.drawable.arg_option_insert_coin))
                }

                with(resources.getString(R.string.connection_way_to_use_select_product)) {
                    listWay.add(VmWayToUse(this, R.drawable.arg_option_select_product))
                }
            }
            is FreeRecycleMode -> {
                with(resources.getString(R.string.connection_way_to_use_recycle)) {
                    listWay.add(VmWayToUse(this, R.drawable.arg_cold_big_icon))
                }

                with(resources.getString(R.string.connection_way_to_use_recycle_cashback)) {
                    listWay.add(VmWayToUse(this, R.drawable.arg_option_promo))
                }
            }
            is WalletMode -> {

                if (vm.vmType == 8)
                {
                    with(resources.getString(R.string.connection_way_to_use_open_fridge)) {
                        listWay.add(VmWayToUse(this, R.drawable.arg_option_frigo_open))
                    }

                    with(resources.getString(R.string.connection_way_to_use_fridge_complete)) {
                        listWay.add(VmWayToUse(this, R.drawable.arg_option_frigo_closed))
                    }
                }
                else
                {
                    // Promos are read in stored order, and the loop stops at the first COMBO
                    // promo. That promo adds a recharge step followed by its last description
                    // string.
                    Realm.getDefaultInstance().use {
                        val comboPromoEntityList = UserPromoDAO.getAllPromo(it)
                        for (promo in comboPromoEntityList)
                        {
                            // A promo with no string entries gives empty text, and this runs for
                            // every promo read before a COMBO one is reached.
                            val promoDescription = promo.promoStringsList.lastOrNull()?.promoDescription ?: ""

                            if (promo.promoType == PromoType.COMBO.toString())
                            {
                                with(resources.getString(R.string.connection_way_to_use_recharge)) {
                                    listWay.add(VmWayToUse(this, R.drawable.arg_option_insert_coin))
                                }

                                listWay.add(VmWayToUse(promoDescription, R.drawable.arg_option_combo_promo))
                                break
                            }
                        }
                    }

                    // The list is still empty only when no COMBO promo was found, since that
                    // branch is the only one in the loop that adds steps. In that case the default
                    // recharge and purchase steps are used.
                    if (listWay.isEmpty())
                    {
                        with(resources.getString(R.string.connection_way_to_use_recharge)) {
                            listWay.add(VmWayToUse(this, R.drawable.arg_option_insert_coin))
                        }

                        with(resources.getString(R.string.connection_way_to_use_purchase)) {
                            listWay.add(VmWayToUse(this, R.drawable.arg_option_select_product))
                        }
                    }
                }
            }
            is SelectionRemoteWayToUse -> {
                with(resources.getString(R.string.connection_way_to_use_recharge)) {
                    listWay.add(VmWayToUse(this, R.drawable.arg_option_insert_coin))
                }

                // SelectionRemoteWayToUse supplies the text for its second step, after the shared
                // recharge step.
                listWay.add(VmWayToUse(mode.remoteWayToUse, R.drawable.arg_option_select_product))
            }
        }

        return listWay
    }



    companion object
    {
        private const val MONDAY_KEY = "MON"
        private const val TUESDAY_KEY = "TUE"
        private const val WEDNESDAY_KEY = "WED"
        private const val THURSDAY_KEY = "THU"
        private const val FRIDAY_KEY = "FRI"
        private const val SATURDAY_KEY = "SAT"
        private const val SUNDAY_KEY = "SUN"
    }
}
