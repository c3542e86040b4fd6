/*
 * Checks role-based navigation: which shell a role lands in and whether that was a default, which
 * view tiles show, which deep links open, and the landing view. Tax views here need the taxAccess
 * flag or tax-only mode.
 */
package net.alvorix.app.ui

import net.alvorix.app.ui.MirrorNav.ShellKind
import kotlin.test.*

class MirrorNavTest {
    // Flattens groups to view keys, keeping group and tile order.
    private fun keys(groups: List<MirrorGroup>) = groups.flatMap { g -> g.views.map { it.key } }

    @Test
    fun shellKindByRoleFlagAndStructure() {
        // (role, portal flag, structure role) -> shell, defaulted
        val cases = listOf(
            Triple("OWNER", true, null) to (ShellKind.PORTAL to false), Triple("OWNER", false, null) to (ShellKind.COMMAND to false),
            Triple("Family", false, "employee") to (ShellKind.PORTAL to true), Triple("Mystery", false, "employee") to (ShellKind.COMMAND to false),
            Triple("client", false, null) to (ShellKind.PORTAL to true), Triple("Client", false, null) to (ShellKind.PORTAL to false),
        )
        // The role match is case-sensitive: Client lands in PORTAL as a match and client only as a
        // default, and Family and Mystery with the same employee structure land in different
        // shells.
        for ((inp, want) in cases) {
            val (r, p, s) = inp
            assertEquals(want, MirrorNav.shellKind(r, p, s) to MirrorNav.shellDefaulted(r, p, s), "$inp")
        }
    }

    @Test
    fun visibleTilesLandingAndDeepLinks() {
        assertEquals(MirrorNav.STAFF_KEYS, keys(MirrorNav.visibleGroups("STAFF", emptyMap(), false)).toSet())
        val owner = keys(MirrorNav.visibleGroups("OWNER", emptyMap(), false))
        assertFalse("myschedule" in owner || "b4etax" in owner)
        assertTrue("b4etax" in keys(MirrorNav.visibleGroups("OWNER", mapOf("taxAccess" to true), false)))
        assertEquals(listOf("b4etax"), keys(MirrorNav.visibleGroups("STAFF", emptyMap(), taxOnly = true)))
        assertTrue(MirrorNav.visibleInjected("STAFF", emptyMap(), false).isEmpty())

        // A route with an id suffix opens for OWNER; tax views without access, client pages for
        // STAFF and verified do not.
        assertEquals(listOf(true, false, false, false), listOf("ticket/42" to "OWNER", "b4etax" to "OWNER", "client/3" to "STAFF", "verified" to "OWNER")
            .map { (route, role) -> MirrorNav.deepLinkAllowed(route, role, emptyMap(), false) })

        assertEquals(listOf("b4etax", "dashboard", "today"), listOf("OWNER" to true, "STAFF" to false, "OWNER" to false).map { (r, t) -> MirrorNav.landingKey(r, t) })
        assertEquals("portal_profile", MirrorNav.portalLandingKey())
        // An unknown key still gets an icon.
        assertEquals(1043 to 1028, mirrorViewIcon("osint") to mirrorViewIcon("unknown"))
    }
}
