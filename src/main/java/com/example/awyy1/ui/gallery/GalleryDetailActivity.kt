/*
 * Shows a swipeable pager of images, either from URLs passed in the launching intent or from an
 * art item fetched by id whose image addresses are parsed out of script URLs. onCreate builds the
 * views, a pulsing skeleton placeholder and an empty pager adapter, then picks one loading path.
 * Each path fills imageUrls and encryptionType and calls setupImagePager, which replaces the
 * adapter with one that carries the intent's key and IV plus the URLs already downloaded. The key
 * and IV come only from intent extras and are read before any path runs. Downloads go through
 * ImageDownloadManager and are recorded in DownloadStateManager, after which the adapter is
 * rebuilt so its download marks update.
 */
package com.example.awyy1.ui.gallery

import android.Manifest
import android.animation.ValueAnimator
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.example.awyy1.App
import com.example.awyy1.R
import com.example.awyy1.data.manager.DownloadStateManager
import com.example.awyy1.data.manager.UserDataManager
import com.example.awyy1.data.remote.ApiClient
import com.example.awyy1.data.remote.ApiService
import com.example.awyy1.data.remote.model.ArtItem
import com.example.awyy1.databinding.ActivityGalleryDetailBinding
import com.example.awyy1.download.ImageDownloadManager
import com.example.awyy1.ui.comment.CommentManager
import com.example.awyy1.util.DiskCachedMediaLoader
import com.example.awyy1.util.ImageDecryptUtil
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch

/**
 * Holds the mutable state of one gallery screen. imageUrls and encryptionType are shared by the
 * pager, the page indicator and both download paths, so after either changes the adapter must be
 * rebuilt through setupImagePager or refreshDownloadMarks.
 */
class GalleryDetailActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "GalleryDetailActivity"
        /**
         * onCreate checks these extras in a fixed order: a media type of "user_images" wins over
         * EXTRA_IMAGE_URLS, which wins over a positive EXTRA_ART_ID.
         */
        const val EXTRA_ART_ID = "ART_ID"
        const val EXTRA_IMAGE_URLS = "IMAGE_URLS"
        const val EXTRA_TITLE = "TITLE"
        const val EXTRA_MEDIA_TYPE = "MEDIA_TYPE"
        const val EXTRA_NEEDS_DECRYPTION = "NEEDS_DECRYPTION"
        const val EXTRA_ENCRYPTION_KEY = "ENCRYPTION_KEY"
        const val EXTRA_ENCRYPTION_IV = "ENCRYPTION_IV"
        const val EXTRA_DESCRIPTION = "DESCRIPTION"
        /**
         * Read as an ordinal into DiskCachedMediaLoader.EncryptionType; any index outside the enum
         * falls back to NONE.
         */
        const val EXTRA_ENCRYPTION_TYPE = "ENCRYPTION_TYPE"
        /**
         * Matched in onRequestPermissionsResult to recognise the storage request made by
         * requestPermission.
         */
        private const val REQUEST_PERMISSION = 100
    }

    private lateinit var binding: ActivityGalleryDetailBinding
    private lateinit var apiService: ApiService
    private lateinit var userDataManager: UserDataManager
    private lateinit var downloadStateManager: DownloadStateManager
    /**
     * Internal, unlike the other managers, so other code in the module can reach it; it is shut
     * down in onDestroy.
     */
    internal lateinit var imageDownloadManager: ImageDownloadManager

    // Number of image scripts parsed before the pager is first shown
    private val PRELOAD_COUNT = 3

    /**
     * 0 means no id. loadDataAsync runs only for a positive id, and the comment button refuses to
     * open otherwise.
     */
    private var artId: Int = 0
    /**
     * Set only by loadDataAsync. In both intent paths it stays null, so the like and favorite
     * handlers do nothing and download names fall back to "image".
     */
    private var currentArtItem: ArtItem? = null
    /**
     * Fixed value passed as the content type to watch history and favorites.
     */
    private var contentType: Int = 2
    private var isFavorited: Boolean = false
    /**
     * Flipped by every tap on an image through toggleControlsVisibility.
     */
    private var controlsVisible = true
    private var isSkeletonVisible = true
    private var skeletonAnimator: ValueAnimator? = null

    private var encryptionKey: String? = null
    private var encryptionIv: String? = null
    /**
     * Each loading path sets this together with encryptionType.
     */
    private var needsDecryption: Boolean = false
    /**
     * Starts as NONE and is set by whichever loading path runs; it is passed to every adapter
     * built after that and to both download calls.
     */
    private var encryptionType: DiskCachedMediaLoader.EncryptionType = DiskCachedMediaLoader.EncryptionType.NONE

    /**
     * Always replaced with a new list, never changed in place, so an adapter built earlier keeps
     * the list it was given.
     */
    internal var imageUrls: List<String> = emptyList()
    private var imagePagerAdapter: ImagePagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGalleryDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Must run first: it reads the key and IV and creates the managers that every loading path
        // and click handler depends on.
        initBasicViews()

        val mediaType = intent.getStringExtra(EXTRA_MEDIA_TYPE)
        // Read before branching, so an id passed alongside a URL list still lets the comment
        // button open.
        artId = intent.getIntExtra(EXTRA_ART_ID, 0)

        // "user_images" is tested before the URL extra because that path reads EXTRA_IMAGE_URLS
        // too. It honours only the boolean flag and ignores EXTRA_ENCRYPTION_TYPE.
        when {
            mediaType == "user_images" -> {
                loadUserImages()
            }
            intent.hasExtra(EXTRA_IMAGE_URLS) -> {
                loadDirectImages()
            }
            artId > 0 -> {
                loadDataAsync()
            }
            else -> {
                // showError also finishes the activity.
                showError("参数错误")
            }
        }
    }

    private fun initBasicViews() {
        encryptionKey = intent.getStringExtra(EXTRA_ENCRYPTION_KEY)
        encryptionIv = intent.getStringExtra(EXTRA_ENCRYPTION_IV)

        Log.d(TAG, "========================================")
        Log.d(TAG, "📱 初始化GalleryDetailActivity")
        // Logs only whether a value is present: let turns a non-null key into "***", and a null
        // key prints as "null".
        Log.d(TAG, "密钥Key: ${encryptionKey?.let { "***" }}")
        Log.d(TAG, "密钥IV: ${encryptionIv?.let { "***" }}")
        Log.d(TAG, "========================================")

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener { finish() }

        // The pager, action buttons and indicator stay hidden until a loading path calls
        // hideSkeleton.
        showSkeleton()

        // The managers exist before setupViews, which installs the placeholder adapter and the
        // click listeners.
        apiService = ApiClient.apiService
        userDataManager = (application as App).userDataManager
        downloadStateManager = DownloadStateManager(this)
        imageDownloadManager = ImageDownloadManager(this)

        setupViews()
    }

    private fun showSkeleton() {
        // Bindings accessed with ?. refer to views that are nullable in the generated binding, so
        // each access tolerates a missing view.
        binding.skeletonLayout?.visibility = View.VISIBLE
        binding.viewPager.visibility = View.GONE
        binding.rightActionButtons?.visibility = View.GONE
        binding.pageIndicator?.visibility = View.GONE

        isSkeletonVisible = true
        startSkeletonAnimation()
    }

    private fun hideSkeleton() {
        binding.skeletonLayout?.visibility = View.GONE
        binding.viewPager.visibility = View.VISIBLE
        binding.rightActionButtons?.visibility = View.VISIBLE

        isSkeletonVisible = false
        skeletonAnimator?.cancel()
    }

    private fun startSkeletonAnimation() {
        val skeletonLayout = binding.skeletonLayout
        val skeletonImage = skeletonLayout?.findViewById<View>(R.id.skeletonImage)

        // Pulses the placeholder image's alpha from 0.3 up to 1 and back over 1500 ms, forever.
        // The animator is stored so hideSkeleton and onDestroy can cancel it.
        val animator = ValueAnimator.ofFloat(0.3f, 1f, 0.3f).apply {
            duration = 1500
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                skeletonImage?.alpha = value
            }
        }
        skeletonAnimator = animator
        animator.start()
    }

    /**
     * The encryption type is chosen in this order: an explicit ordinal in EXTRA_ENCRYPTION_TYPE,
     * then the legacy boolean (true gives AES_ENCRYPTION), then NONE. For example, an ordinal of
     * 99 gives NONE. If the URL array is null, nothing after the logging runs.
     */
    private fun loadDirectImages() {
        val urls = intent.getStringArrayExtra(EXTRA_IMAGE_URLS)
        val title = intent.getStringExtra(EXTRA_TITLE) ?: "图片预览"

        val intentEncryptionType = if (intent.hasExtra(EXTRA_ENCRYPTION_TYPE)) {
            val typeValue = intent.getIntExtra(EXTRA_ENCRYPTION_TYPE, 0)
            DiskCachedMediaLoader.EncryptionType.values().getOrNull(typeValue) ?: DiskCachedMediaLoader.EncryptionType.NONE
        } else if (intent.hasExtra(EXTRA_NEEDS_DECRYPTION)) {
            val legacyNeedsDecryption = intent.getBooleanExtra(EXTRA_NEEDS_DECRYPTION, false)
            if (legacyNeedsDecryption) {
                DiskCachedMediaLoader.EncryptionType.AES_ENCRYPTION
            } else {
                DiskCachedMediaLoader.EncryptionType.NONE
            }
        } else {
            DiskCachedMediaLoader.EncryptionType.NONE
        }

        encryptionType = intentEncryptionType
        Log.d(TAG, "========================================")
        Log.d(TAG, "📱 加载直接传递的图片")
        Log.d(TAG, "标题: $title")
        Log.d(TAG, "加密类型: $encryptionType")
        Log.d(TAG, "密钥Key: ${encryptionKey?.let { "***" }}")
        Log.d(TAG, "密钥IV: ${encryptionIv?.let { "***" }}")
        Log.d(TAG, "图片数量: ${urls?.size}")
        Log.d(TAG, "========================================")

        if (urls != null) {
            imageUrls = urls.toList()
            needsDecryption = encryptionType != DiskCachedMediaLoader.EncryptionType.NONE
            binding.toolbar.title = title
            // Like and favorite are hidden because both act on currentArtItem, which this path
            // never sets.
            binding.btnLike?.visibility = View.GONE
            binding.btnFavoriteContainer?.visibility = View.GONE
            // The pager is filled before the skeleton is hidden, so it never appears empty.
            // setupImagePager then overwrites the toolbar title with the page count whenever the
            // list is not empty.
            setupImagePager()
            hideSkeleton()
        }
    }

    /**
     * Unlike loadDirectImages, only the boolean flag counts here: true maps to AES_ENCRYPTION and
     * false to NONE.
     */
    private fun loadUserImages() {
        val urls = intent.getStringArrayExtra(EXTRA_IMAGE_URLS)
        val title = intent.getStringExtra(EXTRA_TITLE) ?: "图片"
        val needsDecryptionValue = intent.getBooleanExtra(EXTRA_NEEDS_DECRYPTION, false)

        encryptionType = if (needsDecryptionValue) {
            DiskCachedMediaLoader.EncryptionType.AES_ENCRYPTION
        } else {
            DiskCachedMediaLoader.EncryptionType.NONE
        }

        Log.d(TAG, "========================================")
        Log.d(TAG, "📱 加载用户上传的图片")
        Log.d(TAG, "标题: $title")
        Log.d(TAG, "是否加密: $needsDecryptionValue")
        Log.d(TAG, "密钥Key: ${encryptionKey?.let { "***" }}")
        Log.d(TAG, "密钥IV: ${encryptionIv?.let { "***" }}")
        Log.d(TAG, "========================================")

        if (urls != null) {
            imageUrls = urls.toList()
            needsDecryption = needsDecryptionValue
            binding.toolbar.title = title
            binding.btnLike?.visibility = View.GONE
            binding.btnFavoriteContainer?.visibility = View.GONE
            setupImagePager()
            hideSkeleton()
        }
    }

    /**
     * Runs on lifecycleScope, so it is cancelled with the activity. Loading succeeds only when the
     * HTTP call succeeds, the body code is 1 and the list is non-empty, and only the first item is
     * used. Every other outcome, including an exception, ends in showError, which closes the
     * screen.
     */
    private fun loadDataAsync() {
        lifecycleScope.launch {
            try {
                binding.loadingContainer?.visibility = View.VISIBLE

                val response = apiService.getArtDetail(id = artId)

                if (response.isSuccessful) {
                    val body = response.body()
                    if (body?.code == 1 && body.list.isNotEmpty()) {
                        val artItem = body.list[0]
                        currentArtItem = artItem

                        // This hides the skeleton before any image is parsed, so the placeholder
                        // adapter stays visible until loadImagesOptimized installs a real one.
                        displayBasicInfo(artItem)
                        // Starts its own coroutine and returns at once, so the finally block below
                        // hides the loading container before parsing finishes.
                        loadImagesOptimized(artItem)

                    } else {
                        showError("加载失败")
                    }
                } else {
                    showError("网络请求失败")
                }

            } catch (e: Exception) {
                showError("加载失败: ${e.message}")
            } finally {
                // Runs on success, failure and exception alike.
                binding.loadingContainer?.visibility = View.GONE
            }
        }
    }

    private fun displayBasicInfo(artItem: ArtItem) {
        binding.toolbar.title = artItem.artName
        binding.tvLikeCount?.text = artItem.artUp.toString()

        isFavorited = userDataManager.isFavorite(artItem.artId.toString())
        updateFavoriteButton()

        hideSkeleton()
    }

    /**
     * Example: with 5 script URLs and PRELOAD_COUNT 3, the first 3 are parsed one after another,
     * the pager is shown, and the last 2 go to loadRemainingImages. With 2 scripts, both are
     * parsed here and there is no second stage.
     */
    private fun loadImagesOptimized(artItem: ArtItem) {
        lifecycleScope.launch {
            try {
                binding.loadingText?.text = "解析图片地址..."

                // Only the first PRELOAD_COUNT scripts are parsed up front; the rest load afterwards
                val allJsUrls = artItem.getImageJsUrls()
                val firstPageJsUrls = if (allJsUrls.size > PRELOAD_COUNT) {
                    allJsUrls.take(PRELOAD_COUNT)
                } else {
                    allJsUrls
                }

                val allFirstPageUrls = mutableListOf<String>()

                firstPageJsUrls.forEachIndexed { index, jsUrl ->
                    binding.loadingText?.text = "解析图片 ${index + 1}/${firstPageJsUrls.size}..."
                    // One script can yield several URLs. They are appended in script order, so
                    // pages follow the order of the scripts.
                    val urls = ImageDecryptUtil.parseImageUrlsFromJs(jsUrl)
                    allFirstPageUrls.addAll(urls)
                }

                imageUrls = allFirstPageUrls

                // Art items use OLD_STYLE when encrypted, unlike the intent paths, which use
                // AES_ENCRYPTION.
                encryptionType = if (artItem.needsDecryption()) {
                    DiskCachedMediaLoader.EncryptionType.OLD_STYLE
                } else {
                    DiskCachedMediaLoader.EncryptionType.NONE
                }
                needsDecryption = artItem.needsDecryption()

                // Also moves the indicator back to page 1.
                setupImagePager()

                // The rest load in a separate coroutine, so the first pages can be viewed in the
                // meantime.
                if (allJsUrls.size > PRELOAD_COUNT) {
                    loadRemainingImages(artItem, allJsUrls.drop(PRELOAD_COUNT))
                }

                // Watch history is written only after the first pages parse without an exception.
                userDataManager.addWatchHistory(
                    artItem.artId.toString(),
                    artItem.artName,
                    artItem.fullCoverUrl,
                    0,
                    0L,
                    null,
                    artItem.artContent,
                    0,
                    0,
                    contentType,
                    artItem.artPicScreenshot
                )

            } catch (e: Exception) {
                // An exception here also finishes the activity through showError.
                showError("图片加载失败: ${e.message}")
            }
        }
    }

    /**
     * All remaining scripts are parsed before a single append, so the pager is rebuilt once. A
     * failure is only logged, and the first pages stay as they were.
     */
    private fun loadRemainingImages(artItem: ArtItem, remainingJsUrls: List<String>) {
        lifecycleScope.launch {
            try {
                val remainingUrls = mutableListOf<String>()
                remainingJsUrls.forEach { jsUrl ->
                    remainingUrls.addAll(ImageDecryptUtil.parseImageUrlsFromJs(jsUrl))
                }
                if (remainingUrls.isNotEmpty()) {
                    imageUrls = imageUrls + remainingUrls
                    // setupImagePager installs a fresh adapter and sets the indicator to page 1.
                    // Unlike refreshDownloadMarks, it does not restore the current item.
                    setupImagePager()
                }
            } catch (e: Exception) {
                Log.e(TAG, "剩余图片加载失败: ${e.message}")
            }
        }
    }

    internal fun setupImagePager() {
        // Download marks are captured when the adapter is built; later downloads need
        // refreshDownloadMarks to show.
        val downloadedUrls = imageUrls.filter { downloadStateManager.isImageDownloaded(it) }

        Log.d(TAG, "========================================")
        Log.d(TAG, "🖼️ 设置图片ViewPager")
        Log.d(TAG, "图片数量: ${imageUrls.size}")
        Log.d(TAG, "加密类型: $encryptionType")
        Log.d(TAG, "密钥Key: ${encryptionKey?.let { "***" }}")
        Log.d(TAG, "密钥IV: ${encryptionIv?.let { "***" }}")
        Log.d(TAG, "========================================")

        imagePagerAdapter = ImagePagerAdapter(
            imageUrls = imageUrls,
            lifecycleScope = lifecycleScope,
            encryptionType = encryptionType,
            encryptionKey = encryptionKey,
            encryptionIv = encryptionIv,
            downloadedUrls = downloadedUrls,
            onImageClick = { toggleControlsVisibility() }
        )

        binding.viewPager.adapter = imagePagerAdapter
        updatePageIndicator(0)
        // hideSkeleton never shows the indicator, so it appears only here and in
        // toggleControlsVisibility, and only while the controls are visible.
        binding.pageIndicator?.visibility = if (controlsVisible) View.VISIBLE else View.GONE
    }

    /**
     * Installs an empty adapter with NONE, so the pager has an adapter before any data arrives.
     * The page callback is registered on the ViewPager2 itself, so it keeps working after every
     * later adapter swap.
     */
    private fun setupViews() {
        imagePagerAdapter = ImagePagerAdapter(
            imageUrls = emptyList(),
            lifecycleScope = lifecycleScope,
            encryptionType = DiskCachedMediaLoader.EncryptionType.NONE,
            encryptionKey = encryptionKey,
            encryptionIv = encryptionIv,
            downloadedUrls = emptyList(),
            onImageClick = { toggleControlsVisibility() }
        )
        binding.viewPager.adapter = imagePagerAdapter

        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updatePageIndicator(position)
            }
        })

        setupClickListeners()
    }

    private fun setupClickListeners() {
        binding.btnLike?.setOnClickListener {
            handleLikeWithAnimation()
        }

        binding.btnFavoriteContainer?.setOnClickListener {
            handleFavoriteWithAnimation()
        }

        binding.btnDownload?.setOnClickListener {
            showDownloadDialog()
        }

        binding.btnComment?.setOnClickListener {
            // Comments need a positive artId; intent paths launched without an id show a toast
            // instead.
            if (artId > 0) {
                val app = application as App
                app.commentManager.showCommentDialog(
                    activity = this,
                    contentId = artId.toString(),
                    contentType = CommentManager.CommentContentType.GALLERY
                )
            } else {
                Toast.makeText(this, "无法打开评论", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Scales the icon to 1.3 and back, 150 ms each way. The count shown is always the loaded artUp
     * plus 1, so a second tap shows the same number.
     */
    private fun handleLikeWithAnimation() {
        currentArtItem?.let { artItem ->
            binding.ivLike?.animate()?.scaleX(1.3f)?.scaleY(1.3f)?.setDuration(150)?.withEndAction {
                binding.ivLike?.animate()?.scaleX(1f)?.scaleY(1f)?.setDuration(150)?.start()
            }?.start()

            Toast.makeText(this, "点赞成功", Toast.LENGTH_SHORT).show()
            binding.tvLikeCount?.text = (artItem.artUp + 1).toString()
        }
    }

    private fun handleFavoriteWithAnimation() {
        currentArtItem?.let { artItem ->
            binding.btnFavorite?.animate()?.rotationY(180f)?.setDuration(300)?.withEndAction {
                if (isFavorited) {
                    userDataManager.removeFavorite(artItem.artId.toString())
                    Toast.makeText(this, "已取消收藏", Toast.LENGTH_SHORT).show()
                    isFavorited = false
                } else {
                    userDataManager.addFavorite(
                        contentId = artItem.artId.toString(),
                        tId = artItem.typeId.toString(),
                        title = artItem.artName,
                        thumbnailUrl = artItem.fullCoverUrl,
                        playUrls = artItem.artContent,
                        contentType = contentType,
                        decryptionType = artItem.artPicScreenshot
                    )
                    Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show()
                    isFavorited = true
                }
                updateFavoriteButton()
                binding.btnFavorite?.animate()?.rotationY(0f)?.setDuration(300)?.start()
            }?.start()
        }
    }

    private fun toggleControlsVisibility() {
        // The app bar, action buttons and indicator follow this flag; the indicator also needs a
        // non-empty list.
        controlsVisible = !controlsVisible

        binding.appBarLayout?.let {
            it.visibility = if (controlsVisible) View.VISIBLE else View.GONE
            it.requestLayout()
        }

        binding.rightActionButtons?.visibility = if (controlsVisible) View.VISIBLE else View.GONE

        binding.pageIndicator?.visibility = if (controlsVisible && imageUrls.isNotEmpty()) View.VISIBLE else View.GONE

        if (!controlsVisible) {
            // Hiding the controls also enters sticky immersive fullscreen; setting 0 when they
            // reappear clears these flags.
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        } else {
            window.decorView.systemUiVisibility = 0
        }
    }

    private fun showDownloadDialog() {
        if (imageUrls.isEmpty()) {
            Toast.makeText(this, "没有可下载的图片", Toast.LENGTH_SHORT).show()
            return
        }

        // The position is captured when the dialog is built, and the "current image" option
        // downloads that page. Example: on page 2 of 4 with one file downloaded, the message shows
        // 2/4 and 1/4.
        val currentPosition = binding.viewPager.currentItem
        val isCurrentDownloaded = imageUrls.getOrNull(currentPosition)?.let {
            downloadStateManager.isImageDownloaded(it)
        } ?: false
        val downloadedCount = imageUrls.count { downloadStateManager.isImageDownloaded(it) }

        val message = buildString {
            append("当前: ${currentPosition + 1}/${imageUrls.size}\n")
            if (isCurrentDownloaded) append("✓ 当前图片已下载\n")
            if (downloadedCount > 0) append("已下载: $downloadedCount/${imageUrls.size}")
        }

        // With a single image only option 0 exists, so which == 1 occurs only when there are at
        // least two images.
        val options = if (imageUrls.size > 1) {
            arrayOf(
                if (isCurrentDownloaded) "重新下载当前图片" else "下载当前图片",
                "下载全部图片 (${imageUrls.size}张)"
            )
        } else {
            arrayOf("下载当前图片")
        }

        com.google.android.material.dialog.MaterialAlertDialogBuilder(this)
            .setTitle("下载图片")
            .setMessage(message)
            .setItems(options) { _, which ->
                when (which) {
                    0 -> downloadCurrentImage(currentPosition)
                    1 -> downloadAllImages()
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun downloadCurrentImage(position: Int) {
        // Without permission, this only asks for it; the user must tap download again once it is
        // granted.
        if (!checkPermission()) {
            requestPermission()
            return
        }

        if (position < 0 || position >= imageUrls.size) return

        val imageUrl = imageUrls[position]
        val imageName = currentArtItem?.artName ?: "image"
        // Example: artName "Cat" at position 0 gives "Cat_1.jpg"; with no art item, the name is
        // "image_1.jpg".
        val fileName = "${imageName}_${position + 1}.jpg"

        val progressDialog = com.google.android.material.dialog.MaterialAlertDialogBuilder(this)
            .setTitle("下载中")
            .setMessage("正在下载图片...")
            .setCancelable(false)
            .create()
        progressDialog.show()

        // On success, the URL is marked and the adapter is rebuilt before the dialog closes, so
        // the pager shows the new mark right away.
        imageDownloadManager.downloadSingleImage(
            imageUrl = imageUrl,
            encryptionType = encryptionType,
            fileName = fileName,
            onSuccess = { file ->
                downloadStateManager.markImageDownloaded(imageUrl)
                refreshDownloadMarks()
                progressDialog.dismiss()
                Toast.makeText(this, "下载成功！", Toast.LENGTH_SHORT).show()
                Log.d(TAG, "图片保存到: $file")
            },
            onError = { error ->
                progressDialog.dismiss()
                Toast.makeText(this, "下载失败: $error", Toast.LENGTH_LONG).show()
                Log.e(TAG, "下载失败: $error")
            }
        )
    }

    private fun downloadAllImages() {
        if (!checkPermission()) {
            requestPermission()
            return
        }

        if (imageUrls.isEmpty()) return

        val folderName = currentArtItem?.artName ?: "image"

        // Assigned inside the coroutine below, so every later use goes through ?. and does nothing
        // while it is still null.
        var progressDialog: AlertDialog? = null

        lifecycleScope.launch {
            progressDialog = MaterialAlertDialogBuilder(this@GalleryDetailActivity)
                .setTitle("下载中")
                .setMessage("正在准备下载...")
                .setCancelable(false)
                .create()
            progressDialog?.show()
        }

        imageDownloadManager.downloadAllImages(
            imageUrls = imageUrls,
            encryptionType = encryptionType,
            titlePrefix = folderName,
            onProgress = { current, total ->
                lifecycleScope.launch {
                    progressDialog?.setMessage("正在下载 $current/$total...")
                }
                if (current > 0 && current <= imageUrls.size) {
                    downloadStateManager.markImageDownloaded(imageUrls[current - 1])
                    refreshDownloadMarks()
                }
            },
            onComplete = { success, failed ->
                lifecycleScope.launch {
                    progressDialog?.dismiss()
                    // Example: 5 succeeded and 1 failed shows "5/6".
                    Toast.makeText(this@GalleryDetailActivity, "下载完成: $success/${success + failed}", Toast.LENGTH_SHORT).show()
                }
            },
            onError = { error ->
                lifecycleScope.launch {
                    progressDialog?.dismiss()
                    Toast.makeText(this@GalleryDetailActivity, "下载失败: $error", Toast.LENGTH_LONG).show()
                }
            }
        )
    }

    /**
     * Rebuilds the adapter so download marks update. The pager is returned to the page it was
     * showing.
     */
    private fun refreshDownloadMarks() {
        // Read before the adapter is swapped, so setCurrentItem can jump back to it without
        // animation.
        val currentPosition = binding.viewPager.currentItem
        val downloadedUrls = imageUrls.filter { downloadStateManager.isImageDownloaded(it) }
        imagePagerAdapter = ImagePagerAdapter(
            imageUrls = imageUrls,
            lifecycleScope = lifecycleScope,
            encryptionType = encryptionType,
            encryptionKey = encryptionKey,
            encryptionIv = encryptionIv,
            downloadedUrls = downloadedUrls,
            onImageClick = { toggleControlsVisibility() }
        )
        binding.viewPager.adapter = imagePagerAdapter
        binding.viewPager.setCurrentItem(currentPosition, false)
        updatePageIndicator(binding.viewPager.currentItem)
    }

    /**
     * Does nothing for an empty list. With an art item, the title reads e.g. "Name (2/5)";
     * otherwise it reads "2/5", replacing any title set from the intent.
     */
    private fun updatePageIndicator(position: Int) {
        if (imageUrls.isNotEmpty()) {
            val title = currentArtItem?.let {
                "${it.artName} (${position + 1}/${imageUrls.size})"
            } ?: "${position + 1}/${imageUrls.size}"

            binding.toolbar.title = title
            binding.pageIndicator?.text = "${position + 1}/${imageUrls.size}"
        }
    }

    private fun updateFavoriteButton() {
        if (isFavorited) {
            binding.btnFavorite?.setImageResource(R.drawable.ic_favorite_filled)
        } else {
            binding.btnFavorite?.setImageResource(R.drawable.ic_favorite)
        }
    }

    private fun checkPermission(): Boolean {
        // From Android Q onward no storage permission is checked; below Q, WRITE_EXTERNAL_STORAGE
        // must be granted.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            true
        } else {
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    private fun requestPermission() {
        // Only requests below Q, which matches checkPermission always returning true from Q on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                REQUEST_PERMISSION
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_PERMISSION) {
            // Only reports the result; the pending download is not restarted.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "权限已授予，请重新点击下载", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, "需要存储权限才能保存图片", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Every caller ends the activity after the toast.
     */
    private fun showError(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        skeletonAnimator?.cancel()
        // Releases the download manager; no download call can be made through it after this.
        imageDownloadManager.shutdown()
    }
}
