/*
 * A singleton no-argument callback whose invocation does nothing, for use where a callback is
 * required.
 */
package com.renrafen.vending.ui.user_profile.profile

internal object EmptyCameraAlertAction : () -> Unit {
    override fun invoke() {
        // do nothing
    }
}
