/*
 * Supplies a lazy-list item lambda that shows the "Sign-in alerts" section label.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

val SignInAlertsSectionLabel: @Composable LazyItemScope.() -> Unit = { SectionLabel("Sign-in alerts") }
