/*
 * Lays out a search icon, a 6.dp gap and the "Search" text in a row, for use as a button's
 * content.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun RowScope.SearchButtonContent() {
    // The icon is 17.dp and has a null description, so the "Search" text alone names the button
    // for screen readers.
    Icon(
        imageVector = Icons.Filled.Search,
        contentDescription = null,
        modifier = Modifier.size(17.dp),
    )
    // This 6.dp gap matches the spacing used in the retry button content.
    Spacer(Modifier.width(6.dp))
    Text("Search")
}
