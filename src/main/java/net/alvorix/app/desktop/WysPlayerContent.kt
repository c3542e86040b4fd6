/*
 * Plays server-fetched briefing audio in a Compose card. WysListen and WysStandalone show the
 * player only when a session exists, and both delegate to WysPlayer. WysPlayer holds a status
 * string and a playing flag in remembered state, then passes them with a composition-bound
 * coroutine scope to WysPlayerContent. Clicking Listen fetches and parses the audio in a
 * coroutine, then hands the bytes to Mp3Player, whose completion callback clears the playing flag.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.alvorix.app.ui.ServerDataLogic
import net.alvorix.app.ui.theme.sentinelMuted

/** "While You Slept" briefing audio: fetches it from the server and plays or stops it. */
@Composable
internal fun ColumnScope.WysPlayerContent(
    state: MutableState<String>,
    scope: CoroutineScope,
    session: Session,
    playing: MutableState<Boolean>,
) {
    Column(
        Modifier.padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        SectionLabel("While You Slept — Listen")
        // The status string also acts as the loading flag: the Listen button's enabled check
        // compares it with the exact "Loading audio…" text, so both literals must change together.
        Text(state.value, style = MaterialTheme.typography.bodyMedium, color = sentinelMuted)
        Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Listen stays disabled while the audio loads and while playing is true, so this button
            // cannot start a second playback on top of the first.
            Button(
                enabled = !playing.value && state.value != "Loading audio…",
                onClick = {
                    state.value = "Loading audio…"
                    scope.launch {
                        // runCatching turns any thrown error from the request into a status
                        // message through errText instead of letting it escape the coroutine.
                        runCatching { session.api.callJson("GET", "/api/app/wysaudio") }
                            .onSuccess { body ->
                                when (val r = ServerDataLogic.parseWysAudio(body)) {
                                    is ServerDataLogic.WysAudioResult.Ready -> {
                                        state.value = "Playing briefing audio…"
                                        // Setting playing before starting playback disables Listen
                                        // and shows Stop at once; the completion callback below is
                                        // what clears it again.
                                        playing.value = true
                                        Mp3Player.play(r.bytes) { ok ->
                                            playing.value = false
                                            state.value = if (ok) "Finished." else "Playback failed. The briefing audio could not be played on this computer."
                                        }
                                    }
                                    // NotGenerated and Denied only update the status text and
                                    // leave playing false, so Listen becomes usable again.
                                    ServerDataLogic.WysAudioResult.NotGenerated ->
                                        state.value = "No briefing audio has been generated yet."
                                    ServerDataLogic.WysAudioResult.Denied ->
                                        state.value = "Listen is owner-only — the server refused this account."
                                }
                            }
                            .onFailure { state.value = errText(it) }
                    }
                },
            ) { ListenButtonContent() }
            // Stop clears playing and sets the status itself instead of waiting for Mp3Player's
            // callback.
            if (playing.value) {
                OutlinedButton(onClick = {
                    Mp3Player.stop()
                    playing.value = false
                    state.value = "Stopped."
                }) { StopButtonContent() }
            }
        }
    }
}

/** The briefing card's player; shown only when the server reports briefing audio. */
@Composable
internal fun ColumnScope.WysListen(session: Session?, audio: ServerDataLogic.WysAudio) {
    // A null session or unavailable audio renders nothing, not even the section label.
    if (session != null && audio.available) WysPlayer(session)
}

/** The player in a card of its own, for a list item. */
@Composable
internal fun WysStandalone(session: Session?) {
    if (session != null) SentinelCard(modifier = Modifier.fillMaxWidth()) { WysPlayer(session) }
}

@Composable
private fun ColumnScope.WysPlayer(session: Session) {
    // An empty initial status shows a blank line until the first click; both values reset if
    // WysPlayer leaves the composition.
    val state = remember { mutableStateOf("") }
    val playing = remember { mutableStateOf(false) }
    // rememberCoroutineScope cancels an in-flight fetch when this player leaves the composition.
    WysPlayerContent(state, rememberCoroutineScope(), session, playing)
}
