/*
 * Loads an image for Glide over OkHttp and hands Glide the bytes as an InputStream. When the model
 * asks for it, the bytes first pass through ImageDecryptUtil. The whole request runs synchronously
 * inside loadData, and the stream is kept so that cleanup can close it. cancel does nothing, so a
 * request that has started runs to completion.
 */
package com.example.awyy1.util

import android.util.Log
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import java.io.ByteArrayInputStream
import java.io.InputStream
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Custom DataFetcher for loading and decrypting images
 */
class DecryptImageDataFetcher(
    private val model: DecryptedImageModel,
    private val okHttpClient: OkHttpClient
) : DataFetcher<InputStream> {

    private var inputStream: InputStream? = null

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        try {
            val request = Request.Builder()
                .url(model.url)
                .build()

            // execute() blocks whichever thread Glide calls loadData on.
            val response = okHttpClient.newCall(request).execute()

            if (!response.isSuccessful) {
                response.close()
                callback.onLoadFailed(Exception("HTTP ${response.code}"))
                return
            }

            // The body is read fully into memory; a missing body throws and reaches onLoadFailed
            // through the catch.
            val bytes = response.body?.bytes() ?: throw Exception("Empty response body")

            // If decryption is needed, remove the first 123 bytes
            val imageData = if (model.needsDecryption) {
                Log.d("DecryptImageLoader", "Decrypting image: ${model.url}")
                ImageDecryptUtil.removeFirst123Bytes(bytes)
            } else {
                bytes
            }

            // Stored in the field so that cleanup() can close it after Glide has consumed the
            // data.
            inputStream = ByteArrayInputStream(imageData)
            callback.onDataReady(inputStream)

        } catch (e: Exception) {
            Log.e("DecryptImageLoader", "Error loading image: ${model.url}", e)
            callback.onLoadFailed(e)
        }
    }

    override fun cleanup() {
        inputStream?.close()
    }

    override fun cancel() {
        // Cancellation is not supported
    }

    override fun getDataClass(): Class<InputStream> {
        return InputStream::class.java
    }

    override fun getDataSource(): DataSource {
        return DataSource.REMOTE
    }
}
