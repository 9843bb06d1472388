/*
 * Stand-in for the two servers the app talks to and that can't be reached here: the app's own
 * REST API (ApiClient) and the railway's online-charts API (IrctcChart). One JDK HTTP server on a
 * free loopback port. It computes every answer from stand-in-data.json beside this file and from
 * its clock: timetables give positions, delays, passed stops and boards; coaches and booked berths
 * give the charts. Not the real services.
 */
package com.zalvotec.stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.zalvotec.app.data.BoardTrain
import com.zalvotec.app.data.Coach
import com.zalvotec.app.data.LatLng
import com.zalvotec.app.data.RouteStation
import com.zalvotec.app.data.StationBoard
import com.zalvotec.app.data.StationHit
import com.zalvotec.app.data.StationSearchResponse
import com.zalvotec.app.data.Stop
import com.zalvotec.app.data.Train
import com.zalvotec.app.data.TrainDetail
import com.zalvotec.app.data.TrainHit
import com.zalvotec.app.data.TrainSearchResponse
import com.zalvotec.app.data.TrainsResponse
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Clock
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

class StandInServer(dataFile: File = File("stubs/stand-in-data.json")) {
    private class Station(val code: String, val name: String, val lat: Double, val lng: Double)
    private class StopTime(val code: String, val km: Int, val arr: String?, val dep: String?, val day: Int, val pf: String?)
    private class CoachSpec(val code: String, val cls: String, val berths: Int, val codes: String?)
    private class Chart(
        val remote: String, val chartOne: String, val chartTwo: String?,
        val booked: Map<String, List<Int>>, val released: Map<String, List<Int>>?,
    )
    private class TrainSpec(
        val number: String, val name: String, val type: String, val delayMin: Int,
        val stops: List<StopTime>, val coaches: List<CoachSpec>, val chart: Chart?,
    )
    private class Data(val stations: List<Station>, val trains: List<TrainSpec>)

    private val gson = Gson()
    private val data = gson.fromJson(dataFile.readText(), Data::class.java)
    private val stations = data.stations.associateBy { it.code }
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** The server's clock; its caller may fix it. Times are read in India's zone. */
    @Volatile var clock: Clock = Clock.system(IST)
    /** When true, the online-charts calls answer 403, as when the railway refuses this network. */
    @Volatile var refuseCharts = false

    /** Base URL of the app's API, and of the online-charts API under it. */
    val apiUrl get() = "http://127.0.0.1:${server.address.port}/"
    val chartsUrl get() = apiUrl + "charts/"

    fun start() = apply {
        server.createContext("/") { ex -> ex.use { answer(it) } }
        server.start()
    }

    fun stop() = server.stop(0)

    private class Answer(val code: Int, val body: Any)

    private fun answer(ex: HttpExchange) {
        val path = ex.requestURI.path.trim('/').split('/')
        val q = ex.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val now = LocalDateTime.now(clock)
        val a = try {
            when {
                path[0] == "charts" && refuseCharts -> Answer(403, mapOf("error" to "Forbidden"))
                path == listOf("charts", "trainComposition") -> composition(body(ex))
                path == listOf("charts", "vacantBerth") -> vacantBerths(body(ex))
                path == listOf("trains") -> Answer(200, trainsIn(q.getValue("bbox"), q["zoom"]?.toInt() ?: 0, now))
                path == listOf("trains", "search") -> Answer(200, TrainSearchResponse(
                    data.trains.filter { matches(q.getValue("q"), it.number, it.name) }.map { TrainHit(it.number, it.name) }))
                path == listOf("stations", "search") -> Answer(200, StationSearchResponse(
                    data.stations.filter { matches(q.getValue("q"), it.code, it.name) }.map { StationHit(it.code, it.name, it.lat, it.lng) }))
                path.size == 2 && path[0] == "train" -> train(path[1])
                    ?.let { t -> runOf(t, now)?.let { Answer(200, detail(it, now)) } }
                    ?: Answer(404, mapOf("error" to "${path[1]} is not running"))
                path.size == 3 && path[0] == "train" && path[2] == "locate" -> train(path[1])
                    ?.let { t -> Answer(200, detail(runOf(t, now) ?: Run(t, nextStart(t, now)), now)) }
                    ?: Answer(404, mapOf("error" to "No train ${path[1]}"))
                path.size == 3 && path[0] == "station" && path[2] == "board" -> stations[path[1].uppercase()]
                    ?.let { Answer(200, board(it, q["hours"]?.toInt() ?: 4, now)) }
                    ?: Answer(404, mapOf("error" to "No station ${path[1]}"))
                else -> Answer(404, mapOf("error" to "No such call"))
            }
        } catch (e: Exception) {
            Answer(400, mapOf("error" to e.toString()))
        }
        val bytes = gson.toJson(a.body).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(a.code, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun body(ex: HttpExchange) = gson.fromJson(ex.requestBody.reader().readText(), JsonObject::class.java)

    private fun matches(q: String, code: String, name: String) =
        q.isNotBlank() && (code.startsWith(q.trim(), ignoreCase = true) || name.contains(q.trim(), ignoreCase = true))

    private fun train(number: String) = data.trains.firstOrNull { it.number == number }

    /** One run of a train, from the date it leaves its source. */
    private inner class Run(val t: TrainSpec, val start: LocalDate) {
        fun sched(s: StopTime, time: String?): LocalDateTime? =
            time?.let { start.plusDays(s.day - 1L).atTime(LocalTime.parse(it)) }
        fun expected(s: StopTime, time: String?) = sched(s, time)?.plusMinutes(t.delayMin.toLong())
        val leaves = expected(t.stops.first(), t.stops.first().dep)!!
        val arrives = expected(t.stops.last(), t.stops.last().arr)!!
        fun runningAt(now: LocalDateTime) = !now.isBefore(leaves) && now.isBefore(arrives)
    }

    private fun runOf(t: TrainSpec, now: LocalDateTime): Run? =
        (0..t.stops.last().day).map { Run(t, now.toLocalDate().minusDays(it.toLong())) }.firstOrNull { it.runningAt(now) }

    /** The next run to leave, for a train that is not running now. */
    private fun nextStart(t: TrainSpec, now: LocalDateTime) =
        now.toLocalDate().let { if (Run(t, it).leaves.isAfter(now)) it else it.plusDays(1) }

    private class Position(val lat: Double, val lng: Double, val km: Double, val speed: Int, val heading: Int, val at: Int?, val next: Int)

    /** Where a running run is now: halted at a stop (at), or between stop next - 1 and next. */
    private fun position(run: Run, now: LocalDateTime): Position {
        val stops = run.t.stops
        for (i in stops.indices) {
            val s = stops[i]
            val arr = run.expected(s, s.arr) ?: run.leaves
            val dep = run.expected(s, s.dep) ?: continue
            val st = stations.getValue(s.code)
            if (!now.isBefore(arr) && now.isBefore(dep)) {
                return Position(st.lat, st.lng, s.km.toDouble(), 0, heading(st, stations.getValue(stops[i + 1].code)), i, i + 1)
            }
            val n = stops[i + 1]
            val nextArr = run.expected(n, n.arr)!!
            if (!now.isBefore(dep) && now.isBefore(nextArr)) {
                val to = stations.getValue(n.code)
                val total = Duration.between(dep, nextArr).toMinutes().toDouble()
                val f = Duration.between(dep, now).toMinutes() / total
                return Position(
                    st.lat + (to.lat - st.lat) * f, st.lng + (to.lng - st.lng) * f, s.km + (n.km - s.km) * f,
                    ((n.km - s.km) / (total / 60)).toInt(), heading(st, to), null, i + 1,
                )
            }
        }
        error("${run.t.number} is not running")
    }

    private fun heading(a: Station, b: Station): Int {
        val (p1, p2, dl) = listOf(a.lat, b.lat, b.lng - a.lng).map { Math.toRadians(it) }
        val deg = Math.toDegrees(atan2(sin(dl) * cos(p2), cos(p1) * sin(p2) - sin(p1) * cos(p2) * cos(dl)))
        return ((deg + 360) % 360).toInt()
    }

    private fun hhmm(t: LocalDateTime?) = t?.toLocalTime()?.toString().orEmpty()

    private fun detail(run: Run, now: LocalDateTime): TrainDetail {
        val t = run.t
        val running = run.runningAt(now)
        val pos = if (running) position(run, now) else null
        // Stops before the train's next one are passed; the stop it stands at is current.
        val passedUpTo = pos?.let { it.at ?: it.next } ?: 0
        val route = t.stops.map { s -> stations.getValue(s.code).let { RouteStation(it.code, it.name, s.km, it.lat, it.lng) } }
        val points = route.map { LatLng(it.lat, it.lng) }
        val here = pos?.let { listOf(LatLng(it.lat, it.lng)) }.orEmpty()
        val total = t.stops.last().km.toDouble()
        val name = { i: Int? -> i?.let { stations.getValue(t.stops[it].code).name } }
        val last = pos?.let { it.at ?: (it.next - 1) }
        return TrainDetail(
            number = t.number, name = t.name, type = t.type,
            from = t.stops.first().code, to = t.stops.last().code,
            lat = pos?.lat ?: 0.0, lng = pos?.lng ?: 0.0, heading = pos?.heading ?: 0, speedKmph = pos?.speed ?: 0,
            progress = (pos?.km ?: 0.0) / total,
            status = when {
                pos == null -> "Not running"
                pos.at != null -> "At ${name(pos.at)}"
                else -> "Departed ${name(last)}"
            },
            delayMin = if (running) t.delayMin else 0, running = running,
            lastStation = last?.let { t.stops[it].code }, nextStation = pos?.let { t.stops[it.next].code },
            lastStationName = name(last), nextStationName = pos?.let { name(it.next) }, currentStationName = name(pos?.at),
            route = route,
            pathCovered = if (pos == null) emptyList() else points.take(passedUpTo) + here,
            pathRemaining = if (pos == null) points else here + points.drop(passedUpTo),
            stops = t.stops.mapIndexed { i, s ->
                val passed = pos != null && i < passedUpTo
                Stop(
                    code = s.code, name = stations.getValue(s.code).name, km = s.km, isHalt = true,
                    arr = s.arr.orEmpty(), dep = s.dep.orEmpty(), pf = s.pf.orEmpty(),
                    passed = passed, current = pos?.at == i,
                    actArr = if (passed || pos?.at == i) s.arr?.let { hhmm(run.expected(s, it)) } else null,
                    actDep = if (passed) s.dep?.let { hhmm(run.expected(s, it)) } else null,
                    arrDelay = if (running && s.arr != null) t.delayMin else 0,
                    depDelay = if (running && s.dep != null) t.delayMin else 0,
                )
            },
            coaches = t.coaches.map { Coach(it.cls, it.code) },
            startDate = run.start.toString(), lastUpdated = hhmm(now),
            fetchedAt = now.atZone(IST).toInstant().toEpochMilli(),
            runDate = run.start.toString(), trainKm = pos?.km ?: -1.0,
        )
    }

    private fun trainsIn(bbox: String, zoom: Int, now: LocalDateTime): TrainsResponse {
        val (south, west, north, east) = bbox.split(',').map { it.toDouble() }
        val trains = data.trains.mapNotNull { t ->
            val run = runOf(t, now) ?: return@mapNotNull null
            val p = position(run, now)
            if (p.lat !in south..north || p.lng !in west..east) return@mapNotNull null
            Train(t.number, t.name, t.type, t.stops.first().code, t.stops.last().code,
                p.lat, p.lng, p.heading, p.speed, p.km / t.stops.last().km)
        }
        return TrainsResponse(trains.size, zoom, trains)
    }

    /** The trains expected at a station within the next hours, earliest first. */
    private fun board(st: Station, hours: Int, now: LocalDateTime): StationBoard {
        val until = now.plusHours(hours.toLong())
        val trains = data.trains.flatMap { t ->
            val s = t.stops.firstOrNull { it.code == st.code } ?: return@flatMap emptyList()
            val first = stations.getValue(t.stops.first().code)
            val last = stations.getValue(t.stops.last().code)
            (-1..t.stops.last().day).map { Run(t, now.toLocalDate().minusDays(it.toLong())) }.mapNotNull { run ->
                val at = run.expected(s, s.dep ?: s.arr)!!
                if (at.isBefore(now) || at.isAfter(until)) return@mapNotNull null
                at to BoardTrain(
                    number = t.number, name = t.name, type = t.type,
                    from = first.code, to = last.code, fromName = first.name, toName = last.name,
                    startDate = run.start.toString(),
                    schArr = s.arr, expArr = s.arr?.let { hhmm(run.expected(s, it)) }, arrDelay = if (s.arr != null) t.delayMin else 0,
                    schDep = s.dep, expDep = s.dep?.let { hhmm(run.expected(s, it)) }, depDelay = if (s.dep != null) t.delayMin else 0,
                    delayMin = t.delayMin, pf = s.pf,
                    isSource = s === t.stops.first(), isDestination = s === t.stops.last(),
                    etaMin = Duration.between(now, at).toMinutes().toInt(),
                    state = if (run.runningAt(now)) "running" else "scheduled",
                )
            }
        }.sortedBy { it.first }.map { it.second }
        return StationBoard(st.code, st.name, st.lat, st.lng, hours, now.atZone(IST).toInstant().toEpochMilli(), trains.size, trains)
    }

    private fun composition(req: JsonObject): Answer {
        val t = train(req.get("trainNo").asString) ?: return Answer(200, mapOf("error" to "Train not found"))
        val chart = t.chart ?: return Answer(200, mapOf("error" to "Chart not prepared"))
        val date = req.get("jDate").asString
        return Answer(200, mapOf(
            "cdd" to t.coaches.map { mapOf("coachName" to it.code, "classCode" to it.cls) },
            "from" to t.stops.first().code, "remote" to chart.remote,
            "chartOneDate" to "$date ${chart.chartOne}", "chartTwoDate" to chart.chartTwo?.let { "$date $it" },
        ))
    }

    /** The berths of a class that nobody holds: booked at chart one, less those released by chart two. */
    private fun vacantBerths(req: JsonObject): Answer {
        val t = train(req.get("trainNo").asString)
        val chart = t?.chart ?: return Answer(200, mapOf("vbd" to emptyList<Any>()))
        val chartTwo = req.get("chartType").asInt == 2
        val vbd = t.coaches.filter { it.cls == req.get("cls").asString }.flatMap { c ->
            val held = chart.booked[c.code].orEmpty() - (if (chartTwo) chart.released?.get(c.code).orEmpty() else emptyList()).toSet()
            (1..c.berths).filter { it !in held }.map { n ->
                mapOf(
                    "coachName" to c.code, "berthNumber" to n, "berthCode" to c.codes?.let { it[(n - 1) % it.length].toString() },
                    "from" to req.get("boardingStation").asString, "to" to t.stops.last().code,
                )
            }
        }
        return Answer(200, mapOf("vbd" to vbd))
    }

    companion object {
        val IST: ZoneId = ZoneId.of("Asia/Kolkata")
    }
}
