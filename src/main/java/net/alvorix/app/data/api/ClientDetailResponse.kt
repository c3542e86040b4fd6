package net.alvorix.app.data.api

import kotlinx.serialization.Serializable

/**
 * Absent list keys decode as empty and absent prefs as null, but a missing client fails decoding.
 *
 * Decoding fails if "client" is missing, since it has no default; absent lists decode empty and
 * absent prefs as null.
 */
@Serializable
data class ClientDetailResponse(
    val ok: Boolean = true,
    val client: Client,
    val cases: List<CaseItem> = emptyList(),
    val tickets: List<Ticket> = emptyList(),
    val assets: List<AssetItem> = emptyList(),
    val invoices: List<InvoiceLite> = emptyList(),
    val forms: List<FormLite> = emptyList(),
    val verifications: List<Verification> = emptyList(),
    val contacts: List<ClientContact> = emptyList(),
    val notificationPrefs: NotificationPrefs? = null,
)
