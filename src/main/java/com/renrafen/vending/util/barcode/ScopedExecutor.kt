package com.renrafen.vending.util.barcode

import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Forwards work to the wrapped executor until shutdown, after which queued and new commands are
 * silently dropped.
 */
class ScopedExecutor(
    private val executor: Executor
) : Executor {
    private val shutdown = AtomicBoolean()

    override fun execute(command: Runnable) {
        // Return early if this object has been shut down.
        if (shutdown.get()) {
            return
        }
        executor.execute(
            Runnable { // Check again in case it has been shut down in the mean time.
                // The command may have been queued before shutdown but run after it.
                if (shutdown.get()) {
                    return@Runnable
                }
                command.run()
            })
    }

    fun shutdown() {
        shutdown.set(true)
    }
}
