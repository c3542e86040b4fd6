/*
 * Lays out a logout icon, an 8.dp gap and the "Sign out" text in a row, for use as a button's
 * content.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun RowScope.SignOutButtonContent() {
    // The icon is 17.dp and decorative, since it has a null description and the text beside it
    // names the action.
    Icon(
        imageVector = Icons.Filled.Logout,
        contentDescription = null,
        modifier = Modifier.size(17.dp),
    )
    // This gap is 8.dp, wider than the 6.dp used by the search and retry button contents.
    Spacer(Modifier.width(8.dp))
    Text("Sign out")
}
