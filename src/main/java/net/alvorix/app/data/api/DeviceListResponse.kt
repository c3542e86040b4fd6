/*
 * Holds a serializable device list; missing fields decode as ok with no devices.
 */
package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

@Serializable data class DeviceListResponse(val ok: Boolean = true, val devices: List<DeviceInfo> = emptyList())
