package com.ixlebex.cprinter.server

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The RFID rule of the server stand-in: a roll's used count is what its data says plus what the
 * uploaded print records of that roll printed, and getRfid answers it from then on.
 */
class RfidCountTest {

    private val server = StubServer().start()
    private val client = OkHttpClient()

    @After
    fun stop() = server.stop()

    @Test
    fun printRecordsOfARollRaiseItsUsedCount() {
        assertEquals(20.0, used("0102030405060708"), 0.0)
        // a paper roll counts pages, a card roll ("-1|serial", "pages|length") its length;
        // a record of no roll counts nowhere
        val models = """[{"rfid_serial_number":"0102030405060708","number":"3"},
            {"rfid_serial_number":"-1|3132333435363738","number":"2|40.50"},
            {"rfid_serial_number":"-1|-1","number":"5"}]"""
        val form = FormBody.Builder().add("print_data", """{"models":$models}""").build()
        call(Request.Builder().url(server.url + "/data/printRecord").post(form).build())

        assertEquals(23.0, used("0102030405060708"), 0.0)
        assertEquals(161.0, used("3132333435363738"), 0.0)
        assertEquals(0, rfid("0000000000000000").size)
    }

    private fun used(serialNumber: String) = rfid(serialNumber).getJSONObject(0).getDoubleValue("materialUsed")

    private fun rfid(serialNumber: String): JSONArray {
        val body = RequestBody.create(MediaType.get("application/json"), """{"serialNumber":"$serialNumber"}""")
        return call(Request.Builder().url(server.url + "/kraken/print/board/rfid/getRfid").post(body).build())
            .getJSONArray("data")
    }

    private fun call(request: Request) = client.newCall(request).execute().use {
        JSON.parseObject(it.body()!!.string()).also { reply -> assertEquals(200, reply.getIntValue("code")) }
    }
}
