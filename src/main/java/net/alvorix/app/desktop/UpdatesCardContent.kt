/*
 * Supplies column-scoped card content: a padded column that puts a bold "Updates" heading above a
 * fixed notice saying the desktop edition has no in-app updater.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal val updatesCardContent: @Composable ColumnScope.() -> Unit = {
    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text("Updates", fontWeight = FontWeight.Bold)
        Text("This desktop edition has no in-app updater — by design. New desktop versions are published on the Sentinel downloads page.")
    }
}
