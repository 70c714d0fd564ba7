package com.valtavo.fastestvpnservice.helpers

import com.google.gson.Gson
import java.net.HttpURLConnection
import java.net.URL

/** Requests to the account server: JSON over HTTP. */
object ApiClient {
    /** The account server's address: the system property api.base.url, else this machine. */
    var baseUrl: String = System.getProperty("api.base.url") ?: "http://localhost:8080/"

    private val gson = Gson()

    /** Sends body as JSON to path, or GETs path when body is null, and reads the answer as type. */
    fun <T> request(path: String, body: Any?, type: Class<T>): T {
        val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
        connection.connectTimeout = 10_000
        connection.readTimeout = 10_000
        try {
            if (body != null) {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(gson.toJson(body).toByteArray()) }
            }
            return connection.inputStream.bufferedReader().use { gson.fromJson(it, type) }
        } finally {
            connection.disconnect()
        }
    }
}
