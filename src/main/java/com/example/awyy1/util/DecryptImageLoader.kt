/*
 * Plugs a custom model type into Glide so that each DecryptedImageModel is loaded as an
 * InputStream through DecryptImageDataFetcher. Glide calls the Factory's build to get a loader,
 * then calls buildLoadData for each request. The cache key comes from the URL alone, and every
 * loader built by one Factory shares that Factory's single OkHttpClient.
 */
package com.example.awyy1.util

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import okhttp3.OkHttpClient
import java.io.InputStream

/**
 * 自定义 Glide ModelLoader
 * 用于拦截需要解密的图片加载请求
 */
class DecryptImageLoader(
    private val okHttpClient: OkHttpClient
) : ModelLoader<DecryptedImageModel, InputStream> {

    override fun buildLoadData(
        model: DecryptedImageModel,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream> {
        // The key is model.url only, so two models with the same URL but different needsDecryption
        // values share one cache entry. Width, height and options are not used.
        return ModelLoader.LoadData(
            ObjectKey(model.url),
            DecryptImageDataFetcher(model, okHttpClient)
        )
    }

    override fun handles(model: DecryptedImageModel): Boolean {
        // 所有图片都使用这个loader处理（普通图片和需要解密的图片都通过它）
        return true
    }

    /**
     * ModelLoader 工厂
     */
    class Factory : ModelLoaderFactory<DecryptedImageModel, InputStream> {
        private val okHttpClient = OkHttpClient()

        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<DecryptedImageModel, InputStream> {
            return DecryptImageLoader(okHttpClient)
        }

        override fun teardown() {}
    }
}
