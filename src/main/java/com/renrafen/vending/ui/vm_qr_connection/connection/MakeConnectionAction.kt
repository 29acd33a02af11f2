/*
 * A singleton zero-argument function whose invoke does no work and returns Unit.
 */
package com.renrafen.vending.ui.vm_qr_connection.connection

import kotlin.jvm.internal.Lambda

internal object MakeConnectionAction : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() = Unit
}
