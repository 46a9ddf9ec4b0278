/*
 * Decrypts Base64 text with AES in CBC mode with PKCS5 padding, using fixed key and IV constants,
 * and returns the input unchanged when anything fails.
 */
package com.example.awyy1.util

import android.util.Base64
import android.util.Log
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesHelper {
    private const val AES_KEY = "YOUR_AES_KEY_16B"
    private const val AES_IV = "YOUR_AES_IV_16BY"

    fun decryptFromBase64(encryptedBase64: String): String {
        return try {
            val encryptedData = Base64.decode(encryptedBase64, Base64.DEFAULT)
            // The key and IV bytes are the constants' UTF-8 encoding; the key must encode to 16,
            // 24 or 32 bytes and the IV to exactly 16, or init throws into the catch.
            val keySpec = SecretKeySpec(AES_KEY.toByteArray(), "AES")
            val ivSpec = IvParameterSpec(AES_IV.toByteArray())

            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
            val decryptedData = cipher.doFinal(encryptedData)
            Log.d("decryptFromBase64----", String(decryptedData))

            String(decryptedData)
        } catch (e: Exception) {
            e.printStackTrace()
            // Callers cannot tell a failed decryption from plaintext, because bad Base64, a wrong
            // key or bad padding all return the input as it came in.
            encryptedBase64 // 返回原始字符串作为fallback
        }
    }
}
