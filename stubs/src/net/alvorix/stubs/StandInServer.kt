// Stand-in for the program's server: a loopback HTTP server answering the /api/app/... calls, the update feed and map tiles.
package net.alvorix.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.time.LocalDate
import java.util.Base64
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject

class StandInServer private constructor(private val data: StandInData, seedDir: File, port: Int) {

    private val server: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val executor: ExecutorService = Executors.newCachedThreadPool()
    private val tile = File(seedDir, "tile.png").readBytes()
    private val audio = File(seedDir, "wys-briefing.mp3").takeIf { it.isFile }?.readBytes()
    /** Pending TOTP challenges: challenge -> (user id, expiry in epoch ms). */
    private val challenges = mutableMapOf<String, Pair<Int, Long>>()
    private val random = SecureRandom()

    /** "http://127.0.0.1:PORT": the client joins it with paths that start with "/api/app/". */
    val baseUrl: String = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { handle(it) }
        server.executor = executor
        server.start()
    }

    companion object {
        /** stubs/seed.json under the working folder, or under the folder the property alvorix.stubsDir names. */
        fun defaultSeed(): File = File(System.getProperty("alvorix.stubsDir") ?: "stubs", "seed.json")

        /** Starts the stand-in on [port] (0 picks a free one) with fresh data from [seed]. */
        fun start(port: Int = 0, seed: File = defaultSeed()): StandInServer =
            StandInServer(StandInData.load(seed), seed.absoluteFile.parentFile, port)

        const val DOWNLOAD_PATH = "/update/download/command-desktop-1.2.0.html"
        val OSINT_TYPES = listOf(
            "name", "username", "email", "phone", "address", "domain", "ip",
            "plate", "vin", "tail", "callsign", "subdomain", "dns", "site",
            "archive", "btc", "eth", "breach",
        )
    }

    fun stop() {
        server.stop(0)
        executor.shutdownNow()
    }

    private class Reply(val status: Int, val bytes: ByteArray, val type: String = "application/json; charset=utf-8")

    private fun json(body: JsonObject, status: Int = 200) = Reply(status, body.toString().toByteArray())
    private fun ok(vararg pairs: Pair<String, Any?>) = json(o("ok" to true, *pairs))
    private fun fail(status: Int, message: String) = json(o("ok" to false, "message" to message), status)

    private fun handle(ex: HttpExchange) {
        val reply = try {
            val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
                val kv = it.split('=', limit = 2)
                URLDecoder.decode(kv[0], Charsets.UTF_8) to URLDecoder.decode(kv.getOrElse(1) { "" }, Charsets.UTF_8)
            }
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            synchronized(data) {
                route(ex.requestMethod.uppercase(), ex.requestURI.rawPath, query, body, ex.requestHeaders.getFirst("Authorization"))
            }
        } catch (e: IllegalArgumentException) {
            fail(400, "The server could not read what was sent.")
        } catch (e: Exception) {
            fail(500, "The stand-in failed: ${e.message}")
        }
        ex.responseHeaders.set("Content-Type", reply.type)
        ex.sendResponseHeaders(reply.status, if (reply.bytes.isEmpty()) -1 else reply.bytes.size.toLong())
        ex.responseBody.use { it.write(reply.bytes) }
    }

    private fun body(text: String): JsonObject = if (text.isBlank()) JsonObject(emptyMap()) else Json.parseToJsonElement(text).jsonObject

    private fun route(m: String, path: String, q: Map<String, String>, text: String, auth: String?): Reply {
        if (m == "GET" && path.matches(Regex("/tiles/\\d+/\\d+/\\d+\\.png"))) return Reply(200, tile, "image/png")
        if (m == "GET" && path == "/update/versions.json") return updateFeed()
        if (m == "GET" && path == DOWNLOAD_PATH) return Reply(
            200, "<html><body>Command desktop 1.2.0 (stand-in download page).</body></html>".toByteArray(), "text/html; charset=utf-8",
        )
        if (!path.startsWith("/api/app/")) return fail(404, "The stand-in does not serve $m $path.")
        val p = path.removePrefix("/api/app/").trimEnd('/')
        if (m == "POST" && p == "auth/login") return login(body(text))
        val token = signedIn(auth) ?: return fail(401, "Your sign-in has ended. Please sign in again.")
        val me = data.user(token.i("userId"))!!
        val parts = p.split('/')
        val id = parts.getOrNull(1)?.toIntOrNull()
        return when {
            m == "POST" && p == "auth/logout" -> logout(token)
            m == "GET" && p == "me" -> ok(
                "user" to data.publicUser(me), "serverTime" to System.currentTimeMillis(), "device" to device(token),
                "osintAccess" to staffPlus(me), "breachAccess" to staffPlus(me), "threatAccess" to staffPlus(me),
            )
            m == "GET" && p == "today" -> json(data.today(me))
            m == "GET" && p == "dashboard" -> json(JsonObject(data.dashboard(me, System.currentTimeMillis()) + ("whileYouSlept" to whileYouSlept(me))))
            m == "GET" && p == "tickets" -> tickets(q)
            m == "GET" && parts.size == 2 && parts[0] == "tickets" && id != null -> ticket(id)
            m == "POST" && parts.size == 3 && parts[0] == "tickets" && parts[2] == "notes" && id != null -> addNote(me, id, body(text))
            m == "GET" && p == "clients" -> clients(q)
            m == "GET" && parts.size == 2 && parts[0] == "clients" && id != null -> client(id)
            m == "POST" && parts.size == 3 && parts[0] == "clients" && parts[2] == "tier" && id != null -> setTier(me, id, body(text))
            m == "GET" && p == "invoices" -> invoices(q)
            m == "GET" && p == "wysaudio" -> wysAudio(me)
            m == "GET" && p == "analytics" -> analytics(me)
            m == "GET" && p == "booking-admin" -> bookingAdmin()
            m == "GET" && parts.size == 2 && parts[0] == "live-intel" -> liveIntel(parts[1])
            m == "GET" && p == "push/poll" -> pushPoll(me, q)
            m == "POST" && p == "push/ack" -> pushAck(me, body(text))
            parts[0] == "osint" && !staffPlus(me) -> fail(403, "OSINT tools are limited to the owner and admins.")
            m == "GET" && p == "osint/detect" -> detect(q["value"])
            m == "GET" && p == "osint/searches" -> ok("searches" to data.osintSearches.sortedByDescending { it.i("id") })
            m == "POST" && p == "osint/searches" -> createSearch(me, body(text))
            m == "GET" && p == "osint/ctos" -> ctosWorkspace()
            m == "POST" && p == "osint/ctos/cases" -> ctosCreate(me, body(text))
            m == "GET" && parts.size == 4 && p.startsWith("osint/ctos/cases/") -> ctosCase(parts[3].toIntOrNull(), q["ftype"])
            m == "DELETE" && parts.size == 4 && p.startsWith("osint/ctos/cases/") -> ctosDelete(parts[3].toIntOrNull())
            else -> fail(404, "The stand-in does not serve $m /api/app/$p.")
        }
    }

    private fun staffPlus(me: JsonObject) = me.s("role") in setOf("OWNER", "Admin")

    // ── Sign-in ─────────────────────────────────────────────────────────────

    /** The token's record when it is known, not revoked and not expired; its lastSeenAt is moved on. */
    private fun signedIn(auth: String?): JsonObject? {
        val token = auth?.takeIf { it.startsWith("Bearer ") }?.removePrefix("Bearer ")?.trim() ?: return null
        val now = System.currentTimeMillis()
        val rec = data.tokens.firstOrNull { it.s("token") == token } ?: return null
        if (rec.b("revoked") || (rec.l("expiresAt") ?: 0) <= now) return null
        return rec.with("lastSeenAt" to now).also { data.replace(data.tokens, it) }
    }

    private fun device(t: JsonObject) = o(
        "id" to t.i("id"), "deviceName" to t.s("deviceName"), "createdAt" to t.l("createdAt"), "lastSeenAt" to t.l("lastSeenAt"),
        "expiresAt" to t.l("expiresAt"), "revoked" to t.b("revoked"), "revokedAt" to t.l("revokedAt"), "current" to true,
    )

    private fun login(req: JsonObject): Reply {
        val now = System.currentTimeMillis()
        val deviceName = req.s("deviceName").orEmpty().ifBlank { "Unnamed device" }
        val challenge = req.s("challenge")
        if (challenge != null) {
            val pending = challenges[challenge]
            if (pending == null || pending.second < now) return fail(401, "That sign-in step has expired. Sign in again.")
            val u = data.user(pending.first)!!
            if (!Totp.verify(u.s("totpSecret")!!, req.s("code").orEmpty(), now)) {
                return fail(401, "That code is not right. Check the authenticator app and try again.")
            }
            challenges.remove(challenge)
            return mintToken(u, deviceName, now)
        }
        val name = req.s("displayName").orEmpty().trim()
        val u = data.users.firstOrNull { it.s("displayName").equals(name, ignoreCase = true) }
        if (u == null || u.s("passphrase") != req.s("passphrase")) return fail(401, "That name and passphrase do not match.")
        if (u.s("totpSecret") != null) {
            val c = randomHex(16)
            challenges[c] = u.i("id")!! to now + 5 * 60_000
            return ok("totpRequired" to true, "challenge" to c, "challengeExpiresAt" to now + 5 * 60_000)
        }
        return mintToken(u, deviceName, now)
    }

    private fun mintToken(u: JsonObject, deviceName: String, now: Long): Reply {
        val rec = o(
            "id" to data.nextId(data.tokens), "token" to randomHex(32), "userId" to u.i("id"), "deviceName" to deviceName,
            "createdAt" to now, "lastSeenAt" to now, "expiresAt" to now + 30L * 24 * 3600 * 1000,
        )
        data.tokens += rec
        data.signinAlerts += o(
            "id" to data.nextId(data.signinAlerts), "actorId" to u.i("id"), "actorName" to u.s("displayName"),
            "action" to "login", "detail" to "Signed in on $deviceName", "ip" to "127.0.0.1", "createdAt" to now,
        )
        return ok("deviceToken" to rec.s("token"), "expiresAt" to rec.l("expiresAt"), "user" to data.publicUser(u), "device" to device(rec))
    }

    private fun logout(token: JsonObject): Reply {
        data.replace(data.tokens, token.with("revoked" to true, "revokedAt" to System.currentTimeMillis()))
        return ok()
    }

    private fun randomHex(bytes: Int) = ByteArray(bytes).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    // ── Tickets, clients, invoices ──────────────────────────────────────────

    private fun page(q: Map<String, String>, items: List<JsonObject>, key: String): Reply {
        val limit = q["limit"]?.toIntOrNull() ?: 200
        val offset = q["offset"]?.toIntOrNull() ?: 0
        return ok("total" to items.size, "limit" to limit, "offset" to offset, key to items.drop(offset).take(limit))
    }

    private fun tickets(q: Map<String, String>): Reply {
        val assignee = q["assignee"]
        val items = data.tickets
            .filter { t -> q["status"]?.let { t.s("status").equals(it, ignoreCase = true) } ?: true }
            .filter { t ->
                assignee == null || t.s("assignedUserId") == assignee ||
                    data.user(t.i("assignedUserId"))?.s("displayName").equals(assignee, ignoreCase = true)
            }
            .sortedByDescending { it.i("id") }
            .map(data::ticketView)
        return page(q, items, "tickets")
    }

    private fun ticket(id: Int): Reply {
        val t = data.tickets.firstOrNull { it.i("id") == id } ?: return fail(404, "That ticket does not exist.")
        return ok(
            "ticket" to data.ticketView(t),
            "client" to data.clients.firstOrNull { it.i("id") == t.i("clientId") },
            "case" to data.cases.firstOrNull { it.i("id") == t.i("caseId") }?.let(data::caseView),
            "activity" to data.activity.filter { it.s("entityType") == "ticket" && it.i("entityId") == id },
        )
    }

    private fun addNote(me: JsonObject, id: Int, req: JsonObject): Reply {
        val t = data.tickets.firstOrNull { it.i("id") == id } ?: return fail(404, "That ticket does not exist.")
        val note = req.s("note").orEmpty().trim()
        if (note.isEmpty()) return fail(400, "A note cannot be empty.")
        val line = "${LocalDate.now()} · ${me.s("displayName")}: $note"
        val updated = t.with(
            "notes" to (t.s("notes").orEmpty().takeIf { it.isNotBlank() }?.let { "$it\n$line" } ?: line),
            "updatedAt" to System.currentTimeMillis(),
        )
        data.replace(data.tickets, updated)
        data.log(me.i("id")!!, "ticket.note", "ticket", id, "Added a note")
        return ok("id" to id, "ticket" to data.ticketView(updated))
    }

    private fun clients(q: Map<String, String>): Reply {
        val term = q["q"]?.trim().orEmpty()
        val items = data.clients
            .filter { c -> term.isEmpty() || listOf("legalName", "dba", "contactName", "email", "phone", "city").any { c.s(it).orEmpty().contains(term, ignoreCase = true) } }
            .sortedBy { it.s("legalName") }
        return page(q, items, "clients")
    }

    private fun client(id: Int): Reply {
        val c = data.clients.firstOrNull { it.i("id") == id } ?: return fail(404, "That client does not exist.")
        return ok(
            "client" to c,
            "cases" to data.cases.filter { it.i("clientId") == id }.map(data::caseView),
            "tickets" to data.tickets.filter { it.i("clientId") == id }.map(data::ticketView),
            "invoices" to data.invoices.filter { it.i("clientId") == id }.map { data.invoiceView(it) },
        )
    }

    private fun setTier(me: JsonObject, id: Int, req: JsonObject): Reply {
        if (me.s("role") != "OWNER") return fail(403, "Only the owner can change a client's tier.")
        val c = data.clients.firstOrNull { it.i("id") == id } ?: return fail(404, "That client does not exist.")
        val tier = req.s("tier").orEmpty().trim().lowercase()
        if (tier !in setOf("family", "friends", "standard")) return fail(400, "The tier must be family, friends or standard.")
        val updated = c.with("tierState" to tier, "family" to (tier == "family"), "friends" to (tier == "friends"), "updatedAt" to System.currentTimeMillis())
        data.replace(data.clients, updated)
        data.log(me.i("id")!!, "client.tier", "client", id, "Tier set to $tier")
        return ok("tierState" to tier, "client" to updated)
    }

    private fun invoices(q: Map<String, String>): Reply {
        val today = LocalDate.now()
        val term = q["q"]?.trim().orEmpty()
        var items = data.invoices.map { data.invoiceView(it, today) }
            .filter { inv -> q["status"]?.let { inv.s("status").equals(it, ignoreCase = true) } ?: true }
            .filter { inv -> q["clientId"]?.let { inv.s("clientId") == it } ?: true }
            .filter { inv -> q["overdue"] != "1" || inv.b("overdue") }
            .filter { inv -> term.isEmpty() || listOf("invoiceNumber", "clientName").any { inv.s(it).orEmpty().contains(term, ignoreCase = true) } }
        items = when (q["sort"]) {
            "id_asc" -> items.sortedBy { it.i("id") }
            "due_asc" -> items.sortedBy { it.s("dueDate") }
            "due_desc" -> items.sortedByDescending { it.s("dueDate") }
            else -> items.sortedByDescending { it.i("id") }
        }
        return ok("total" to items.size, "invoices" to items.take(q["limit"]?.toIntOrNull() ?: 200))
    }

    // ── Owner audio, analytics, booking, live intel ─────────────────────────

    /** The overnight snapshot: what the activity log holds for the last 14 hours, and whether today's audio exists. */
    private fun whileYouSlept(me: JsonObject): JsonObject {
        val since = System.currentTimeMillis() - 14 * 3_600_000L
        val night = data.activity.filter { (it.l("createdAt") ?: 0) >= since }
        return o(
            "windowLabel" to "Last 14 hours", "failures" to emptyList<JsonObject>(), "hasFailures" to false,
            "ticketsTouched" to night.count { it.s("entityType") == "ticket" },
            "jobsTouched" to night.count { it.s("entityType") == "job" },
            "backups" to o("available" to false),
            "audio" to o("hash" to LocalDate.now().toString(), "available" to (me.s("role") == "OWNER" && audio != null)),
        )
    }

    private fun wysAudio(me: JsonObject): Reply = when {
        me.s("role") != "OWNER" -> ok("authorized" to false)
        audio == null -> ok("authorized" to true, "available" to false)
        else -> ok(
            "authorized" to true, "available" to true, "contentType" to "audio/mpeg",
            "audioB64" to Base64.getEncoder().encodeToString(audio), "day" to LocalDate.now().toString(),
        )
    }

    private fun analytics(me: JsonObject): Reply =
        if (!staffPlus(me)) ok("authorized" to false)
        else json(JsonObject(data.analytics + o("ok" to true, "authorized" to true, "available" to true, "asOf" to System.currentTimeMillis() / 1000, "stale" to false)))

    private fun bookingAdmin(): Reply {
        val services = data.booking.list("services")
        return ok(
            "services" to services,
            "availability" to data.booking.list("availability").map { a ->
                a.with(
                    "weekdayLabel" to listOf("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday").getOrNull(a.i("weekday") ?: -1),
                    "staffName" to data.user(a.i("staffUserId"))?.s("displayName"),
                )
            },
            "bookings" to data.booking.list("bookings").map { bk ->
                val svc = services.firstOrNull { it.i("id") == bk.i("serviceId") }
                bk.with("serviceName" to svc?.s("name"), "prep" to svc?.get("prep"))
            },
        )
    }

    private fun liveIntel(kind: String): Reply {
        val now = java.time.Instant.now().toString()
        val src = data.liveIntel
        val d: JsonObject = when (kind) {
            "threat-data" -> {
                val t = src["threat"]!!.jsonObject
                val markers = t.list("markers")
                JsonObject(t + o(
                    "countries" to markers.groupBy { it.s("country") }.map { (cc, ms) -> o("code" to cc, "count" to ms.sumOf { it.i("attacks") ?: 0 }) },
                    "feed" to markers.sortedByDescending { it.i("attacks") }.map {
                        o("ip" to it.s("ip"), "attacks" to it.i("attacks"), "country" to it.s("country"), "asname" to it.s("asname"),
                            "types" to (it["types"] as? JsonArray)?.joinToString(", ") { e -> (e as JsonPrimitive).content })
                    },
                    "attacks_today" to markers.sumOf { it.i("attacks") ?: 0 },
                    "sources_today" to markers.size,
                    "updated" to now, "status" to "ok",
                ))
            }
            "geo-data" -> JsonObject(src["geo"]!!.jsonObject + o("updated" to now, "status" to "ok"))
            "flights" -> {
                val f = src["flights"]!!.jsonObject
                JsonObject(f + o("total" to f.list("aircraft").size, "fetched_at" to now, "source" to "stand-in", "age_s" to 0))
            }
            else -> return fail(404, "The stand-in does not serve live-intel/$kind.")
        }
        return json(o("ok" to true, "connected" to true, "stale" to false, "data" to d))
    }

    // ── Push ────────────────────────────────────────────────────────────────

    private fun pushPoll(me: JsonObject, q: Map<String, String>): Reply {
        val since = q["since"]?.toLongOrNull() ?: 0
        val acked = data.acked[me.i("id")!!].orEmpty()
        val items = data.pushes.filter { (it.l("id") ?: 0) > since && (it.l("id") ?: 0) !in acked }
        return ok("pushes" to items)
    }

    private fun pushAck(me: JsonObject, req: JsonObject): Reply {
        val ids = (req["ids"] as? JsonArray).orEmpty().mapNotNull { (it as? JsonPrimitive)?.content?.toLongOrNull() }
        data.acked.getOrPut(me.i("id")!!) { mutableSetOf() } += ids
        return ok("acked" to ids.size)
    }

    // ── OSINT and CToS ──────────────────────────────────────────────────────

    /** Classifies [value] by its form: IP address, email, phone, domain, person's name or username. */
    private fun detect(value: String?): Reply {
        val v = value?.trim().orEmpty()
        if (v.isEmpty()) return fail(400, "Enter something to detect.")
        val octet = "(25[0-5]|2[0-4]\\d|1?\\d?\\d)"
        val (type, label) = when {
            v.matches(Regex("$octet(\\.$octet){3}")) || (v.contains(':') && v.matches(Regex("[0-9a-fA-F:]{3,39}"))) -> "ip" to "IP address"
            v.matches(Regex("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}")) -> "email" to "Email address"
            v.matches(Regex("\\+?[0-9 ().-]{7,20}")) && v.count { it.isDigit() } in 7..15 -> "phone" to "Phone number"
            v.matches(Regex("(?i)(https?://)?([a-z0-9-]+\\.)+[a-z]{2,}(/\\S*)?")) -> "domain" to "Domain"
            v.matches(Regex("[\\p{L}'-]+( [\\p{L}'.-]+)+")) -> "name" to "Person's name"
            else -> "username" to "Username"
        }
        return ok("value" to v, "type" to type, "label" to label)
    }

    private fun createSearch(me: JsonObject, req: JsonObject): Reply {
        val type = req.s("type").orEmpty()
        val value = req.s("value").orEmpty().trim()
        val purpose = req.s("purpose").orEmpty().trim()
        if (type !in OSINT_TYPES) return fail(400, "Unknown search type \"$type\".")
        if (value.isEmpty()) return fail(400, "Enter what to search for.")
        if (purpose.isEmpty()) return fail(400, "Every search needs a stated purpose.")
        val search = o(
            "id" to data.nextId(data.osintSearches), "type" to type, "value" to value, "purpose" to purpose,
            "status" to "queued", "requestedBy" to me.i("id"), "createdAt" to System.currentTimeMillis(),
        )
        data.osintSearches += search
        return ok("search" to search, "message" to "Search queued.")
    }

    private fun caseRow(c: JsonObject) = c.without("findings", "artifacts").with("findings" to c.list("findings").size, "artifacts" to c.list("artifacts").size)

    private fun ctosWorkspace(): Reply = json(JsonObject(data.ctosWorkspace + o(
        "ok" to true,
        "cases" to data.ctosCases.sortedByDescending { it.l("updatedAt") }.map(::caseRow),
        "casesTotal" to data.ctosCases.size,
        "findingTypes" to data.ctosCases.flatMap { c -> c.list("findings").mapNotNull { it.s("type") } }.distinct().sorted(),
    )))

    private fun ctosCase(id: Int?, ftype: String?): Reply {
        val c = data.ctosCases.firstOrNull { it.i("id") == id } ?: return fail(403, "That CToS case does not exist.")
        val findings = c.list("findings").filter { ftype == null || it.s("type") == ftype }
        return ok(
            "case" to caseRow(c), "findings" to findings, "artifacts" to c.list("artifacts"),
            "findingsTotal" to findings.size, "artifactsTotal" to c.list("artifacts").size,
        )
    }

    private fun ctosCreate(me: JsonObject, req: JsonObject): Reply {
        val title = req.s("title").orEmpty().trim()
        if (title.isEmpty()) return fail(400, "Give the case a title.")
        val now = System.currentTimeMillis()
        val c = o(
            "id" to data.nextId(data.ctosCases), "title" to title, "target" to req.s("target").orEmpty(),
            "targetType" to req.s("targetType").orEmpty(), "note" to req.s("note").orEmpty(), "status" to "open",
            "createdBy" to me.i("id"), "createdAt" to now, "updatedAt" to now, "findings" to emptyList<Any>(), "artifacts" to emptyList<Any>(),
        )
        data.ctosCases += c
        return ok("id" to c.i("id"), "case" to caseRow(c))
    }

    private fun ctosDelete(id: Int?): Reply {
        if (!data.ctosCases.removeIf { it.i("id") == id }) return fail(403, "That CToS case does not exist.")
        return ok("deleted" to id)
    }

    // ── Update feed ─────────────────────────────────────────────────────────

    private fun updateFeed(): Reply = json(o(
        "apps" to o(
            "command-desktop" to o(
                "versionName" to "1.2.0",
                "notes" to "Faster ticket search, a clearer Today briefing and fixes to map tiles.",
                "date" to LocalDate.now().toString(),
                "downloadUrl" to baseUrl + DOWNLOAD_PATH,
            ),
        ),
        "productsPage" to "$baseUrl/update/",
    ))
}
