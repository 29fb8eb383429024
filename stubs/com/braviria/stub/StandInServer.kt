/*
 * Stand-in for the ad server, which is not part of this project: serves a data folder on 127.0.0.1
 * (.../config, .../ad?slot=S as ads/S.json, /files/...) and keeps and prints the events POSTed.
 */
package com.braviria.stub

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

class StandInServer(private val data: File) {
    val requests = CopyOnWriteArrayList<String>()
    val events = CopyOnWriteArrayList<String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            requests += "${exchange.requestMethod} $path"
            val name = when {
                path.endsWith("/config") -> "config.json"
                path.endsWith("/ad") -> "ads/${exchange.requestURI.query.substringAfter("slot=")}.json"
                path.startsWith("/files/") -> path
                else -> ""
            }
            val body = if (path.endsWith("/event")) {
                events += exchange.requestBody.readBytes().decodeToString().also { println("stand-in event: $it") }
                ByteArray(0)
            } else {
                File(data, name).takeIf { it.isFile }?.readBytes()
            }
            exchange.sendResponseHeaders(if (body == null) 404 else 200, if (body?.isNotEmpty() == true) body.size.toLong() else -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        server.start()
    }

    fun stop() = server.stop(0)
}
