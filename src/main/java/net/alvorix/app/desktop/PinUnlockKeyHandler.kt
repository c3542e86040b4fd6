package net.alvorix.app.desktop

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import net.alvorix.app.data.DesktopStore

// Submits the PIN when Enter is pressed in the PIN field.
internal class PinUnlockKeyHandler(
    private val store: DesktopStore,
    private val onUnlock: () -> Unit,
    private val pin: MutableState<String>,
    private val error: MutableState<String?>,
) : (KeyEvent) -> Boolean {
    /**
     * Submits on Enter's key-up only, so one press submits once. Returning true consumes it so it
     * goes no further. Any other event returns false and reaches the text field as usual.
     */
    override fun invoke(ev: KeyEvent): Boolean = if (ev.type == KeyEventType.KeyUp && ev.key == Key.Enter) {
        pinUnlockSubmit(store, onUnlock, pin, error)
        true
    } else false
}

/**
 * Checks the typed PIN against the store. A match clears the field and unlocks; a miss clears it
 * and says so.
 */
internal fun pinUnlockSubmit(
    store: DesktopStore,
    onUnlock: () -> Unit,
    pin: MutableState<String>,
    error: MutableState<String?>,
) {
    if (store.checkPin(pin.value)) {
        error.value = null
        pin.value = ""
        onUnlock()
    } else {
        error.value = "Wrong PIN."
        pin.value = ""
    }
}
