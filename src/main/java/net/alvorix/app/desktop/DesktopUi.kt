package net.alvorix.app.desktop

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.ScrollbarStyle
import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.v2.ScrollbarAdapter
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.awt.Cursor
import kotlinx.coroutines.CancellationException
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import net.alvorix.app.ui.TierLogic
import net.alvorix.app.ui.theme.sentinelDangerBright
import net.alvorix.app.ui.theme.sentinelGreen
import net.alvorix.app.ui.theme.sentinelGreenDim
import net.alvorix.app.ui.theme.sentinelMuted
import net.alvorix.app.ui.theme.sentinelOutline
import net.alvorix.app.ui.theme.sentinelSurface
import net.alvorix.app.ui.theme.sentinelSurfaceHigh
import net.alvorix.app.ui.theme.sentinelSurfaceLow
import net.alvorix.app.ui.theme.sentinelSurfaceTop

/**
 * One shared AWT hand cursor serves every clickable surface here; it only takes effect in a
 * desktop (AWT) window.
 */
private val HandCursor = PointerIcon(Cursor(Cursor.HAND_CURSOR))

/** Surface step of a [SentinelCard], lowest to highest. */
enum class CardTier { LOW, BASE, HIGH, TOP }

/** Colour role of a [StatusChip]. */
enum class ChipTone { NEUTRAL, GOOD, WARN, BAD }

/** One cell of a [StatBand]: a value above its label. */
data class StatCell(val label: String, val value: String)

/**
 * Tiered surface card: depth is conveyed by the surface tint picked for `tier` instead of shadows,
 * with a 1.dp outline border. `onClick != null` makes it a clickable [Card] with a hand cursor on
 * hover; otherwise it's a plain, non-interactive [Card].
 *
 * `tier` defaults to [CardTier.BASE].
 */
@Composable
fun SentinelCard(
    modifier: Modifier = Modifier,
    tier: CardTier = CardTier.BASE,
    onClick: (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    val containerColor = when (tier) {
        CardTier.LOW -> sentinelSurfaceLow
        CardTier.BASE -> sentinelSurface
        CardTier.HIGH -> sentinelSurfaceHigh
        CardTier.TOP -> sentinelSurfaceTop
    }
    val colors = CardDefaults.cardColors(containerColor = containerColor)
    val border = BorderStroke(1.dp, sentinelOutline)
    val shape = MaterialTheme.shapes.medium

    // Material3 has separate clickable and plain Card overloads. Only the clickable one adds click
    // handling, ripple and the hand cursor.
    if (onClick != null) {
        Card(
            onClick = onClick,
            modifier = modifier.pointerHoverIcon(HandCursor),
            shape = shape,
            colors = colors,
            border = border,
            content = content
        )
    } else {
        Card(
            modifier = modifier,
            shape = shape,
            colors = colors,
            border = border,
            content = content
        )
    }
}

/**
 * Per-screen title header: an optional uppercase eyebrow in the dim brand green above a bold
 * headline-small title, with an optional actions slot on the trailing edge.
 */
@Composable
fun ScreenHeader(
    title: String,
    eyebrow: String? = null,
    actions: (@Composable () -> Unit)? = null,
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(bottom = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight lets the title column take all free width, which pushes actions to the
        // trailing edge.
        Column(modifier = Modifier.weight(1f)) {
            if (eyebrow != null) {
                Text(
                    text = eyebrow.uppercase(),
                    style = MaterialTheme.typography.labelMedium,
                    color = sentinelGreenDim,
                )
            }
            Text(
                text = title,
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold,
            )
        }
        actions?.invoke()
    }
}

/**
 * Sub-section heading: muted, uppercase label for a section that isn't a full [ScreenHeader].
 */
@Composable
fun SectionLabel(text: String) {
    Text(
        text = text.uppercase(),
        modifier = Modifier.padding(top = 6.dp, bottom = 4.dp),
        style = MaterialTheme.typography.labelLarge,
        color = sentinelMuted,
    )
}

/**
 * A horizontal band of equal-width, tinted mini-cards — one [SentinelCard] per cell, split evenly
 * via `Modifier.weight(1f)`. No-op when `cells` is empty.
 */
@Composable
fun StatBand(
    cells: List<StatCell>,
    modifier: Modifier = Modifier,
) {
    // Returning before the Row means an empty list takes no space at all, not even an empty
    // full-width row.
    if (cells.isEmpty()) return
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        for (cell in cells) {
            // The cells' weights are equal, so each cell gets the same share of the width after
            // the 8.dp gaps. Cell content does not affect its width.
            SentinelCard(
                modifier = Modifier.weight(1f),
                tier = CardTier.TOP,
            ) {
                StatBandCell(cell)
            }
        }
    }
}

/**
 * Small status chip (label + tone → color) and tier chip. The tier chip is hidden entirely for
 * [TierLogic.Tier.STANDARD].
 */
@Composable
fun StatusChip(text: String, tone: ChipTone = ChipTone.NEUTRAL) {
    val color = when (tone) {
        ChipTone.NEUTRAL -> sentinelMuted
        ChipTone.GOOD -> sentinelGreen
        ChipTone.WARN -> MaterialTheme.colorScheme.tertiary
        ChipTone.BAD -> sentinelDangerBright
    }
    Card(
        shape = MaterialTheme.shapes.small,
        colors = CardDefaults.cardColors(containerColor = sentinelSurfaceHigh),
    ) {
        StatusChipContent(text, color)
    }
}

/** Ticket priority as a chip tone: Critical is bad, High a warning, the rest neutral. */
fun priorityTone(priority: String): ChipTone = when {
    priority.equals("Critical", ignoreCase = true) -> ChipTone.BAD
    priority.equals("High", ignoreCase = true) -> ChipTone.WARN
    else -> ChipTone.NEUTRAL
}

@Composable
fun TierChip(tier: TierLogic.Tier) {
    // A STANDARD tier emits nothing, so callers can place the chip unconditionally.
    if (tier == TierLogic.Tier.STANDARD) return
    // FAMILY gets the top surface; every other non-standard tier gets the high surface.
    val containerColor = if (tier == TierLogic.Tier.FAMILY) sentinelSurfaceTop else sentinelSurfaceHigh
    Card(
        shape = MaterialTheme.shapes.small,
        colors = CardDefaults.cardColors(containerColor = containerColor),
    ) {
        TierChipContent(tier)
    }
}

/**
 * One navigation entry in the left rail: a full-width filled, clickable [Card] with a hand cursor.
 * Selected → [sentinelSurfaceTop]; hovered → [sentinelSurfaceHigh]; otherwise a transparent fill.
 *
 * Hover state is read from a [MutableInteractionSource] fed by a `hoverable` modifier.
 */
@Composable
fun RailItem(
    icon: ImageVector,
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // The source is remembered so hover state survives recomposition. Only the hoverable modifier
    // feeds it, not the Card's own click interactions.
    val interactionSource = remember { MutableInteractionSource() }
    val isHovered by interactionSource.collectIsHoveredAsState()
    // Selection takes precedence over hover, so the selected entry keeps its colour under the
    // pointer.
    val containerColor = when {
        selected -> sentinelSurfaceTop
        isHovered -> sentinelSurfaceHigh
        else -> Color.Transparent
    }
    Card(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .pointerHoverIcon(HandCursor)
            .hoverable(interactionSource = interactionSource),
        shape = MaterialTheme.shapes.medium,
        colors = CardDefaults.cardColors(containerColor = containerColor),
    ) {
        RailItemContent(selected, icon, label)
    }
}

/**
 * Right-edge vertical scrollbar for a scrollable viewport, styled with the surface and brand colors.
 */
@Composable
private fun SentinelScrollbar(adapter: ScrollbarAdapter, modifier: Modifier = Modifier) {
    // Shared style for both scrollbar kinds. The thumb is never shorter than 48.dp and fades from
    // surface to dim green over 300 ms on hover.
    VerticalScrollbar(
        adapter = adapter,
        modifier = modifier,
        style = ScrollbarStyle(
            minimalHeight = 48.dp,
            thickness = 10.dp,
            shape = MaterialTheme.shapes.small,
            hoverDurationMillis = 300,
            unhoverColor = sentinelSurfaceHigh,
            hoverColor = sentinelGreenDim,
        ),
    )
}

@Composable
fun LazyScrollbar(state: LazyListState, modifier: Modifier = Modifier) =
    SentinelScrollbar(rememberScrollbarAdapter(state), modifier)

@Composable
fun PlainScrollbar(state: ScrollState, modifier: Modifier = Modifier) =
    SentinelScrollbar(rememberScrollbarAdapter(state), modifier)

/** Formats an amount in cents as dollars with two decimals and a " USD" suffix. */
internal fun formatUsd(cents: Long): String {
    // Negative amounts are formatted from their magnitude with a leading minus sign. Example: -250
    // gives "-2.50 USD".
    if (cents < 0) return "-" + formatUsd(-cents)
    val dollars = cents / 100L
    // Padding keeps single-digit cents two digits wide. Example: 5 gives "0.05 USD" rather than
    // "0.5 USD", and 12345 gives "123.45 USD".
    val rem = (cents % 100L).toString().padStart(2, '0')
    return "$dollars.$rem USD"
}

/**
 * Generic, schema-free JSON renderer: primitives render as `label  value` (label column 170.dp wide),
 * nested objects and lists render recursively under their key, lists render primitives as bulleted
 * items (first 50 only) and other items inside low-tier cards. Null object entries are skipped.
 */
@Composable
fun JsonTree(element: JsonElement, depth: Int = 0) {
    when (element) {
        is JsonObject -> Column(
            verticalArrangement = Arrangement.spacedBy(3.dp)
        ) {
            for ((key, value) in element) {
                when {
                    // JsonNull is itself a JsonPrimitive, so this check must stay ahead of the
                    // primitive branch, or null entries would render as the text "null".
                    value is JsonNull -> Unit
                    value is JsonObject -> {
                        Text(
                            key,
                            style = MaterialTheme.typography.labelMedium,
                            color = sentinelMuted,
                            modifier = Modifier.padding(top = 4.dp)
                        )
                        Box(Modifier.padding(start = 12.dp)) { JsonTree(value, depth + 1) }
                    }

                    value is JsonArray -> {
                        Text(
                            key,
                            style = MaterialTheme.typography.labelMedium,
                            color = sentinelMuted,
                            modifier = Modifier.padding(top = 4.dp)
                        )
                        Box(Modifier.padding(start = 12.dp)) { JsonTree(value, depth + 1) }
                    }

                    // For string primitives, content is the raw text without quotes, so "a" and a
                    // number both show bare.
                    value is JsonPrimitive -> Row(verticalAlignment = Alignment.Top) {
                        Text(
                            key,
                            style = MaterialTheme.typography.labelMedium,
                            color = sentinelMuted,
                            modifier = Modifier.width(170.dp)
                        )
                        // A value longer than the space left after the 170.dp key column wraps
                        // inside its own column, so continuation lines stay aligned.
                        Text(
                            value.content,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            }
        }

        is JsonArray -> Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // Only the first 50 items are composed, so a very large array cannot build thousands
            // of rows. Example: 120 items show 50 plus "… and 70 more".
            val items = element.take(50)
            for (item in items) {
                when (item) {
                    is JsonPrimitive -> Text(
                        "• ${item.content}",
                        style = MaterialTheme.typography.bodyMedium
                    )

                    else -> SentinelCard(
                        modifier = Modifier.fillMaxWidth(),
                        tier = CardTier.LOW,
                    ) { JsonTreeItemContent(item, depth) }
                }
            }
            if (element.size > items.size) {
                Text(
                    "… and ${element.size - items.size} more (list truncated in this view)",
                    style = MaterialTheme.typography.bodySmall,
                    color = sentinelMuted
                )
            }
        }

        is JsonPrimitive -> Text(element.content, style = MaterialTheme.typography.bodyMedium)
        JsonNull -> Unit
    }
}

/** A label-value line of a detail card: the muted label in a fixed 110.dp column. */
@Composable
fun DetailRow(label: String, value: String) {
    Row(verticalAlignment = Alignment.Top) {
        Text(
            label,
            style = MaterialTheme.typography.labelMedium,
            color = sentinelMuted,
            modifier = Modifier.width(110.dp)
        )
        Text(value, style = MaterialTheme.typography.bodyMedium)
    }
}

/** A count line of a breakdown card: the label on the left, the value at the right edge. */
@Composable
fun BreakdownRow(label: String, value: String) {
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp)) {
        Text(label, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
        Text(value, fontWeight = FontWeight.SemiBold)
    }
}

/** A failed load: the error text with a Retry button, in a full-width card. */
@Composable
fun LoadError(error: String, retry: () -> Unit) {
    SentinelCard(modifier = Modifier.fillMaxWidth()) {
        LoadErrorContent(error, retry)
    }
}

/** A screen's data and its failed load's message; [retry] loads it again. */
class ScreenLoad<T> {
    var value by mutableStateOf<T?>(null)
    var error by mutableStateOf<String?>(null)
    internal var reloads by mutableStateOf(0)
    fun retry() { reloads++ }
}

/**
 * Loads a screen's data when it opens, on each poll event, when one of [keys] changes and on
 * retry. The last data stays shown while a new load runs; a load cut short by a newer one (its
 * coroutine cancelled) is not an error.
 */
@Composable
fun <T> rememberScreenLoad(session: Session, vararg keys: Any?, load: suspend () -> T): ScreenLoad<T> {
    val state = remember { ScreenLoad<T>() }
    LaunchedEffect(session.pollEvents, state.reloads, *keys) {
        try {
            state.value = load()
            state.error = null
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            state.error = errText(e)
        }
    }
    return state
}

/** The failed load of [load], if any, as [LoadError] with Retry. */
@Composable
fun LoadError(load: ScreenLoad<*>) {
    load.error?.let { LoadError(it, load::retry) }
}

/** A low-tier [SentinelCard] for inset "well" blocks. */
@Composable
fun WellCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    SentinelCard(modifier = modifier, tier = CardTier.LOW, content = content)
}
