/*
 * Declares two named constants, GMS and HMS, for picking a core service.
 */
package com.renrafen.vending.service

enum class CoreService {
    GMS,

    HMS
}
