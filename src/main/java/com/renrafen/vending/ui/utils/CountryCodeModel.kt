package com.renrafen.vending.ui.utils

import com.renrafen.vending.persistence.dao.UserDAO
import java.util.Locale

object CountryCodeModel {
    var code: String? = null

    fun getIsoCode(): String {
        // Priority: explicitly set code, then the last logged user's iso code, then the device locale
        val isoCode = UserDAO.getLastLoggedUserClone()?.isoCode

        // An empty string counts as unset, so an empty code falls through to the next source
        // instead of being returned.
        return code?.let {
            if (it.isNotEmpty()) it else null
        } ?: run {
            isoCode?.let {
                if (it.isNotEmpty()) it else null
            } ?: Locale.getDefault().country
        }
    }
}
