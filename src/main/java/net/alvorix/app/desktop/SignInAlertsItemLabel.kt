/*
 * Shows the bold heading "Sign-in alerts". Its LazyItemScope receiver lets it be passed directly
 * as the content of a lazy list item.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal val SignInAlertsItemLabel: @Composable LazyItemScope.() -> Unit = {
    Text("Sign-in alerts", fontWeight = FontWeight.Bold)
}
