/*
 * Shows a list of image URLs as swipeable, zoomable pages, one PhotoView per page.
 * onCreateViewHolder inflates the page layout. onBindViewHolder takes the URL for the position,
 * checks whether it is in downloadedUrls, and passes both to the holder. The holder sets zoom
 * limits, shows or hides the badge, and launches a coroutine in the given lifecycle scope that
 * hands the URL and the shared encryption settings to DiskCachedMediaLoader.
 */
package com.example.awyy1.ui.gallery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.example.awyy1.R
import com.example.awyy1.util.DiskCachedMediaLoader
import com.github.chrisbanes.photoview.PhotoView
import kotlinx.coroutines.launch

/**
 * The one encryption type, key and IV are applied to every URL in imageUrls.
 */
class ImagePagerAdapter(
    private val imageUrls: List<String>,
    private val lifecycleScope: LifecycleCoroutineScope,
    // 加密信息
    private val encryptionType: DiskCachedMediaLoader.EncryptionType = DiskCachedMediaLoader.EncryptionType.NONE,
    private val encryptionKey: String? = null,
    private val encryptionIv: String? = null,
    private val downloadedUrls: List<String> = emptyList(),
    private val onImageClick: () -> Unit = {}
) : RecyclerView.Adapter<ImagePagerAdapter.ViewHolder>() {

    // ViewHolder内直接使用 DiskCachedMediaLoader 加载
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val photoView: PhotoView = itemView.findViewById(R.id.photoView)
        /**
         * Nullable, so a layout without this view still binds and the badge step is skipped.
         */
        private val downloadBadge: ImageView? = itemView.findViewById(R.id.ivDownloadMark)

        fun bind(
            imageUrl: String,
            lifecycleScope: LifecycleCoroutineScope,
            encryptionType: DiskCachedMediaLoader.EncryptionType,
            encryptionKey: String?,
            encryptionIv: String?,
            isDownloaded: Boolean,
            onImageClick: () -> Unit
        ) {
            // 设置浏览模式的缩放限制
            photoView.maximumScale = 5.0f
            // Maximum is set first so that, when medium becomes 3.0, it stays below the maximum of
            // 5.0, keeping the order 1 < 3 < 5.
            photoView.mediumScale = 3.0f
            photoView.minimumScale = 1.0f
            
            // 使用 DiskCachedMediaLoader 加载图片
            lifecycleScope.launch {
                // A suspending call inside the launched coroutine, so binding returns before the
                // image arrives; the placeholder shows meanwhile and the error drawable shows on
                // failure.
                DiskCachedMediaLoader.loadImage(
                    context = photoView.context,
                    imageView = photoView,
                    imageUrl = imageUrl,
                    encryptionType = encryptionType,
                    encryptionKey = encryptionKey,
                    encryptionIv = encryptionIv,
                    placeholder = R.drawable.ic_placeholder,
                    error = R.drawable.ic_error
                )
            }
            
            // 显示下载标记
            downloadBadge?.visibility = if (isDownloaded) View.VISIBLE else View.GONE
            
            // 使用 PhotoView 的点击监听器
            photoView.setOnClickListener {
                // The listener is replaced on each bind, so a recycled holder calls the most
                // recently passed callback.
                onImageClick()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_image_pager, parent, false) // 确保布局包含 PhotoView
        return ViewHolder(view)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val imageUrl = imageUrls[position]
        // An exact string match, done as a linear search of downloadedUrls on every bind.
        val isDownloaded = downloadedUrls.contains(imageUrl)
        holder.bind(imageUrl, lifecycleScope, encryptionType, encryptionKey, encryptionIv, isDownloaded, onImageClick)
    }

    // Page count equals the URL count, so an empty list shows no pages.
    override fun getItemCount() = imageUrls.size

}
