/*
 * Identifies the kind of each settings card, with one value per card the search can show.
 */
package com.renrafen.vending.ui.onboarding.search_sale_point.model

/**
 * Which setting or permission a card of the sale point search asks the user to change.
 */
enum class SettingsTypeId {
    BleSettingsId,
    GpsSettingsId,
    GpsPermissionId,
    GpsPermissionRejectId,
    AeroSettingsId,
    NearDevicePermissionId,
    ConnectionSettingsId
}
