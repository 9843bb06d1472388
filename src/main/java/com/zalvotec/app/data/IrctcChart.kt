/*
 * Builds a chart of vacant reserved berths for one train, date and boarding station from two
 * endpoints under BASE. fetch first checks an in-memory cache, then posts a composition request,
 * then one vacant-berth request per distinct class with a pause before each, and merges the
 * results per coach into a TrainChart. The post helper turns HTTP 403 into Blocked and other
 * failed statuses into plain exceptions.
 */
package com.zalvotec.app.data

import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Reserved-chart lookup via IRCTC's online-charts API: reads the train
 * composition, then the vacant berths per class, and assembles a [TrainChart].
 */
object IrctcChart {

    /** The JVM system property zalvotec.chartBaseUrl points this elsewhere. */
    private val BASE = System.getProperty("zalvotec.chartBaseUrl") ?: "https://www.irctc.co.in/online-charts/api/"
    /**
     * Cached charts, including the unavailable ones, are reused for five minutes (300,000 ms).
     */
    private const val TTL_MS = 5 * 60_000L
    // Spacing between per-class lookups.
    private const val SPACING_MS = 300L

    /**
     * Thrown only by post on HTTP 403, so callers can tell this refusal apart from other HTTP
     * failures, which arrive as plain Exception.
     */
    class Blocked : Exception("IRCTC blocked this network")

    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()
    private val gson = Gson()
    private val json = "application/json".toMediaType()

    // trainNo|date|boarding → (fetchedAtMs, chart)
    private val cache = mutableMapOf<String, Pair<Long, TrainChart>>()

    // Berth-name map (code → display).
    private val berthNames = mapOf(
        "L" to "Lower", "M" to "Middle", "U" to "Upper", "R" to "Side lower",
        "P" to "Side upper", "W" to "Window", "A" to "Aisle",
    )
    // Bay pattern per class for when the API gives no berth code.
    private val bay8 = listOf("Lower", "Middle", "Upper", "Lower", "Middle", "Upper", "Side lower", "Side upper")
    /**
     * Keyed by class code: SL and 3A share the eight-berth cycle and 2A uses six, while any other
     * class has no pattern.
     */
    private val bays = mapOf(
        "SL" to bay8,
        "3A" to bay8,
        "2A" to listOf("Lower", "Upper", "Lower", "Upper", "Side lower", "Side upper"),
    )

    /**
     * A recognised berth code wins, and an unrecognised or missing one falls back to the class's
     * bay cycle indexed from 1. For example, 3A berth 10 gives (10-1)%8 = 1, "Middle". An unknown
     * class, or a number of zero or less, gives "".
     */
    private fun berthType(code: String?, cls: String?, no: Int): String =
        code?.trim()?.let { berthNames[it] }
            ?: cls?.let { bays[it] }?.let { p -> if (no > 0) p[(no - 1) % p.size] else "" }
            ?: ""

    /**
     * Sends body as JSON to BASE+path synchronously and returns the response text, or "" when
     * there is no body.
     */
    private fun post(path: String, body: Map<String, Any?>): String {
        val req = Request.Builder()
            .url(BASE + path)
            .post(gson.toJson(body).toRequestBody(json))
            .header("Accept", "application/json, text/plain, */*")
            .header("Origin", "https://www.irctc.co.in")
            .header("Referer", "https://www.irctc.co.in/online-charts/")
            .header("bmirak", "webbm")
            .header("greq", System.currentTimeMillis().toString())
            .build()
        // use closes the response on every path, including the ones that throw.
        client.newCall(req).execute().use { resp ->
            if (resp.code == 403) throw Blocked()
            if (!resp.isSuccessful) throw Exception("IRCTC $path HTTP ${resp.code}")
            return resp.body?.string().orEmpty()
        }
    }

    /**
     * Response shapes for Gson. Every parameter has a default, so absent JSON fields keep null, or
     * 0 for berthNumber.
     */
    private class Cdd(val coachName: String? = null, val classCode: String? = null)
    private class TrainComposition(
        val cdd: List<Cdd>? = null, val error: String? = null,
        val from: String? = null, val remote: String? = null,
        val chartOneDate: String? = null, val chartTwoDate: String? = null,
    )
    private class Vbd(
        val coachName: String? = null, val berthCode: String? = null,
        val berthNumber: Int = 0, val from: String? = null, val to: String? = null,
    )
    private class VacantBerths(val vbd: List<Vbd>? = null)

    /** Today's date in IST as yyyy-MM-dd. */
    fun todayIST(): String {
        /**
         * A new formatter per call keeps calls independent, as SimpleDateFormat is not
         * thread-safe.
         */
        val f = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
        f.timeZone = java.util.TimeZone.getTimeZone("Asia/Kolkata")
        return f.format(java.util.Date())
    }

    /** Fetch + assemble a full chart. Never throws on "chart not prepared";
     *  throws [Blocked] when IRCTC answers with HTTP 403. */
    suspend fun fetch(trainNo: String, boarding: String, date: String): TrainChart = withContext(Dispatchers.IO) {
        // The same train on another date or boarding station is cached and fetched separately.
        val key = "$trainNo|$date|$boarding"
        // A hit younger than TTL_MS returns at once with no request, and an older one is
        // overwritten below.
        cache[key]?.let { (at, c) -> if (System.currentTimeMillis() - at < TTL_MS) return@withContext c }

        val compRaw = post("trainComposition", mapOf(
            "trainNo" to trainNo, "jDate" to date, "boardingStation" to boarding,
        ))
        val comp = gson.fromJson(compRaw, TrainComposition::class.java)
        // A null body, a missing coach list or a non-blank error yields an unavailable chart
        // carrying that error or "Chart not prepared". It is cached too, so repeats within five
        // minutes make no request.
        if (comp == null || comp.cdd == null || !comp.error.isNullOrBlank()) {
            return@withContext TrainChart(
                available = false,
                message = comp?.error ?: "Chart not prepared",
                trainNo = trainNo, date = date, boarding = boarding,
            ).also { cache[key] = System.currentTimeMillis() to it }
        }

        // A non-blank second chart time selects chart type 2, otherwise 1.
        val chartType = if (comp.chartTwoDate.isNullOrBlank()) 1 else 2
        // Maps coach name to class code, with missing values stored as "". Duplicate coach names
        // keep the last entry.
        val classOf = comp.cdd.associate { (it.coachName ?: "") to (it.classCode ?: "") }
        val vacant = mutableMapOf<String, MutableList<ChartBerth>>()
        // distinct makes each class requested once, however many coaches share it.
        val classes = comp.cdd.mapNotNull { it.classCode }.distinct()

        for (cls in classes) {
            // The pause precedes every request, the first included, so n classes add at least
            // n×300 ms.
            delay(SPACING_MS)
            val vRaw = post("vacantBerth", mapOf(
                "trainNo" to trainNo, "boardingStation" to boarding,
                "remoteStation" to comp.remote, "trainSourceStation" to comp.from,
                "jDate" to date, "chartType" to chartType, "cls" to cls,
            ))
            val v = gson.fromJson(vRaw, VacantBerths::class.java)
            for (b in v?.vbd.orEmpty()) {
                // Vacant rows without a coach name are dropped.
                val coach = b.coachName ?: continue
                vacant.getOrPut(coach) { mutableListOf() }.add(
                    ChartBerth(b.berthNumber, berthType(b.berthCode, classOf[coach] ?: cls, b.berthNumber), b.from ?: "", b.to ?: "")
                )
            }
        }

        // Coaches keep composition order, and each gets its vacant berths sorted by number and
        // then from-station, or an empty list.
        val coaches = comp.cdd.map { c ->
            val berths = (c.coachName?.let { vacant[it] }.orEmpty())
                .sortedWith(compareBy({ it.no }, { it.from }))
            // vacant counts distinct vacant berth numbers, since a berth can be vacant over
            // several segments.
            ChartCoach(
                coach = c.coachName ?: "",
                cls = c.classCode ?: "",
                vacant = berths.map { it.no }.distinct().size,
                berths = berths,
            )
        }

        val chart = TrainChart(
            prepared = true, available = true,
            trainNo = trainNo, date = date, boarding = boarding,
            chartStation = comp.remote ?: "",
            chartOneAt = comp.chartOneDate ?: "",
            chartTwoAt = comp.chartTwoDate ?: "",
            coaches = coaches,
        )
        // Stored only after every class request returned, because an exception from post skips
        // this line and leaves the cache as it was.
        cache[key] = System.currentTimeMillis() to chart
        chart
    }
}
