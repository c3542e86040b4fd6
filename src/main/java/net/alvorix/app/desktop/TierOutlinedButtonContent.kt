/*
 * Outlined-button label using the same rule: first character uppercased, the rest unchanged.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.TierOutlinedButtonContent(tier: String) {
    Text(tier.replaceFirstChar { it.uppercase() })
}
