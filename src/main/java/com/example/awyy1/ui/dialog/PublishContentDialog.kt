/*
 * Lets a signed-in user pick images, audio files or one video, checks each file against a 30 MB
 * cap, uploads the files one by one and then posts a content record to the server. Each picker
 * result replaces selectedMediaUris and sets currentContentType, and the preview, upload and
 * request-building steps all read these two fields afterwards. publishContent validates the form
 * and starts a coroutine that runs uploadAndPublish. That method uploads a video cover or reads
 * the audio cover field, uploads every file with one shared encryption setting, and collects the
 * results in uploadedFiles. It then passes the '#'-joined URLs to submitContent, which calls
 * onPublishSuccess and dismisses on success, or re-enables the publish button on failure.
 */
package com.example.awyy1.ui.dialog

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.example.awyy1.App
import com.example.awyy1.R
import com.example.awyy1.data.manager.UserDataManager
import com.example.awyy1.data.model.UploadContentRequest
import com.example.awyy1.data.remote.ApiClient
import com.example.awyy1.databinding.DialogPublishContentBinding
import com.example.awyy1.util.CoverUploader
import com.example.awyy1.util.EncryptedFileUploader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 发布内容对话框
 *
 * 用户可以上传图片、视频或音频并发布动态
 * 文件大小限制: 30MB
 */
class PublishContentDialog : DialogFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, so the binding getter throws if it is
     * read outside that window, for example after the dialog's view is gone.
     */
    private var _binding: DialogPublishContentBinding? = null
    internal val binding get() = _binding!!

    /**
     * Holds the current selection, which the preview adapter and the upload loop both read; each
     * picker clears it, so a new pick replaces the previous one instead of adding to it.
     */
    internal val selectedMediaUris = mutableListOf<Uri>()
    /**
     * Empty until the first pick; the pickers set it to "image", "video" or "audio", and that
     * string is sent as the content type and picks the cover rule in submitContent.
     */
    internal var currentContentType = "" // image, video, audio
    /**
     * Length in milliseconds, read from the video when it is picked; submitContent divides by 1000
     * and sends whole seconds, so 125400 ms is sent as 125.
     */
    internal var videoDuration: Long = 0L
    /**
     * Holds the extracted video cover URL after a successful cover upload, or for audio the cover
     * URL the user typed; submitContent reads it when building coverUrl.
     */
    internal var videoCoverUrl: String? = null

    private lateinit var userDataManager: UserDataManager
    private lateinit var fileUploader: EncryptedFileUploader
    private lateinit var coverUploader: CoverUploader
    internal lateinit var mediaPreviewAdapter: MediaPreviewAdapter

    // 加密上传数据类
    data class UploadedFileInfo(
        val url: String,
        val encryptionKey: String?,
        val encryptionIv: String?,
        val keyVersion: Int
    )

    companion object {
        private const val TAG = "PublishContentDialog"
        // 图片和音频最多9个文件（宫格布局），视频最多1个
        private const val MAX_IMAGE_COUNT = 9
        private const val MAX_VIDEO_COUNT = 1
        /**
         * Audio uses the same nine-item cap as images; clip items past the ninth are dropped
         * without a message instead of being rejected.
         */
        private const val MAX_AUDIO_COUNT = 9

        // 文件大小限制：30MB
        private const val MAX_FILE_SIZE = 30 * 1024 * 1024L

        fun newInstance(): PublishContentDialog {
            return PublishContentDialog()
        }
    }

    // 视频选择Launcher
    private val videoPickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // The launchers are fields because registerForActivityResult must be called before the
            // fragment is created. Only a single returned URI is read here, and a result with no
            // data does nothing.
            result.data?.data?.let { uri ->
                // 验证文件大小
                if (!validateFileSizes(listOf(uri))) {
                    // Validation runs before the list is touched, so an oversized video leaves the
                    // previous selection and type as they were.
                    return@registerForActivityResult
                }

                // A video post holds exactly one file, so any earlier images or audio are
                // discarded.
                selectedMediaUris.clear()
                selectedMediaUris.add(uri)
                currentContentType = "video"

                // 隐藏封面输入框（视频自动获取封面）
                binding.layoutCoverUrl.visibility = View.GONE

                // 检测视频时长
                videoDuration = coverUploader.getVideoDuration(uri)
                Log.d(TAG, "视频时长: ${videoDuration}ms (${videoDuration / 1000}秒)")

                updateMediaPreview()
                Toast.makeText(
                    requireContext(),
                    "视频时长: ${formatDuration(videoDuration)}",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    // 多图选择Launcher
    private val multiImagePickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // With EXTRA_ALLOW_MULTIPLE the picker returns several items in clipData, while a
            // single pick may come back only in data, so both are read.
            val clipData = result.data?.clipData
            val singleUri = result.data?.data

            // 临时存储要添加的URI
            val tempUris = mutableListOf<Uri>()
            // The list is cleared and the type switched before validation, so if any file is
            // rejected the list stays empty and the type is already "image".
            selectedMediaUris.clear()
            currentContentType = "image"
            // 隐藏封面输入
            binding.layoutCoverUrl.visibility = View.GONE

            // 处理多选结果
            if (clipData != null) {
                // Extra items are dropped without notice; choosing 12 images keeps the first 9.
                val itemCount = minOf(clipData.itemCount, MAX_IMAGE_COUNT)
                for (i in 0 until itemCount) {
                    tempUris.add(clipData.getItemAt(i).uri)
                }
                Log.d(TAG, "选择了 $itemCount 张图片")
            } else if (singleUri != null) {
                tempUris.add(singleUri)
                Log.d(TAG, "选择了 1 张图片")
            }

            // 验证文件大小
            if (validateFileSizes(tempUris)) {
                selectedMediaUris.addAll(tempUris)
                updateMediaPreview()
            }
        }
    }

    // 音频文件选择Launcher
    private val audioPickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val clipData = result.data?.clipData
            val singleUri = result.data?.data

            // 临时存储要添加的URI
            val tempUris = mutableListOf<Uri>()
            selectedMediaUris.clear()
            currentContentType = "audio"
            // 显示封面输入
            binding.layoutCoverUrl.visibility = View.VISIBLE

            // 处理多选结果
            if (clipData != null) {
                val itemCount = minOf(clipData.itemCount, MAX_AUDIO_COUNT)
                for (i in 0 until itemCount) {
                    tempUris.add(clipData.getItemAt(i).uri)
                }
                Log.d(TAG, "选择了 $itemCount 个音频文件")
            } else if (singleUri != null) {
                tempUris.add(singleUri)
                Log.d(TAG, "选择了 1 个音频文件")
            }

            // 验证文件大小
            if (validateFileSizes(tempUris)) {
                selectedMediaUris.addAll(tempUris)
                updateMediaPreview()
            }
        }
    }

    private val uploadedFiles = mutableListOf<UploadedFileInfo>()

    /**
     * 验证选择的文件大小
     * @return true 表示所有文件都符合大小限制，false 表示有文件超限
     */
    private fun validateFileSizes(uris: List<Uri>): Boolean {
        val oversizedFiles = mutableListOf<String>()

        // Each URI's size is read through its file descriptor; the index is shown 1-based in the
        // log and in the toast text.
        uris.forEachIndexed { index, uri ->
            val fileSize = getFileSize(uri)
            val fileSizeMB = fileSize.toDouble() / (1024 * 1024)

            Log.d(TAG, "文件 ${index + 1} 大小: ${String.format("%.2f", fileSizeMB)} MB")

            // Only a size strictly greater than 31,457,280 bytes fails. A file of exactly 30 MB
            // passes, while 31,457,281 bytes prints as 30.00 MB and is still rejected.
            if (fileSize > MAX_FILE_SIZE) {
                oversizedFiles.add("文件${index + 1} (${String.format("%.2f", fileSizeMB)} MB)")
            }
        }

        // All oversized files go into one long toast, not just the first one.
        return if (oversizedFiles.isNotEmpty()) {
            val message = buildString {
                append("以下文件超过30MB限制:\n")
                oversizedFiles.forEach { append("• $it\n") }
                append("\n请选择较小的文件")
            }
            Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
            Log.w(TAG, "文件大小验证失败: $oversizedFiles")
            false
        } else {
            true
        }
    }

    /**
     * 获取文件大小（字节），失败时返回0
     */
    private fun getFileSize(uri: Uri): Long {
        // A null descriptor or an exception gives 0, and statSize can be -1 when the provider
        // doesn't know the length; all of these fall under the limit, so such files pass
        // validation.
        return try {
            requireContext().contentResolver.openFileDescriptor(uri, "r")?.use { pfd ->
                pfd.statSize
            } ?: 0L
        } catch (e: Exception) {
            Log.e(TAG, "获取文件大小失败", e)
            0L
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle takes effect only if it is called before the dialog is built, which is why it
        // runs in onCreate.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogPublishContentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These are built here and not as field initializers because they need the attached
        // activity and context.
        userDataManager = (requireActivity().application as App).userDataManager
        fileUploader = EncryptedFileUploader(requireContext())
        coverUploader = CoverUploader(requireContext())

        setupViews()
        setupClickListeners()

        // 显示当前数据源信息
        Log.d(TAG, "========================================")
        Log.d(TAG, "📤 发布内容对话框初始化")
        Log.d(TAG, "当前主数据源: ${ApiClient.getCurrentDataSource().name}")
        Log.d(TAG, "用户内容将上传到: (固定)")
        Log.d(TAG, "文件大小限制: ${MAX_FILE_SIZE / (1024 * 1024)} MB")
        Log.d(TAG, "========================================")
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart because the dialog window exists only by then. The window is full width,
        // as tall as its content, with a transparent window background so the layout's own
        // background shows.
        dialog?.window?.apply {
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    private fun setupViews() {
        // 设置多媒体预览（宫格布局）
        mediaPreviewAdapter = MediaPreviewAdapter(selectedMediaUris, currentContentType, mediaPreviewCallback())
        binding.recyclerMediaPreview.apply {
            layoutManager = GridLayoutManager(requireContext(), 3) // 3列宫格
            adapter = mediaPreviewAdapter
        }
    }

    private fun setupClickListeners() {
        binding.ivClose.setOnClickListener {
            dismiss()
        }

        binding.btnUploadImage.setOnClickListener {
            pickImages()
        }

        binding.btnUploadVideo.setOnClickListener {
            pickVideo()
        }

        binding.btnUploadAudio.setOnClickListener {
            pickAudio()
        }

        binding.btnPublish.setOnClickListener {
            publishContent()
        }
    }

    private fun pickImages() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            addCategory(Intent.CATEGORY_OPENABLE)
        }
        multiImagePickerLauncher.launch(Intent.createChooser(intent, "选择图片"))
    }

    private fun pickAudio() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "audio/*"
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            addCategory(Intent.CATEGORY_OPENABLE)
        }
        audioPickerLauncher.launch(Intent.createChooser(intent, "选择音乐"))
    }

    private fun pickVideo() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "video/*"
            // Unlike images and audio, multiple selection isn't requested, which matches the
            // single-video rule in the video launcher.
            addCategory(Intent.CATEGORY_OPENABLE)
        }
        videoPickerLauncher.launch(Intent.createChooser(intent, "选择视频"))
    }

    internal fun updateMediaPreview() {
        // With nothing selected the grid is just hidden and no toast is shown.
        if (selectedMediaUris.isEmpty()) {
            binding.recyclerMediaPreview.visibility = View.GONE
            return
        }

        binding.recyclerMediaPreview.visibility = View.VISIBLE
        mediaPreviewAdapter.updateData(selectedMediaUris, currentContentType)

        // Any type other than the three known strings gets the generic label.
        val typeText = when (currentContentType) {
            "image" -> "图片"
            "video" -> "视频"
            "audio" -> "音乐"
            else -> "文件"
        }
        Toast.makeText(
            requireContext(),
            "已选择 ${selectedMediaUris.size} 个$typeText",
            Toast.LENGTH_SHORT
        ).show()
    }

    private fun publishContent() {
        val title = binding.etTitle.text.toString().trim()
        val description = binding.etDescription.text.toString().trim()
        val tags = binding.etTags.text.toString().trim()

        // The checks run in order: title, then selection, then login. The first one that fails
        // shows a toast and stops.
        if (title.isEmpty()) {
            Toast.makeText(requireContext(), "请输入标题", Toast.LENGTH_SHORT).show()
            return
        }

        if (selectedMediaUris.isEmpty()) {
            Toast.makeText(requireContext(), "请选择要上传的内容", Toast.LENGTH_SHORT).show()
            return
        }

        if (!userDataManager.isLoggedIn()) {
            Toast.makeText(requireContext(), "请先登录", Toast.LENGTH_SHORT).show()
            return
        }

        // If the token is null while logged in, the method returns without a message and the
        // button stays enabled.
        val token = userDataManager.getToken() ?: return

        // 禁用发布按钮，显示进度条
        binding.btnPublish.isEnabled = false
        // Disabling the button before launching stops a second tap from starting a parallel
        // upload; resetPublishButton undoes this.
        binding.layoutProgress.visibility = View.VISIBLE

        // 启动协程进行上传和发布
        lifecycleScope.launch {
            // lifecycleScope runs on the main thread, so the view reads inside uploadAndPublish
            // happen on the UI thread. The coroutine follows the fragment's lifecycle, not the
            // view's.
            uploadAndPublish(title, description, tags, token)
        }
    }

    internal suspend fun uploadAndPublish(title: String, description: String, tags: String, token: String) {
        withContext(Dispatchers.Main) {
            showUploadStatus("准备上传...")
        }

        // Cleared so that a retry after a failure doesn't carry over URLs from the previous
        // attempt.
        uploadedFiles.clear()
        // Counted once before uploading and used as the total in the status text, for example
        // "2/3".
        val totalFiles = selectedMediaUris.size

        // 检查是否启用加密，如果启用则生成统一的加密密钥用于所有文件
        val encryptionInfo = if (EncryptedFileUploader.isEncryptionEnabled()) {
            val sharedEncryptionInfo = fileUploader.generateEncryptionInfo()
            Log.d(TAG, "========================================")
            Log.d(TAG, "📦 生成统一密钥用于本次上传")
            Log.d(TAG, "密钥Key: ***")
            Log.d(TAG, "密钥IV:  ${sharedEncryptionInfo.iv.take(20)}...")
            Log.d(TAG, "版本: ${sharedEncryptionInfo.version}")
            Log.d(TAG, "========================================")
            sharedEncryptionInfo
        } else {
            null
        }

        // 步骤1: 如果是视频，上传自动提取的封面图
        if (currentContentType == "video" && selectedMediaUris.isNotEmpty()) {
            withContext(Dispatchers.Main) {
                showUploadStatus("正在上传视频封面...")
            }

            val videoUri = selectedMediaUris[0]
            val coverResult = coverUploader.extractAndUploadCover(videoUri, token)

            if (coverResult is CoverUploader.CoverResult.Success) {
                videoCoverUrl = coverResult.url
                Log.d(TAG, "✅ 视频封面上传成功")
            } else if (coverResult is CoverUploader.CoverResult.Error) {
                Log.e(TAG, "❌ 视频封面上传失败: ${coverResult.message}")
            }
        }

        // 步骤2: 如果是音频，处理封面
        if (currentContentType == "audio") {
            // The audio cover URL is used as typed and isn't uploaded; an empty field leaves
            // videoCoverUrl unchanged.
            val userCoverUrl = binding.etCoverUrl.text.toString().trim()
            if (userCoverUrl.isNotEmpty()) {
                // 用户提供了自定义封面URL
                videoCoverUrl = userCoverUrl
                Log.d(TAG, "✅ 使用用户提供的音乐封面URL: $userCoverUrl")
            } else {
                // 用户未提供封面，使用默认封面
                Log.d(TAG, "⚠️ 用户未提供音乐封面URL，将使用默认封面")
            }
        }

        // 步骤3: 上传媒体文件（统一使用所有文件）
        withContext(Dispatchers.Main) {
            showUploadStatus("正在上传文件...")
        }

        // 统一处理所有文件的上传
        selectedMediaUris.forEachIndexed { index, uri ->
            withContext(Dispatchers.Main) {
                showUploadStatus("正在上传文件 ${index + 1}/$totalFiles")
            }

            // 详细日志
            Log.d(TAG, "----------------------------------------")
            Log.d(TAG, "开始上传文件 ${index + 1}/$totalFiles")

            // Files upload strictly one after another, so uploadedFiles keeps the same order as
            // selectedMediaUris.
            val result = fileUploader.uploadFile(
                uri,
                currentContentType,
                encryptionInfo,  // 所有文件使用同一个加密密钥
                uploadProgressCallback(index, totalFiles)
            )

            when (result) {
                is EncryptedFileUploader.UploadResult.Success -> {
                    Log.d(TAG, "✅ 文件${index + 1}上传成功")
                    Log.d(TAG, "URL: ${result.url}")

                    // 简单验证：如果返回了密钥，确保和预期一致
                    result.encryptionInfo?.let { returnedInfo ->
                        if (encryptionInfo != null) {
                            // A returned key or IV that differs from the one sent stops the whole
                            // publish, and nothing here removes files that were already uploaded.
                            // The check is skipped if the result has no encryption info or no
                            // shared key was made.
                            val keyMatch = returnedInfo.key == encryptionInfo.key
                            val ivMatch = returnedInfo.iv == encryptionInfo.iv

                            if (!keyMatch || !ivMatch) {
                                Log.e(TAG, "❌ 严重错误：密钥不匹配！")
                                withContext(Dispatchers.Main) {
                                    showUploadKeyMismatch()
                                }
                                return@uploadAndPublish
                            } else {
                                Log.d(TAG, "✅ 密钥验证通过")
                            }
                        }
                    }

                    // 保存文件信息（包含加密信息）
                    uploadedFiles.add(
                        UploadedFileInfo(
                            url = result.url,
                            encryptionKey = encryptionInfo?.key,
                            encryptionIv = encryptionInfo?.iv,
                            keyVersion = encryptionInfo?.version ?: 1
                        )
                    )
                }
                is EncryptedFileUploader.UploadResult.Error -> {
                    // The first failed file ends the run and later files aren't attempted; nothing
                    // here removes the earlier uploads.
                    Log.e(TAG, "❌ 文件${index + 1}上传失败: ${result.message}")
                    withContext(Dispatchers.Main) {
                        showUploadFailure(index, result)
                    }
                    return@uploadAndPublish
                }
            }
        }

        Log.d(TAG, "========================================")
        Log.d(TAG, "📊 上传完成，开始最终验证")
        Log.d(TAG, "共上传 ${uploadedFiles.size} 个文件")

        // 最终验证：确保所有文件使用相同的密钥
        val firstKey = uploadedFiles.firstOrNull()?.encryptionKey
        val firstIv = uploadedFiles.firstOrNull()?.encryptionIv

        uploadedFiles.forEach { fileInfo ->
            if (fileInfo.encryptionKey != firstKey || fileInfo.encryptionIv != firstIv) {
                Log.e(TAG, "❌ 致命错误：文件使用了不同的密钥！")
                withContext(Dispatchers.Main) {
                    showUploadRetry()
                }
                return@uploadAndPublish
            }
        }

        Log.d(TAG, "✅ 验证通过：所有文件使用相同密钥")
        Log.d(TAG, "统一密钥: ${firstKey?.let { "***" }}")
        Log.d(TAG, "统一IV:   ${firstIv?.take(20)}...")
        Log.d(TAG, "========================================")

        // URLs are joined in upload order with '#'; for example, a, b and c become "a#b#c".
        val mediaUrlsString = uploadedFiles.joinToString("#") { it.url }

        Log.d(TAG, "媒体URLs: $mediaUrlsString") // 统一使用#分割
        withContext(Dispatchers.Main) {
            showPublishingStatus()
        }

        // 步骤4: 提交内容信息到服务器
        submitContent(title, description, tags, token, mediaUrlsString)
    }

    /**
     * 提交内容到服务器
     */
    internal suspend fun submitContent(
        title: String,
        description: String,
        tags: String,
        token: String,
        mediaUrls: String
    ) {
        try {
            // The encryption flag is read again here, while the key, IV and version come from the
            // first uploaded file.
            val enableEncryption = EncryptedFileUploader.isEncryptionEnabled()
            // Only the first file's key data goes into the request; each entry in uploadedFiles
            // was built from the same shared encryption info.
            val firstFile = uploadedFiles.firstOrNull()

            // 根据内容类型设置封面URL
            // - 图片：使用第一张图片作为封面
            // - 视频：使用自动提取的封面
            // - 音频：使用用户填写的封面URL（如果填了就用，否则用默认封面）
            val coverUrl = when (currentContentType) {
                "image" -> uploadedFiles.firstOrNull()?.url
                "video" -> videoCoverUrl ?: uploadedFiles.firstOrNull()?.url
                "audio" -> videoCoverUrl  // videoCoverUrl 在音频时是用户填写的封面URL
                else -> videoCoverUrl
            }

            // Whole seconds, truncated; only video sends a duration, and other types send 0.
            val duration = if (currentContentType == "video") {
                (videoDuration / 1000).toInt() // 转换为秒
            } else {
                0
            }

            // The arguments are positional, so their order must match UploadContentRequest's
            // constructor; the two literal zeros are always sent as 0 from this dialog.
            val request = UploadContentRequest(
                title,
                description,
                currentContentType,
                mediaUrls,
                coverUrl,
                0,
                tags,
                duration,
                0,
                enableEncryption,
                firstFile?.encryptionKey,
                firstFile?.encryptionIv,
                firstFile?.keyVersion ?: 1
            )

            // 显示提交日志
            Log.d(TAG, "========================================")
            Log.d(TAG, "📤 提交数据到服务器")
            Log.d(TAG, "目标数据源:(固定)")
            Log.d(TAG, "是否加密: $enableEncryption")
            Log.d(TAG, "加密密钥: ${request.encryptionKey?.let { "***" }}")
            Log.d(TAG, "加密IV: ${request.encryptionIv?.take(20)}...")
            Log.d(TAG, "媒体数量: ${uploadedFiles.size}")
            Log.d(TAG, "========================================")

            // Only the network call moves to IO; the response is handled back on the main thread.
            val response = withContext(Dispatchers.IO) {
                ApiClient.dynamicsApiService.uploadContent("Bearer $token", request)
            }

            withContext(Dispatchers.Main) {
                // Success needs both an HTTP 2xx and a body code of 1. A 200 with any other code
                // falls to the else branch and shows "发布失败 (200)".
                if (response.isSuccessful && response.body()?.code == 1) {
                    Toast.makeText(requireContext(), "发布成功！", Toast.LENGTH_SHORT).show()
                    Log.d(TAG, "✅ 服务器响应成功")
                    // The listener runs before dismiss, while the dialog is still attached.
                    onPublishSuccess?.invoke()
                    dismiss()
                } else {
                    Log.e(TAG, "❌ 服务器响应失败: ${response.code()}")
                    val errorMessage = when (response.code()) {
                        401 -> "未授权，请重新登录"
                        400 -> "参数错误，请检查输入"
                        500 -> "服务器错误，请稍后重试"
                        else -> "发布失败 (${response.code()})"
                    }
                    Toast.makeText(requireContext(), errorMessage, Toast.LENGTH_SHORT).show()
                    resetPublishButton()
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "❌ 提交失败", e)
            withContext(Dispatchers.Main) {
                // Errors are sorted by substrings of the exception message. A message with neither
                // substring is shown as it is, and a null message shows as "null".
                val errorMessage = when {
                    e.message?.contains("UnknownHost") == true -> "网络连接失败，请检查网络"
                    e.message?.contains("Timeout") == true -> "请求超时，请稍后重试"
                    else -> "发布失败: ${e.message}"
                }
                Toast.makeText(requireContext(), errorMessage, Toast.LENGTH_SHORT).show()
                resetPublishButton()
            }
        }
    }

    /**
     * Seconds are truncated: 125400 ms becomes 125 s and shows as "2分5秒", while 59999 ms shows as
     * "59秒".
     */
    private fun formatDuration(milliseconds: Long): String {
        val seconds = milliseconds / 1000
        val minutes = seconds / 60
        val secs = seconds % 60
        return if (minutes > 0) {
            "${minutes}分${secs}秒"
        } else {
            "${secs}秒"
        }
    }

    /**
     * Called on every submit failure to undo the button lock set in publishContent; it also sets
     * the progress bar back to zero.
     */
    internal fun resetPublishButton() {
        binding.btnPublish.isEnabled = true
        binding.layoutProgress.visibility = View.GONE
        binding.progressBar.progress = 0
    }

    /**
     * Set through setOnPublishSuccessListener. It is a plain field, so a fragment instance
     * recreated by the system starts with it null.
     */
    internal var onPublishSuccess: (() -> Unit)? = null

    fun setOnPublishSuccessListener(listener: () -> Unit) {
        onPublishSuccess = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding drops the view reference once the view is destroyed; any binding
        // access after this throws.
        _binding = null
    }
}
