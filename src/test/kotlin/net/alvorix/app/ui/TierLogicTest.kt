/*
 * Checks TierLogic's tier rules. A recognised tierState, read trimmed and without regard to case,
 * decides the tier over the family and friends flags, and an unknown one falls back to the flags.
 * Family clients cannot be charged, while standard ones can.
 */
package net.alvorix.app.ui

import net.alvorix.app.data.api.Client
import net.alvorix.app.ui.TierLogic.Tier
import kotlin.test.*

class TierLogicTest {

    @Test
    fun serverStateWinsOverFlagsAndDecidesCharging() {
        val family = Client(1, family = true)
        assertEquals(Tier.FAMILY, TierLogic.tierOf(family))
        assertFalse(TierLogic.canCharge(family))
        assertEquals(Tier.STANDARD, TierLogic.tierOf(family.copy(tierState = "standard")))
        assertTrue(TierLogic.canCharge(family.copy(tierState = "standard")))
        assertEquals(Tier.FRIENDS, TierLogic.tierOf(Client(2, friends = true, tierState = "bogus")))
        assertEquals(Tier.FRIENDS, TierLogic.tierOf(Client(3, tierState = " Friends ")))
        assertEquals(Tier.FAMILY, TierLogic.tierOf(familyLinked = true, friends = true))
        assertFalse(TierLogic.canCharge(familyLinked = true))
        Tier.entries.forEach { assertEquals(it, TierLogic.fromState(TierLogic.wireToken(it))) }
        // isOwner, unlike tierState, rejects the lower-case "owner".
        assertFalse(TierLogic.isOwner("owner"))
        assertTrue(TierLogic.isOwner("OWNER"))
    }
}
