/*
 * Wraps single repository or view-model calls, and single button-action objects, in top-level
 * functions so CartReservationViewModel can pass them around as plain functions. Every nullable
 * identifier goes through orEmpty before it reaches the repository. A missing serial or order
 * number is therefore sent as an empty string and never fails here. Each click helper builds a new
 * callback object and invokes it straight away. The *Init values keep ready references to the
 * no-op objects.
 */
package com.renrafen.vending.ui.fridge_reservation.cart

import android.app.Activity
import com.renrafen.vending.model.VmMode
import com.renrafen.vending.ui.fridge_reservation.model.FridgeProductModel

/**
 * The calls and button actions that CartReservationViewModel hands to its request helpers: the single-fridge
 * calls go by the fridge serial number, the multi-fridge (office) calls by the office code the screen passes
 * under the same name.
 */
internal suspend fun singleFridgeRetrieveCall(viewModel: CartReservationViewModel, fridgeSerial: String?) =
    viewModel.retrieveProducts(fridgeSerial.orEmpty())

/**
 * Unlike the single path, which goes through the view model's retrieveProducts, this calls
 * getFridgeCartDetail on the repository directly.
 */
internal suspend fun multiFridgeRetrieveCall(viewModel: CartReservationViewModel, fridgeSerial: String?) =
    viewModel.repository.getFridgeCartDetail(fridgeSerial.orEmpty())

/**
 * The product is passed on unchanged; the single and multi variants differ only in which
 * repository method receives it.
 */
internal suspend fun singleFridgeUpdateCall(viewModel: CartReservationViewModel, fridgeSerial: String?, product: FridgeProductModel) =
    viewModel.repository.updateFridgeCart(fridgeSerial.orEmpty(), product)

internal suspend fun multiFridgeUpdateCall(viewModel: CartReservationViewModel, fridgeSerial: String?, product: FridgeProductModel) =
    viewModel.repository.fridgeOfficeCartUpdate(fridgeSerial.orEmpty(), product)

/**
 * Payment methods are looked up by the same identifier the cart calls use.
 */
internal suspend fun singleFridgePaymentMethodsCall(viewModel: CartReservationViewModel, fridgeSerial: String?) =
    viewModel.repository.getPaymentMethods(fridgeSerial.orEmpty())

internal suspend fun multiFridgePaymentMethodsCall(viewModel: CartReservationViewModel, fridgeSerial: String?) =
    viewModel.repository.getOfficePaymentMethods(fridgeSerial.orEmpty())

/**
 * mode and timeSlotId pass through unchanged; only the identifier is defaulted to an empty string.
 */
internal suspend fun proceedToCheckoutSingleCall(viewModel: CartReservationViewModel, mode: VmMode, fridgeSerial: String?, timeSlotId: Long) =
    viewModel.repository.shoppingCheckoutProduct(mode, fridgeSerial.orEmpty(), timeSlotId)

internal suspend fun proceedToCheckoutMultiCall(viewModel: CartReservationViewModel, mode: VmMode, fridgeSerial: String?, timeSlotId: Long) =
    viewModel.repository.shoppingOfficeCheckOut(mode, fridgeSerial.orEmpty(), timeSlotId)

/**
 * Both identifiers become an empty string when null, and the multi variant below differs only in
 * the finalize endpoint it calls.
 */
internal suspend fun xpayFinalizeSingleCall(viewModel: CartReservationViewModel, orderNumber: String?, serialNumber: String?) =
    viewModel.repository.fridgeCheckoutFinalizeProducts(orderNumber.orEmpty(), serialNumber.orEmpty())

internal suspend fun xpayFinalizeMultiCall(viewModel: CartReservationViewModel, orderNumber: String?, serialNumber: String?) =
    viewModel.repository.fridgeOfficeCheckoutFinalizeProducts(orderNumber.orEmpty(), serialNumber.orEmpty())

/** Retry of the payment methods once the network is back. */
internal suspend fun openModeBottomSheetRetryCall(viewModel: CartReservationViewModel, activity: Activity, fridgeSerial: String?,
                                                  timeSlotId: Long, totalCreditAmount: Double) =
    viewModel.openModeBottomSheet(activity, fridgeSerial, timeSlotId, totalCreditAmount)

/**
 * Needs only the activity, because the callback it builds just starts CreditRechargeActivity.
 */
internal fun updateFridgeCartRechargeClick(activity: Activity) = CartReservationViewModelUpdateFridgeCartRecharge(activity)()

/**
 * The prev and back clicks build the same callback, so both post false on startInitializeFlow.
 */
internal fun updateFridgeCartPrevClick(viewModel: CartReservationViewModel) = CartReservationViewModelUpdateFridgeCartBack(viewModel)()

internal fun updateFridgeCartBackClick(viewModel: CartReservationViewModel) = CartReservationViewModelUpdateFridgeCartBack(viewModel)()

/**
 * The four V1 and V2 back helpers each build a different class, but every one posts a single Event
 * on backNavigation.
 */
internal fun checkOutReservationV1ErrorBackClick(viewModel: CartReservationViewModel) = CartReservationViewModelCheckOutReservationV1ErrorBack(viewModel)()

internal fun checkOutReservationV1ProductsNotAvailableBackClick(viewModel: CartReservationViewModel) = CartReservationViewModelCheckOutReservationV1ProductsNotAvailableBack(viewModel)()

internal fun checkOutReservationV2ErrorBackClick(viewModel: CartReservationViewModel) = CartReservationViewModelCheckOutReservationV2ErrorBack(viewModel)()

internal fun checkOutReservationV2ProductsNotAvailableBackClick(viewModel: CartReservationViewModel) = CartReservationViewModelCheckOutReservationV2ProductsNotAvailableBack(viewModel)()

/**
 * These three wrap the no-op objects in lambdas, while the two close values below are the objects
 * themselves; calling any of the five does nothing.
 */
internal val updateFridgeCartErrorInit: () -> Unit = { CartReservationViewModelUpdateFridgeCartError.invoke() }
internal val updateFridgeCartFallbackInit: () -> Unit = { CartReservationViewModelUpdateFridgeCartFallback.invoke() }
internal val updateFridgeCartNoConnectionInit: () -> Unit = { CartReservationViewModelUpdateFridgeCartNoConnection.invoke() }
internal val openModeBottomSheetCloseInit: () -> Unit = CartReservationViewModelOpenModeBottomSheetClose
internal val proceedToCheckoutCloseInit: () -> Unit = CartReservationViewModelProceedToCheckoutClose
