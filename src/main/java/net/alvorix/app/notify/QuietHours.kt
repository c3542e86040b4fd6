package net.alvorix.app.notify

import java.time.LocalTime

/**
 * Quiet-hours window and the notification gate.
 *
 * Time travels as local minutes-past-midnight so the predicate is pure.
 */
object QuietHours {

    /** Categories the quiet window never silences: sign-in alerts, Critical, estate-down. */
    fun isQuietExempt(category: NotifyCategory): Boolean = when (category) {
        NotifyCategory.SIGN_IN_ALERT,
        NotifyCategory.CRITICAL,
        NotifyCategory.ESTATE_DOWN -> true
        NotifyCategory.TICKETS,
        NotifyCategory.MONEY,
        NotifyCategory.DIGEST -> false
    }

    /**
     * Whether [minuteOfDay] sits inside [startMinutes]..[endMinutes] (wraps midnight when start > end). Equal
     * bounds are an empty window.
     */
    fun isQuiet(minuteOfDay: Int, startMinutes: Int, endMinutes: Int): Boolean = when {
        // Equal bounds give no quiet window, not an all-day one.
        startMinutes == endMinutes -> false
        // End is exclusive: 540..1020 is quiet at 540, not 1020; wrapped 1320..420 is quiet at
        // 1380 and 300.
        startMinutes < endMinutes  -> minuteOfDay >= startMinutes && minuteOfDay < endMinutes
        else -> minuteOfDay >= startMinutes || minuteOfDay < endMinutes
    }

    /** Emit a notification? Category toggle, then quiet hours with the exempt categories exempt. */
    fun shouldNotify(
        category: NotifyCategory,
        now: LocalTime,
        startMinutes: Int,
        endMinutes: Int,
        categoryEnabled: Boolean,
    ): Boolean {
        // Checked before the exemption, so a disabled category stays silent even if exempt.
        if (!categoryEnabled) return false
        if (isQuietExempt(category)) return true
        return !isQuiet(now.hour * 60 + now.minute, startMinutes, endMinutes)
    }

    /** Local minutes-past-midnight to 12h "10:00 PM". */
    fun formatMinutes(minutes: Int): String {
        // % 24 wraps 1440 to midnight; 1320 gives h=22, "10:00 PM".
        val h = (minutes / 60) % 24
        val m = minutes % 60
        val suffix = if (h < 12) "AM" else "PM"
        val hour12 = (h % 12).let { if (it == 0) 12 else it }
        return "%d:%02d %s".format(hour12, m, suffix)
    }

    /** "HH:mm" to local minutes-past-midnight; null on malformed input. */
    fun parseTime(text: String): Int? {
        val parts = text.trim().split(":")
        if (parts.size != 2) return null
        val h = parts[0].toIntOrNull() ?: return null
        val m = parts[1].toIntOrNull() ?: return null
        // Single digits pass, so "7:5" gives 425; "24:00" is rejected.
        if (h !in 0..23 || m !in 0..59) return null
        return h * 60 + m
    }

    /** Local minutes-past-midnight to a zero-padded 24h "HH:mm" string. */
    fun toHhMm(minutes: Int): String {
        val h = (minutes / 60) % 24
        return "%02d:%02d".format(h, minutes % 60)
    }
}
