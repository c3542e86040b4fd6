package net.alvorix.app.data

import java.net.HttpURLConnection
import java.net.URL
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import net.alvorix.app.util.VersionCompare

/**
 * Desktop update check against the versions feed.
 *
 * The desktop entry is read from `apps["command-desktop"]`. The feed URL is a
 * fixed constant; the feed itself only provides the version name, notes, a
 * date and download / product page links.
 * The system property alvorix.updateFeedUrl overrides that constant.
 *
 * A network failure yields [Result.Failed]; a missing or malformed feed yields
 * [Result.NoSignal].
 */
object DesktopUpdateCheck {

    private const val VERSIONS_URL = "https://updates.example/api/versions.json"
    sealed interface Result {
        /** A desktop build newer than the installed version exists. */
        data class Available(
            val versionName: String?,
            val notes: String?,
            val downloadUrl: String?,
        ) : Result

        /** Installed desktop version is current. */
        data object Current : Result

        /** The feed carries no usable desktop signal. */
        data object NoSignal : Result

        /** The feed could not be fetched. */
        data class Failed(val reason: String) : Result
    }

    /** Wire model of the desktop feed entry. */
    data class FeedEntry(
        val versionName: String?,
        val notes: String?,
        val date: String?,
        val downloadUrl: String?,
        val productsPage: String?,
    )

    /** Parse `apps["command-desktop"]`; null on any shape mismatch (caller → NoSignal). */
    private fun parseFeed(jsonText: String): FeedEntry? {
        /**
         * Any exception, including a non-object where an object is expected, yields null here
         * rather than propagating, so the caller reports NoSignal.
         */
        return try {
            val root = Json.parseToJsonElement(jsonText).jsonObject
            val apps = root["apps"]?.jsonObject ?: return null
            val desktop = apps["command-desktop"]?.jsonObject ?: return null
            FeedEntry(
                versionName = desktop["versionName"]?.jsonPrimitive?.content,
                notes = desktop["notes"]?.jsonPrimitive?.content,
                date = desktop["date"]?.jsonPrimitive?.content,
                // Prefer downloadUrl, then apkUrl, then url.
                downloadUrl = desktop["downloadUrl"]?.jsonPrimitive?.content
                    ?: desktop["apkUrl"]?.jsonPrimitive?.content
                    ?: desktop["url"]?.jsonPrimitive?.content,
                productsPage = root["productsPage"]?.jsonPrimitive?.content,
            )
        } catch (_: Throwable) {
            null
        }
    }

    /** Compare the feed version against [myVersionName]. */
    private fun evaluate(entry: FeedEntry?, myVersionName: String): Result {
        if (entry == null) return Result.NoSignal
        val feedName = entry.versionName
        // An absent or blank versionName never counts as an update, whatever the installed version
        // is.
        if (feedName.isNullOrBlank()) return Result.NoSignal
        // Component-wise numeric comparison; missing components count as 0.
        val candidate = VersionCompare.parts(feedName)
        val current = VersionCompare.parts(myVersionName)
        var cmp = 0
        // With parts [1, 10] against [1, 9, 3], index 1 decides (10 > 9) and the feed is newer;
        // [2, 0] against [2] pads to equal and gives Current.
        for (i in 0 until maxOf(candidate.size, current.size)) {
            val a = candidate.getOrElse(i) { 0 }
            val b = current.getOrElse(i) { 0 }
            if (a != b) {
                cmp = a.compareTo(b)
                break
            }
        }
        // Equal and older feed versions both give Current; only a strictly greater one offers an
        // update.
        val newer = cmp > 0
        return if (newer) {
            Result.Available(
                versionName = feedName,
                notes = entry.notes,
                // Prefer the desktop product downloadUrl; fall back to the
                // product page so the wizard always has a click-through.
                downloadUrl = entry.downloadUrl ?: entry.productsPage,
            )
        } else Result.Current
    }

    /**
     * Fetch the feed and return a [Result]. A network failure ⇒
     * [Result.Failed]; a missing or malformed desktop entry ⇒ [Result.NoSignal].
     */
    fun fetch(myVersionName: String): Result {
        val body = try {
            // The timeouts are 10 s to connect and 15 s per blocking read, not a total limit on
            // the fetch.
            val conn = (URL(System.getProperty("alvorix.updateFeedUrl") ?: VERSIONS_URL).openConnection() as HttpURLConnection).apply {
                connectTimeout = 10_000
                readTimeout = 15_000
                // HttpURLConnection still does not follow redirects that switch between http and
                // https.
                instanceFollowRedirects = true
                setRequestProperty("Accept", "application/json")
            }
            // For a 4xx or 5xx status, inputStream throws, so an HTTP error becomes Failed, not
            // NoSignal.
            conn.inputStream.use { String(it.readBytes(), Charsets.UTF_8) }
        } catch (e: Exception) {
            return Result.Failed(e.message ?: e.javaClass.simpleName)
        }
        // Parsing sits outside the try, so a fetched but malformed body gives NoSignal, not
        // Failed.
        return evaluate(parseFeed(body), myVersionName)
    }

}
