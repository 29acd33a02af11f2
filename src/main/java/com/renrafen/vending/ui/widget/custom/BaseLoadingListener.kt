/*
 * Hosts implement this to show or hide a shared loading indicator.
 */
package com.renrafen.vending.ui.widget.custom

/**
 * Implemented by hosts that show a loading indicator on behalf of their fragments.
 */
interface BaseLoadingListener {
    fun setLoading(isVisible: Boolean)
}
