package com.ixlebex.cprinter.server

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.ixlebex.cprinter.App
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.Executors

/**
 * Stands in for the app's backend server: a small working server on a free loopback port that
 * answers the endpoints the app calls, from what it was sent ([store]) and from its data files
 * under stubs/server/data. Every reply is the envelope {code, message, data} that JsonCallback
 * unwraps; a handler's failure is a [StubError] with the code and message to send.
 *
 * Endpoints are added per part: write `fun StubServer.xxxRoutes()` in a file of its own and call it
 * in init below.
 */
class StubServer(val dataDir: File = File("stubs/server/data")) {

    private val http: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val routes = LinkedHashMap<String, (StubCall) -> Any?>()

    /** The root to hand to the app, e.g. http://127.0.0.1:40123. */
    val url: String get() = "http://127.0.0.1:${http.address.port}"

    /** Named tables of JSON objects, seeded from the data files. */
    val store = StubStore(dataDir)

    /** Every request this server was sent, oldest first. */
    val received: MutableList<StubCall> = java.util.Collections.synchronizedList(ArrayList())

    init {
        files("/files/", File(dataDir, "files"))
        baseRoutes()
        loginRoutes()
        templateRoutes()
        baseLibraryRoutes()
        printRoutes()
        editorRoutes()
        labelRoutes()
        http.createContext("/") { exchange -> handle(exchange) }
        http.executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-server").apply { isDaemon = true } }
    }

    /**
     * Answers [path] with what [handler] returns, as the envelope's data. A path ending in a star
     * ("/files/" + "*") matches every path under it; the handler finds the rest in [StubCall.rest].
     * A handler that returns a File sends the file itself instead of the envelope.
     */
    fun route(path: String, handler: (StubCall) -> Any?) {
        routes[path] = handler
    }

    /**
     * Serves the files under [dir] as they are, at [prefix] + their path in [dir].
     */
    fun files(prefix: String, dir: File) {
        route("$prefix*") { call ->
            val file = File(dir, call.rest)
            if (!file.isFile || !file.canonicalPath.startsWith(dir.canonicalPath)) {
                throw StubError(404, "no such file: ${call.path}", 404)
            }
            file
        }
    }

    fun start(): StubServer {
        http.start()
        return this
    }

    fun stop() {
        http.stop(0)
    }

    private fun handle(exchange: HttpExchange) {
        try {
            val path = exchange.requestURI.path
            val call = StubCall(exchange, url)
            received.add(call)
            var status = 200
            val envelope = JSONObject(true)
            try {
                val prefix = routes.keys.filter { it.endsWith("/*") && path.startsWith(it.removeSuffix("*")) }
                    .maxByOrNull { it.length }
                val handler = routes[path] ?: prefix?.let { routes[it] }
                    ?: throw StubError(404, "no such endpoint: $path", 404)
                call.rest = prefix?.let { path.removePrefix(it.removeSuffix("*")) } ?: ""
                val data = handler(call)
                if (data is File) {
                    sendFile(exchange, data)
                    return
                }
                envelope["code"] = 200
                envelope["message"] = "success"
                envelope["data"] = data
            } catch (e: StubError) {
                status = e.httpStatus
                envelope["code"] = e.code
                envelope["message"] = e.message
                e.data?.let { envelope["data"] = it }
            } catch (e: Exception) {
                status = 500
                envelope["code"] = 500
                envelope["message"] = e.toString()
            }
            val bytes = JSON.toJSONString(envelope).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json;charset=utf-8")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.write(bytes)
        } finally {
            exchange.close()
        }
    }

    private fun sendFile(exchange: HttpExchange, file: File) {
        exchange.responseHeaders.add("Content-Type", "application/octet-stream")
        exchange.sendResponseHeaders(200, file.length())
        file.inputStream().use { it.copyTo(exchange.responseBody) }
    }

    companion object {
        /**
         * The one server of this class loader, started on first use, with the app's server setting
         * ([App.SERVER_ROOT_PROPERTY]) pointed at it on every use: each Robolectric sandbox has its
         * own server, and the setting is one for the whole JVM. Touch it before App starts.
         */
        val shared: StubServer
            get() = started.also { System.setProperty(App.SERVER_ROOT_PROPERTY, it.url) }

        private val started: StubServer by lazy { StubServer().start() }
    }
}

/**
 * A refused request: the envelope carries [code] and the message (and [data], when the refusal has
 * any) instead of data, sent with the HTTP status [httpStatus].
 */
class StubError(val code: Int, message: String, val httpStatus: Int = 200, val data: Any? = null) : Exception(message)
