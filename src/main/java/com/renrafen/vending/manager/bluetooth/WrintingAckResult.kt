package com.renrafen.vending.manager.bluetooth

/**
 * Outcome of writing an acknowledgement.
 */
enum class WrintingAckResult {
    /**
     * SUCCESS, ERROR and DISCONNECTED are the only outcomes a caller has to handle.
     */
    SUCCESS,
    ERROR,
    DISCONNECTED
}
