package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.alvorix.app.data.api.TodayResponse
import net.alvorix.app.ui.ServerDataLogic

/** Daily briefing card, with the WYS audio player when audio is available. */
@Composable
internal fun LazyItemScope.TodayBriefingItem(
    t: TodayResponse,
    wys: MutableState<ServerDataLogic.WysAudio?>,
    session: Session
) {
    // Fills the list width; the 14dp inner padding matches the horizontal padding of ticket rows.
    SentinelCard(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(14.dp)) {
            SectionLabel("Briefing")
            Text(
                t.briefing,
                style = MaterialTheme.typography.bodyLarge
            )
            // Reading value subscribes this card to wys, so setting it later recomposes
            // and adds the player below the text. While it is null, only the briefing shows.
            wys.value?.also {
                WysListen(session, it)
            }
        }
    }
}
