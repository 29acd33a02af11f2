/*
 * Shared no-argument callback whose invoke does nothing when called.
 */
package com.renrafen.vending.ui.fragment

internal object HandleAutoLoginExceptionCallback1 : () -> Unit {
    override fun invoke() {}
}
