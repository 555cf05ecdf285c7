/*
 * Pins the behaviour of the digest, HMAC and AES helpers and of the JSON helpers in the connector
 * module. Digests come back as lowercase hex. The AES coder encrypts a head of fixed length, keyed
 * by the file's URL, and leaves the rest of the bytes as they are. The JSON helpers are checked
 * for how they treat a single object, an array and malformed text.
 */
package ru.melvono.kiozk.modulesconnector

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import ru.melvono.kiozk.modulesconnector.dto.Numeric
import ru.melvono.kiozk.modulesconnector.dto.StatisticDataToSend
import ru.melvono.kiozk.modulesconnector.utils.EncoderDecoder
import ru.melvono.kiozk.modulesconnector.utils.JsonParser
import ru.melvono.kiozk.modulesconnector.dto.ShareDTO

class EncodingTest {
    private val coder = EncoderDecoder()

    /**
     * hmacSha1 takes the message first and the key second.
     */
    @Test
    fun hashesAndSignaturesAreHex() {
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", coder.hash("abc"))
        // RFC 2202, test case 2
        assertEquals("effcdf6ae5eb2fa2d27416d5f184df9c259a7c79", coder.hmacSha1("what do ya want for nothing?", "Jefe"))
    }

    @Test
    fun aesKeepsTheHeadEncryptedAndRoundTrips() {
        // The sizes cover empty input, input shorter than the head, exactly the 1023-byte head,
        // one byte past it and far past it.
        for (size in listOf(0, 10, 1023, 1024, 5000)) {
            val plain = ByteArray(size) { (it * 7).toByte() }
            val stored = coder.encodeAES(plain, "https://cdn/page1.pdf", 1023)
            if (size > 1023) {
                // The 1023 head bytes are stored as 1024, so the untouched tail starts one index
                // later in the stored array.
                assertEquals(size + 1, stored.size)
                assertArrayEquals(plain.copyOfRange(1023, size), stored.copyOfRange(1024, stored.size))
            }
            if (size > 0) assertFalse(plain.copyOfRange(0, minOf(size, 16)).contentEquals(stored.copyOfRange(0, minOf(size, 16))))
            assertArrayEquals(plain, coder.decodeAES(stored, "https://cdn/page1.pdf"))
        }
    }

    @Test
    fun numericWritesFloatsAndIntsAsNumbers() {
        val data = StatisticDataToSend("s", listOf(listOf(Numeric(3), Numeric(1.5f))))
        assertEquals("""{"session":"s","request":[[3,1.5]]}""", data.toString())
    }

    @Test
    fun jsonParserTakesAListOrOneObjectAndNeverNull() {
        val one = """{"url":"u1"}"""
        assertEquals(1, JsonParser.getJsonList<ShareDTO>(one, ShareDTO::class)!!.size)
        assertEquals(2, JsonParser.getJsonList<ShareDTO>("[$one,$one]", ShareDTO::class)!!.size)
        // Text that is not JSON yields an empty list rather than null, while getJson gives null
        // for a broken array.
        assertEquals(0, JsonParser.getJsonList<ShareDTO>("not json", ShareDTO::class)!!.size)
        assertEquals(null, JsonParser.getJson<ShareDTO>("[", ShareDTO::class))
    }
}
