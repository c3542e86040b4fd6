package net.alvorix.app.ui

/**
 * Nav map for the mirrored shell. The shell renders only this, filtered by
 * role + the org's feature flags.
 */
object MirrorNav {

    /**
     * Which shell an account lands on: retired roles always get the client
     * portal; portal-flagged accounts and Client-roled accounts get the client
     * portal; known employee roles (OWNER/STAFF/Admin/Subcontractor) get the
     * staff command center; anything else falls back to the structural role
     * (client -> portal, employee -> command center); unset entirely -> portal.
     */
    enum class ShellKind { COMMAND, PORTAL }
    /**
     * The entries mix case on purpose to match the stored role strings exactly. "Admin" and
     * "ADMIN" are different roles here.
     */
    val KNOWN_EMPLOYEE_ROLES = setOf("OWNER", "STAFF", "Admin", "Subcontractor")
    val RETIRED_ROLES = setOf("Family", "Tourist")
    fun shellKind(
        role: String,
        portalFlag: Boolean,
        structureRole: String? = null,
    ): ShellKind = when {
        // Order matters only for shellDefaulted, which treats a retired role as defaulted. Here
        // both this line and the next give PORTAL, so a retired role ends on the portal either
        // way.
        role in RETIRED_ROLES -> ShellKind.PORTAL
        // The portal flag is checked before the employee roles, so an OWNER or STAFF account with
        // the flag set still lands on the portal. Role matching is case-sensitive, so "client"
        // does not match here.
        portalFlag || role == "Client" -> ShellKind.PORTAL
        role in KNOWN_EMPLOYEE_ROLES -> ShellKind.COMMAND
        // structureRole is lowercase ("client"/"employee") while role uses mixed case. It is
        // consulted only when role matched nothing above.
        structureRole == "client" -> ShellKind.PORTAL
        structureRole == "employee" -> ShellKind.COMMAND
        else -> ShellKind.PORTAL
    }

    /** True when shellKind fell back to a default: a retired role, or an
     *  account with neither a portal flag, a Client/known employee role nor
     *  a structural role, so the portal was only a guess. */
    fun shellDefaulted(
        role: String,
        portalFlag: Boolean,
        structureRole: String? = null,
    ): Boolean = role in RETIRED_ROLES ||
        !portalFlag && role != "Client" && role !in KNOWN_EMPLOYEE_ROLES &&
        structureRole != "client" && structureRole != "employee"

    /** Short label for a known structural role (client/employee) -- null
     *  for anything else. */
    fun structureLabel(structureRole: String?): String? = when (structureRole) {
        "employee" -> "Employee"
        "client" -> "Client"
        else -> null
    }

    /** First view shown on a portal account (the first portal tile). */
    fun portalLandingKey(): String = PORTAL_VIEWS.first().key

    /**
     * A null flag means the tile is ungated. A named flag that is absent from the map counts as
     * off, the same as false.
     */
    fun flagOn(flag: String?, flags: Map<String, Boolean>) =
        flag == null || flags[flag] == true

    /**
     * Is a deep-link target allowed under this session? The target's section
     * must be a tile the session can actually see.
     */
    fun deepLinkAllowed(
        route: String,
        role: String,
        flags: Map<String, Boolean>,
        taxOnly: Boolean,
    ): Boolean {
        // Singular detail routes normalize to their section key
        // (client/<id> -> clients, ticket/<id> -> tickets, invoice/<id> -> invoices).
        val section = when (route.substringBefore("/")) {
            "client" -> "clients"
            "ticket" -> "tickets"
            "invoice" -> "invoices"
            else -> route.substringBefore("/")
        }
        // Only GROUPS tiles count here. Injected, extra, portal and admin views never match, and
        // an empty route gives section "", which is never allowed. A route without "/" is used
        // whole, so "tickets" and "ticket/42" both resolve to "tickets".
        return visibleGroups(role, flags, taxOnly)
            .flatMap { it.views }
            .any { it.key == section }
    }

    /** Groups the given role can see, flag-gated tiles kept only when their
     *  flag is on. Tax-only sessions get exactly one tile. STAFF only keeps
     *  tiles in STAFF_KEYS; only STAFF sees the myschedule tile. Empty groups
     *  are dropped. */
    fun visibleGroups(role: String, flags: Map<String, Boolean>, taxOnly: Boolean): List<MirrorGroup> {
        // Tax-only ignores role and flags, including taxAccess, which gates the same b4etax tile
        // in GROUPS.
        if (taxOnly) return listOf(MirrorGroup("Money", listOf(MirrorView("b4etax", "Tax & Profit"))))
        val staff = role == "STAFF"
        return GROUPS.map { g ->
            g.copy(views = g.views.filter {
                // For STAFF the STAFF_KEYS filter also drops every flag-gated tile, since none of
                // them is in STAFF_KEYS. STAFF therefore sees Today (dashboard), Work (tickets,
                // cases, myschedule), Team & Assets (assets, forms) and Knowledge (knowledge).
                // Clients, Money, Intel and Firm are dropped as empty. Every other role loses only
                // myschedule.
                flagOn(it.flag, flags) &&
                    (role == "STAFF" || it.key != "myschedule") &&
                    (!staff || it.key in STAFF_KEYS)
            })
        }.filter { it.views.isNotEmpty() }
    }

    /** Injected tiles: none for tax-only sessions or STAFF, all of them
     *  otherwise. */
    fun visibleInjected(role: String, flags: Map<String, Boolean>, taxOnly: Boolean): List<MirrorView> =
        if (taxOnly || role == "STAFF") emptyList() else INJECTED

    // STAFF-visible modules
    val STAFF_KEYS = setOf(
        "dashboard", "cases", "tickets", "assets", "forms", "myschedule", "knowledge",
    )

    /** Where a session lands: the tax page for tax-only sessions, the
     *  dashboard for STAFF, the virtual "today" section otherwise. */
    fun landingKey(role: String, taxOnly: Boolean): String =
        if (taxOnly) "b4etax" else if (role == "STAFF") "dashboard" else "today"

    /** Views not shown as nav tiles, reachable only via deep-link. */
    val EXTRA_VIEWS = listOf(
        MirrorView("verified", "Sentinel Verified"),
        MirrorView("firmpulse", "Firm Pulse"),
        MirrorView("contract", "Contract"),
    )

    /** Portal tiles. */
    val PORTAL_VIEWS = listOf(
        MirrorView("portal_profile", "My Profile"),
        MirrorView("portal_progress", "Progress"),
        MirrorView("portal_history", "History"),
        MirrorView("portal_documents", "Your Documents"),
        MirrorView("portal_files", "My Files & Packets"),
        MirrorView("portal_messages", "Messages"),
        MirrorView("portal_alert", "Critical Alert"),
        MirrorView("portal_signoffs", "My Sign-offs"),
        MirrorView("portal_contracts", "Contracts & Reports"),
        MirrorView("portal_knowledge", "Knowledge"),
        MirrorView("portal_status", "Status Board"),
        MirrorView("portal_feedback", "Feedback & Referrals"),
    )

    /**
     * List order is nav order. Keys must stay unique across GROUPS, INJECTED, EXTRA_VIEWS,
     * PORTAL_VIEWS and ADMIN_GROUPS. ALL_VIEWS uses associateBy, which keeps only the last view
     * for a repeated key.
     */
    val GROUPS = listOf(
        MirrorGroup("Today", listOf(
            MirrorView("today", "Today"),
            MirrorView("dashboard", "Dashboard"),
        )),
        MirrorGroup("Work", listOf(
            MirrorView("tickets", "Tickets"),
            MirrorView("cases", "Cases"),
            MirrorView("schedule", "Schedule"),
            MirrorView("myschedule", "My Schedule"),
            MirrorView("engagements", "Engagements"),
            MirrorView("b4fdesk", "Runbooks & Sign-off"),
        )),
        MirrorGroup("Clients", listOf(
            MirrorView("clients", "Clients"),
            MirrorView("cf2assurance", "Documents & Assurance"),
        )),
        MirrorGroup("Money", listOf(
            MirrorView("invoices", "Invoices"),
            MirrorView("b3money", "Money Desk"),
            MirrorView("b4etax", "Tax & Profit", flag = "taxAccess"),
        )),
        MirrorGroup("Team & Assets", listOf(
            MirrorView("employees", "Employees"),
            MirrorView("assets", "Assets"),
            MirrorView("forms", "Forms"),
        )),
        MirrorGroup("Intel", listOf(
            MirrorView("liveintel", "Live Intel"),
            MirrorView("osint", "OSINT", flag = "osintAccess"),
            MirrorView("breachintel", "Breach Intel", flag = "breachAccess"),
            MirrorView("threatintel", "Threat Intel", flag = "threatAccess"),
            MirrorView("sentinelnews", "Sentinel News", flag = "newsAccess"),
            MirrorView("newsdesk", "News Desk", flag = "newsAccess"),
            MirrorView("reviews", "Reviews", flag = "reviewsAccess"),
            MirrorView("law", "Northwind Legal", flag = "lawAccess"),
        )),
        MirrorGroup("Knowledge", listOf(
            MirrorView("knowledge", "Knowledge"),
            MirrorView("archive", "Archive"),
        )),
        MirrorGroup("Firm", listOf(
            MirrorView("b3ops", "Portal Settings"),
            MirrorView("cf2firmops", "Firm Ops"),
            MirrorView("b4assess", "Verified Desk"),
            MirrorView("activity", "Activity"),
            MirrorView("admin", "Admin"),
        )),
    )

    /** Administration groups. */
    val ADMIN_GROUPS = listOf(
        MirrorGroup("Overview", listOf(
            MirrorView("overview", "Overview"),
            MirrorView("report", "Ops Report"),
        )),
        MirrorGroup("People", listOf(
            MirrorView("roles", "Roles"),
            MirrorView("members", "Members"),
            MirrorView("invites", "Invites"),
            MirrorView("sessions", "Sessions"),
        )),
        MirrorGroup("Security", listOf(
            MirrorView("security", "Security"),
            MirrorView("oversight", "Security Oversight"),
            MirrorView("audit", "Audit"),
        )),
        MirrorGroup("Law AI", listOf(
            MirrorView("lawai", "Law AI"),
        )),
        MirrorGroup("Backups & Data", listOf(
            MirrorView("backups", "Backups"),
            MirrorView("dmarc", "DMARC reports"),
        )),
        MirrorGroup("Danger Zone", listOf(
            MirrorView("danger", "Danger Zone"),
        )),
    )

    /** Injected tiles. */
    val INJECTED = listOf(
        MirrorView("b3cops", "Ops Views"),
        MirrorView("b3dfield", "Pipeline & Field"),
        MirrorView("parts", "Parts & Inventory"),
        MirrorView("collections", "Collections"),
        MirrorView("staffgear", "Staff & Gear"),
        MirrorView("automation", "Automation"),
        MirrorView("clientops", "Client Ops"),
        MirrorView("pipelinepackets", "Pipeline & Packets"),
        MirrorView("cf2reports", "Reports & Feedback"),
        MirrorView("b4cadmin", "App & Integrations"),
        MirrorView("b4dimport", "Client Import"),
        MirrorView("b4jops", "Packets & Routes"),
    )

    /** Every known view by key; declared last so all lists above are set. */
    val ALL_VIEWS: Map<String, MirrorView> =
        (GROUPS.flatMap { it.views } + INJECTED + EXTRA_VIEWS + PORTAL_VIEWS + ADMIN_GROUPS.flatMap { it.views }).associateBy { it.key }
}

/**
 * Portal drawer icon for a mirrored view (unmapped views fall back to the
 * dashboard icon).
 */
fun mirrorViewIcon(key: String): Int = when (key) {
    "activity"          -> 1001
    "admin"             -> 1002
    "archive"           -> 1003
    "assets"            -> 1004
    "audit"             -> 1005
    "automation"        -> 1006
    "b3cops"            -> 1007
    "b3dfield"          -> 1008
    "b3money"           -> 1009
    "b3ops"             -> 1010
    "b4assess"          -> 1011
    "b4cadmin"          -> 1012
    "b4dimport"         -> 1013
    "b4etax"            -> 1014
    "b4fdesk"           -> 1015
    "b4jops"            -> 1016
    "backups"           -> 1017
    "breachintel"       -> 1018
    "cases"             -> 1019
    "cf2assurance"      -> 1020
    "cf2firmops"        -> 1021
    "cf2reports"        -> 1022
    "clientops"         -> 1023
    "clients"           -> 1024
    "collections"       -> 1025
    "contract"          -> 1026
    "danger"            -> 1027
    "dashboard"         -> 1028
    "dmarc"             -> 1029
    "employees"         -> 1030
    "engagements"       -> 1031
    "firmpulse"         -> 1032
    "forms"             -> 1033
    "invites"           -> 1034
    "invoices"          -> 1035
    "knowledge"         -> 1036
    "law"               -> 1037
    "lawai"             -> 1038
    "liveintel"         -> 1039
    "members"           -> 1040
    "myschedule"        -> 1041
    "newsdesk"          -> 1042
    "osint"             -> 1043
    "oversight"         -> 1044
    "overview"          -> 1045
    "parts"             -> 1046
    "pipelinepackets"   -> 1047
    "portal_alert"      -> 1048
    "portal_contracts"  -> 1049
    "portal_documents"  -> 1050
    "portal_feedback"   -> 1051
    "portal_files"      -> 1052
    "portal_history"    -> 1053
    "portal_knowledge"  -> 1054
    "portal_messages"   -> 1055
    "portal_profile"    -> 1056
    "portal_progress"   -> 1057
    "portal_signoffs"   -> 1058
    "portal_status"     -> 1059
    "report"            -> 1060
    "reviews"           -> 1061
    "roles"             -> 1062
    "schedule"          -> 1063
    "search"            -> 1064
    "security"          -> 1065
    "sentinelnews"      -> 1066
    "sessions"          -> 1067
    "settings"          -> 1068
    "signout"           -> 1069
    "staffgear"         -> 1070
    "threatintel"       -> 1071
    "tickets"           -> 1072
    "today"             -> 1073
    "verified"          -> 1074
    else                -> 1028
}
