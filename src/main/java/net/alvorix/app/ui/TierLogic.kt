package net.alvorix.app.ui

import net.alvorix.app.data.api.Client

// Client tier helpers: resolving a client's tier from its state or flags, display
// labels, and who may be charged. Pure and Android-free.
object TierLogic {

    enum class Tier { FAMILY, FRIENDS, STANDARD }

    /** Lowercase server token for a tier. */
    fun wireToken(tier: Tier): String = when (tier) {
        // These tokens match what fromState accepts, so fromState(wireToken(t)) returns t.
        Tier.FAMILY -> "family"
        Tier.FRIENDS -> "friends"
        Tier.STANDARD -> "standard"
    }

    /** A known, case-insensitive, trimmed tier string; anything else is null. */
    fun fromState(state: String?): Tier? = when (state?.trim()?.lowercase()) {
        "family" -> Tier.FAMILY
        "friends" -> Tier.FRIENDS
        "standard" -> Tier.STANDARD
        else -> null
    }

    /** The server-computed `tierState` wins when present; the flag mapping is the
     *  fallback when the server omitted a state.
     *  The overload takes the flags directly so a caller can supply them from another source. */
    fun tierOf(client: Client): Tier =
        fromState(client.tierState) ?: tierOf(client.familyLinked || client.family, client.friends)

    /**
     * The family flag beats the friends flag, so both true gives FAMILY. tierOf(client) uses this
     * only when tierState is not a known token. A known state overrides the flags, even "standard"
     * on a family-flagged client.
     */
    fun tierOf(familyLinked: Boolean, friends: Boolean): Tier =
        if (familyLinked) Tier.FAMILY else if (friends) Tier.FRIENDS else Tier.STANDARD

    /** Capitalized display label ("Family" / "Friends" / "Standard"). */
    fun label(tier: Tier): String = when (tier) {
        Tier.FAMILY -> "Family"
        Tier.FRIENDS -> "Friends"
        Tier.STANDARD -> "Standard"
    }

    /** Short per-tier pricing blurb. */
    fun chargeNote(tier: Tier): String = when (tier) {
        // This text must agree with canCharge, which refuses only FAMILY.
        Tier.FAMILY -> "Family — never charged."
        Tier.FRIENDS -> "Friends — 20% off all prices, shown as a discount line."
        Tier.STANDARD -> "Standard pricing."
    }

    /** True when the current user's role is OWNER. */
    fun isOwner(meRole: String?): Boolean = meRole == "OWNER"

    /** Only a non-family client may be charged. */
    fun canCharge(client: Client): Boolean = tierOf(client) != Tier.FAMILY

    /** A family-linked client is never charged. */
    fun canCharge(familyLinked: Boolean): Boolean = !familyLinked
}
