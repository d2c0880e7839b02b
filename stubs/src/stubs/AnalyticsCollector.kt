// Stand-in for the analytics collector server, which can't be had: a small HTTP server on this
// machine that takes the SDK's POSTed JSON arrays and keeps every event it received.
package stubs

import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

class AnalyticsCollector {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** Every event received, in order. */
    val events = CopyOnWriteArrayList<JSONObject>()

    /** The size in bytes of each batch received. */
    val batchSizes = CopyOnWriteArrayList<Int>()

    /** How many of the next batches to refuse with a 503 (a collector that is down). */
    @Volatile
    var failNext = 0

    val url: String get() = "http://localhost:${server.address.port}/collect"

    init {
        server.createContext("/collect") { exchange ->
            val body = exchange.requestBody.readBytes()
            val status = if (exchange.requestMethod != "POST") 405 else if (failNext > 0) {
                failNext--
                503
            } else {
                val batch = JSONArray(String(body, Charsets.UTF_8))
                batchSizes += body.size
                for (i in 0 until batch.length()) events += batch.getJSONObject(i)
                200
            }
            exchange.sendResponseHeaders(status, -1)
            exchange.close()
        }
        server.start()
    }

    fun eventsNamed(name: String) = events.filter { it.optString("event") == name }

    fun stop() = server.stop(0)
}
