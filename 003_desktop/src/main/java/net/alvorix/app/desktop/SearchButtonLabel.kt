package net.alvorix.app.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

private object SearchButtonLabel : @Composable RowScope.() -> Unit {
    /**
     * The receiver arrives as scope; the label ignores it and only draws text.
     */
    @Composable
    override fun invoke(scope: RowScope) {
        Text("Search")
    }
}
