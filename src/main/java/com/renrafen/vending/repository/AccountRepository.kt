package com.renrafen.vending.repository

import javax.inject.Inject

/**
 * Repository of the account tab. AccountViewModel takes it by injection; the tab's own calls
 * (logout, NFC card details) go through SmartVendingClient.
 */
class AccountRepository @Inject constructor() : BaseRepository()
