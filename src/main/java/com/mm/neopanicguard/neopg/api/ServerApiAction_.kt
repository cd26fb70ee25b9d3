package com.mm.neopanicguard.neopg.api

import android.content.Context

import com.google.android.gms.maps.model.LatLng

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * ServerApiAction over HTTP: each call posts a form to the root URL and reads the answer's status.
 */
class ServerApiAction_(context: Context) : ServerApiAction {

    private var rootUrl = ""

    override fun setRootUrl(rootUrl: String) {
        this.rootUrl = rootUrl
    }

    override fun validateCouponCode(code: String) =
        post("coupons/validate", mapOf("code" to code)) == HttpURLConnection.HTTP_OK

    override fun sendCheckin(latLng: LatLng, address: String) =
        post("checkins", mapOf("latitude" to latLng.latitude.toString(),
            "longitude" to latLng.longitude.toString(), "address" to address)) in 200..299

    private fun post(path: String, form: Map<String, String>): Int {
        val body = form.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
        val connection = URL(rootUrl.trimEnd('/') + "/" + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            connection.outputStream.use { it.write(body.toByteArray()) }
            return connection.responseCode
        } finally {
            connection.disconnect()
        }
    }
}
