/*
 * A singleton zero-argument function that performs no work and simply returns Unit when invoked.
 */
package com.renrafen.vending.ui.vm_qr_connection.connection

import kotlin.jvm.internal.Lambda

internal object NoOpAction : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() = Unit
}
