package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlin.math.abs
import kotlinx.serialization.json.JsonObject
import net.alvorix.app.ui.PayloadLogic

class MoneyInvoiceItem(private val items: List<Any?>) {
    @Composable
    fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // Every item must be a JsonObject; any other value fails this cast and throws.
        val inv = items[index] as JsonObject
        Card(Modifier.fillMaxWidth()) {
            Column(Modifier.padding(10.dp)) {
                // Falls back to the invoice id when it has no number.
                val number = PayloadLogic.str(inv, "number")
                // A blank number, e.g. with id 42, gives "Invoice #42".
                val title = if (number.isBlank()) "Invoice #" + PayloadLogic.int(inv, "id") else number
                Text(title, fontWeight = FontWeight.Bold)
                // totalCents is shown as a sign, dollars and two-digit cents.
                val total = PayloadLogic.long(inv, "totalCents") ?: 0L
                val dollars = abs(total) / 100L
                // For 12345 this gives 123 and 45, so 123.45; 7 gives 0 and 07, so 0.07; -50 gives
                // -0.50. A missing totalCents reads as 0.00.
                val cents = abs(total) % 100L
                Text(
                    PayloadLogic.str(inv, "status") + " \u00b7 " + PayloadLogic.str(inv, "clientName") +
                        " \u00b7 total " + (if (total < 0) "-" else "") + dollars + "." + cents.toString().padStart(2, '0') + " USD"
                )
            }
        }
    }
}
