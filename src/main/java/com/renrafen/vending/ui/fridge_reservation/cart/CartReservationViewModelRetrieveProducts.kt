/*
 * Suspending extension that passes UserDAO's user id, currentWallet and the given serialNumber to
 * repository.getFridgeCartProductDetail and returns its result.
 */
package com.renrafen.vending.ui.fridge_reservation.cart

import com.renrafen.vending.persistence.dao.UserDAO

internal suspend fun CartReservationViewModel.retrieveProducts(serialNumber: String) = repository.getFridgeCartProductDetail(UserDAO.getUserId(), currentWallet, serialNumber)
