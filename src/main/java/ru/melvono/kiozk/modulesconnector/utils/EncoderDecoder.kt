package ru.melvono.kiozk.modulesconnector.utils

import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Hashes, signatures and the encryption of cached files: SHA-1 hex for names and ids, HMAC-SHA1
 * hex for the request signature, AES for the files kept at rest.
 */
class EncoderDecoder {

    /** SHA-1 of [text] as 40 lower-case hex characters. */
    fun hash(text: String): String = MessageDigest.getInstance("SHA-1").digest(text.toByteArray()).toHex()

    /** HMAC-SHA1 of [text] keyed by [key], as lower-case hex. */
    fun hmacSha1(text: String, key: String): String {
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec(key.toByteArray(), "HmacSHA1"))
        return mac.doFinal(text.toByteArray()).toHex()
    }

    /**
     * Encrypts the first [limit] bytes of [bytes] with AES keyed by [passphrase] and keeps the rest
     * as it is. With PKCS#5 padding a head of 1023 bytes becomes exactly 1024.
     */
    fun encodeAES(bytes: ByteArray, passphrase: String, limit: Int = DEFAULT_LIMIT): ByteArray {
        val head = minOf(limit, bytes.size)
        return cipher(Cipher.ENCRYPT_MODE, passphrase).doFinal(bytes, 0, head) +
            bytes.copyOfRange(head, bytes.size)
    }

    /** Reverses [encodeAES] for the same [url] (the passphrase) and [limit]. */
    fun decodeAES(array: ByteArray, url: String, limit: Int = DEFAULT_LIMIT): ByteArray {
        val head = minOf(array.size, (limit / BLOCK + 1) * BLOCK)
        return cipher(Cipher.DECRYPT_MODE, url).doFinal(array, 0, head) + array.copyOfRange(head, array.size)
    }

    private fun cipher(mode: Int, passphrase: String): Cipher {
        val digest = MessageDigest.getInstance("SHA-256").digest(passphrase.toByteArray())
        return Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
            init(mode, SecretKeySpec(digest.copyOfRange(0, 16), "AES"), IvParameterSpec(digest.copyOfRange(16, 32)))
        }
    }

    private fun ByteArray.toHex() = joinToString("") { "%02x".format(it) }

    private companion object {
        const val DEFAULT_LIMIT = 1023
        const val BLOCK = 16
    }
}
