/*
 * Gives drawable resources fixed integer ids as compile-time constants, grouped in nested objects
 * by kind so references read as R.drawable.ic_nav_today. Every id is a plain Int with no lookup
 * behind it, so code that takes these values gets only the number, and keeping ids distinct is
 * left to whoever edits the list.
 */
package net.alvorix.app

object R {
    /**
     * Holds the 77 drawable ids; 76 of them form one unbroken run and one sits apart.
     */
    object drawable {
        /**
         * Ids rise from 1000 by one in alphabetical order of name, so inserting an entry mid-list
         * means renumbering everything after it or breaking that order.
         */
        const val ic_chevron_right = 1000
        const val ic_nav_activity = 1001
        const val ic_nav_admin = 1002
        const val ic_nav_archive = 1003
        const val ic_nav_assets = 1004
        const val ic_nav_audit = 1005
        const val ic_nav_automation = 1006
        const val ic_nav_b3cops = 1007
        const val ic_nav_b3dfield = 1008
        const val ic_nav_b3money = 1009
        const val ic_nav_b3ops = 1010
        const val ic_nav_b4assess = 1011
        const val ic_nav_b4cadmin = 1012
        const val ic_nav_b4dimport = 1013
        const val ic_nav_b4etax = 1014
        const val ic_nav_b4fdesk = 1015
        const val ic_nav_b4jops = 1016
        const val ic_nav_backups = 1017
        const val ic_nav_breachintel = 1018
        const val ic_nav_cases = 1019
        const val ic_nav_cf2assurance = 1020
        const val ic_nav_cf2firmops = 1021
        const val ic_nav_cf2reports = 1022
        const val ic_nav_clientops = 1023
        const val ic_nav_clients = 1024
        const val ic_nav_collections = 1025
        const val ic_nav_contract = 1026
        const val ic_nav_danger = 1027
        const val ic_nav_dashboard = 1028
        const val ic_nav_dmarc = 1029
        const val ic_nav_employees = 1030
        const val ic_nav_engagements = 1031
        const val ic_nav_firmpulse = 1032
        const val ic_nav_forms = 1033
        const val ic_nav_invites = 1034
        const val ic_nav_invoices = 1035
        const val ic_nav_knowledge = 1036
        const val ic_nav_law = 1037
        const val ic_nav_lawai = 1038
        const val ic_nav_liveintel = 1039
        const val ic_nav_members = 1040
        const val ic_nav_myschedule = 1041
        const val ic_nav_newsdesk = 1042
        const val ic_nav_osint = 1043
        const val ic_nav_oversight = 1044
        const val ic_nav_overview = 1045
        const val ic_nav_parts = 1046
        const val ic_nav_pipelinepackets = 1047
        const val ic_nav_portal_alert = 1048
        const val ic_nav_portal_contracts = 1049
        const val ic_nav_portal_documents = 1050
        const val ic_nav_portal_feedback = 1051
        const val ic_nav_portal_files = 1052
        const val ic_nav_portal_history = 1053
        const val ic_nav_portal_knowledge = 1054
        const val ic_nav_portal_messages = 1055
        const val ic_nav_portal_profile = 1056
        const val ic_nav_portal_progress = 1057
        const val ic_nav_portal_signoffs = 1058
        const val ic_nav_portal_status = 1059
        const val ic_nav_report = 1060
        const val ic_nav_reviews = 1061
        const val ic_nav_roles = 1062
        const val ic_nav_schedule = 1063
        const val ic_nav_search = 1064
        const val ic_nav_security = 1065
        const val ic_nav_sentinelnews = 1066
        const val ic_nav_sessions = 1067
        const val ic_nav_settings = 1068
        const val ic_nav_signout = 1069
        const val ic_nav_staffgear = 1070
        const val ic_nav_threatintel = 1071
        const val ic_nav_tickets = 1072
        const val ic_nav_today = 1073
        const val ic_nav_verified = 1074
        /**
         * Last of the contiguous run at 1075; the next sequential id would be 1076.
         */
        const val ic_stat_glyph = 1075
        /**
         * Sits at 90001, far outside the 1000 to 1075 run, so entries added to that run will not
         * collide with it until ids reach 90001.
         */
        const val sentinel_logo = 90001
    }

    /**
     * Declared with no members, so no string ids exist to reference.
     */
    object string
}
