/*
 * Renders today's briefing as a card in a lazy list item, adding a listen control under the text
 * only while the shared audio state holds a value.
 */
package net.alvorix.app.desktop

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import net.alvorix.app.data.api.TodayResponse
import net.alvorix.app.ui.ServerDataLogic

// Briefing text, with a listen control once audio for it is available.
@Composable
internal fun LazyItemScope.TodayBriefingCard(t: TodayResponse, wys: MutableState<ServerDataLogic.WysAudio?>, session: Session?) {
    Card(Modifier.fillMaxWidth()) { Column(Modifier.padding(12.dp)) {
        Text("Briefing", fontWeight = FontWeight.Bold); Text(t.briefing)
        // Reading wys.value here makes the card recompose when that state changes, so the control
        // appears once it turns non-null; session is handed on even when null.
        wys.value?.let { WysListen(session, it) }
    } }
}
