/*
 * Collects a feedback message, an optional set of up to three screenshots and a captcha answer,
 * then posts the assembled text through ApiClient's submit service. Each picked image is decoded,
 * re-encoded as WebP in the cache directory and uploaded in a signed multipart POST. The returned
 * URL is appended to uploadedImages, which is the same list the preview adapter renders and which
 * buildFeedbackContent later turns into numbered links. The captcha image loads on create and
 * again after the continue choice, a rejected captcha, a failed submit or an exception. The submit
 * result is mapped to SubmitResult, which decides between the success dialog and a toast.
 */
package com.example.awyy1.ui.activity

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.example.awyy1.App
import com.example.awyy1.R
import com.example.awyy1.data.remote.ApiClient
import com.example.awyy1.data.remote.ServerSetting
import com.example.awyy1.databinding.ActivityFeedbackBinding
import com.example.awyy1.ui.adapter.ImagePreviewAdapter
import com.example.awyy1.utils.DeviceInfoCollector
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody

class FeedbackActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "FeedbackActivity"
        /**
         * Resolved once, when the companion object is first initialized, and reused for every
         * upload.
         */
        private val IMAGE_UPLOAD_URL = ServerSetting.url("https://upload.example/img.php")
        /**
         * Used only as the tail of the string hashed in generateSign; it is never added as a form
         * field, so only the hash leaves the device.
         */
        private const val SECRET = "YOUR_UPLOAD_SECRET"
        /**
         * Enforced only in the upload button handler, before the picker opens, and shown in the
         * limit and progress toasts.
         */
        private const val MAX_IMAGES = 3
    }

    private lateinit var binding: ActivityFeedbackBinding
    private lateinit var imageAdapter: ImagePreviewAdapter
    /**
     * The adapter receives this same list instance, so every add, remove or clear here must be
     * followed by the matching notify call. The list order gives the [图n] numbering in the
     * message.
     */
    private val uploadedImages = mutableListOf<String>()


    // Activity Result Launcher
    private val imagePickerLauncher = registerForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // Only a RESULT_OK result with a non-null data URI starts an upload; a cancelled pick
            // or an empty result does nothing.
            val uri = result.data?.data
            if (uri != null) {
                uploadImage(uri)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFeedbackBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // setupRecyclerView must run before any upload or clear, because those touch the lateinit
        // imageAdapter.
        setupToolbar()
        setupRecyclerView()
        setupClickListeners()
        // Runs asynchronously, so the screen shows before the captcha image arrives.
        loadVerifyCode()
    }

    private fun setupToolbar() {
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    private fun setupRecyclerView() {
        // The adapter reports the tapped position. removeAt shifts later entries down, so the
        // image that was [图3] becomes [图2] in the next submitted message.
        imageAdapter = ImagePreviewAdapter(uploadedImages) { position ->
            uploadedImages.removeAt(position)
            imageAdapter.notifyItemRemoved(position)

            // 更新UI
            if (uploadedImages.isEmpty()) {
                // Hidden again only when the last image is removed; uploadImage makes it visible
                // on the next success.
                binding.rvImages.visibility = View.GONE
            }
        }

        binding.rvImages.apply {
            // Three columns, so MAX_IMAGES previews fit in one row.
            layoutManager = androidx.recyclerview.widget.GridLayoutManager(this@FeedbackActivity, 3)
            adapter = imageAdapter
        }
    }

    private fun setupClickListeners() {
        binding.btnSubmit.setOnClickListener {
            submitFeedback()
        }

        binding.ivRefreshCode.setOnClickListener {
            loadVerifyCode()
        }

        binding.ivVerifyCode.setOnClickListener {
            loadVerifyCode()
        }

        // 上传图片按钮
        binding.btnUploadImage.setOnClickListener {
            // With the limit already reached, the toast is shown and the picker is never opened.
            if (uploadedImages.size >= MAX_IMAGES) {
                Toast.makeText(this, "最多上传${MAX_IMAGES}张图片", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            openImagePicker()
        }
    }

    /**
     * 打开系统相册
     */
    private fun openImagePicker() {
        // Asks for a single image from the shared image collection; the chosen item comes back to
        // imagePickerLauncher.
        val intent = Intent(
            Intent.ACTION_PICK,
            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        ).apply {
            type = "image/*"
        }
        imagePickerLauncher.launch(intent)
    }

    /**
     * 上传图片到服务器
     */
    private fun uploadImage(uri: Uri) {
        // Non-cancelable, so the user cannot start another pick or upload until the finally block
        // dismisses it.
        val progressDialog = ProgressDialog(this).apply {
            setMessage("正在上传图片...")
            setCancelable(false)
            show()
        }

        lifecycleScope.launch {
            try {
                // uriToFile runs on Dispatchers.IO, so decoding and compressing a large image
                // happens off the main thread.
                val file = withContext(Dispatchers.IO) { uriToFile(uri) }
                // A null file means the URI could not be opened or decoded. return@launch still
                // runs the finally block, so the dialog is dismissed.
                if (file == null) {
                    Toast.makeText(this@FeedbackActivity, "图片处理失败", Toast.LENGTH_SHORT).show()
                    return@launch
                }

                // uploadImageToServer blocks on the network call, so it has to run on the IO
                // dispatcher.
                val imageUrl = withContext(Dispatchers.IO) {
                    uploadImageToServer(file)
                }
                // The cache copy is removed once the upload has returned, whether or not a URL
                // came back.
                file.delete()

                if (imageUrl != null) {
                    // 添加到适配器
                    uploadedImages.add(imageUrl)
                    // The URL is appended, so its index is size - 1. For example, a second image
                    // is inserted at index 1 and the toast reads (2/3).
                    imageAdapter.notifyItemInserted(uploadedImages.size - 1)

                    // 显示图片容器
                    binding.rvImages.visibility = View.VISIBLE

                    Toast.makeText(this@FeedbackActivity,
                        "图片上传成功 (${uploadedImages.size}/$MAX_IMAGES)",
                        Toast.LENGTH_SHORT).show()
                    Log.d(TAG, "图片上传成功: $imageUrl")
                } else {
                    Toast.makeText(this@FeedbackActivity, "图片上传失败", Toast.LENGTH_SHORT).show()
                }

            } catch (e: Exception) {
                Log.e(TAG, "上传图片异常", e)
                Toast.makeText(this@FeedbackActivity, "上传失败: ${e.message}", Toast.LENGTH_SHORT).show()
            } finally {
                progressDialog.dismiss()
            }
        }
    }

    /**
     * 将Uri转换为File
     */
    private fun uriToFile(uri: Uri): File? {
        try {
            val inputStream = contentResolver.openInputStream(uri) ?: return null
            // Decodes the full-resolution image without sampling. The stream is closed right after
            // the decode and is not needed again.
            val bitmap = BitmapFactory.decodeStream(inputStream)
            inputStream.close()

            // BitmapFactory returns null when the data is not a decodable image, and that becomes
            // the processing-failure toast.
            if (bitmap == null) return null

            // 保存为临时WebP文件
            val file = File(cacheDir, "feedback_${System.currentTimeMillis()}.webp")
            // Lossy WebP at quality 85. use closes the stream even if compress throws.
            FileOutputStream(file).use { out ->
                bitmap.compress(Bitmap.CompressFormat.WEBP, 85, out)
            }
            // The pixels are freed as soon as they are written, since only the file is uploaded.
            bitmap.recycle()

            Log.d(TAG, "图片已保存到: ${file.absolutePath}, 大小: ${file.length()} bytes")
            return file

        } catch (e: Exception) {
            Log.e(TAG, "URI转文件失败", e)
            // Any failure is reduced to null, and the caller treats null as a processing failure.
            return null
        }
    }

    /**
     * 上传图片到远程服务器
     */
    fun uploadImageToServer(file: File): String? {
        // Blocking call that does network I/O on the calling thread; it returns the image URL or
        // null and never throws.
        try {
            // Unix time in whole seconds, sent as a string.
            val timestamp = (System.currentTimeMillis() / 1000).toString()
            // A random UUID with its dashes removed, which leaves 32 hex characters.
            val nonce = UUID.randomUUID().toString().replace("-", "")
            // Hashes timestamp, nonce and SECRET joined in that order. For example, timestamp
            // "100" and nonce "ab" hash the string "100ab" followed by SECRET.
            val sign = generateSign(timestamp, nonce)

            Log.d(TAG, "上传图片参数: timestamp=$timestamp, nonce=$nonce, sign=$sign")

            // The image goes in the part named cover. timestamp, nonce and sign travel as plain
            // fields beside it, plus a fixed directory value.
            val requestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(
                    "cover",
                    file.name,
                    file.asRequestBody("image/webp".toMediaType())
                )
                .addFormDataPart("timestamp", timestamp)
                .addFormDataPart("nonce", nonce)
                .addFormDataPart("sign", sign)
                .addFormDataPart("directory", "gbook")
                .build()

            // A new client is built for each upload, with 30-second connect, write and read
            // timeouts.
            val client = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build()

            val request = Request.Builder()
                .url(IMAGE_UPLOAD_URL)
                .post(requestBody)
                .build()

            Log.d(TAG, "开始上传图片到: $IMAGE_UPLOAD_URL")
            Log.d(TAG, "文件大小: ${file.length()} bytes")

            val response = client.newCall(request).execute()
            // The body can be read only once, so it is kept as a string for parsing, the fallback
            // check and the log.
            val responseBody = response.body?.string()

            // A URL is taken only from a 2xx response that has a body.
            if (response.isSuccessful && responseBody != null) {
                Log.d(TAG, "上传成功，响应: $responseBody")

                // 尝试解析JSON响应
                try {
                    // The expected shape is {"code":1,"data":{"url":...}}. Valid JSON with any
                    // other code falls through to the error log and returns null, without trying
                    // the plain-text fallback.
                    val json = org.json.JSONObject(responseBody)
                    if (json.getInt("code") == 1) {
                        return json.getJSONObject("data").getString("url")
                    }
                } catch (e: Exception) {
                    // 如果解析失败，尝试直接使用响应内容
                    if (responseBody.startsWith("http")) {
                        // Reached when the body is not JSON or lacks those keys. A body starting
                        // with "http" is then taken as the URL itself.
                        return responseBody.trim()
                    }
                }
            }
            Log.e(TAG, "上传失败: ${response.code}, 响应: $responseBody")

        } catch (e: Exception) {
            Log.e(TAG, "上传图片异常", e)
        }
        // Every path that does not return a URL ends here, including non-2xx responses and
        // exceptions.
        return null
    }

    /**
     * 生成签名
     */
    private fun generateSign(timestamp: String, nonce: String): String {
        // The server side has to hash the same three parts in the same order for the sign to
        // match.
        return md5("$timestamp$nonce$SECRET")
    }

    /**
     * MD5加密
     */
    private fun md5(input: String): String {
        val md = MessageDigest.getInstance("MD5")
        // toByteArray uses UTF-8. Each of the 16 digest bytes is printed as two lowercase hex
        // digits, giving 32 characters.
        return md.digest(input.toByteArray())
            .joinToString("") { "%02x".format(it) }
    }

    /**
     * 构建反馈内容
     */
    private fun buildFeedbackContent(
        typeText: String,
        content: String,
        contact: String,
        userName: String,
        deviceId: String,
        imageUrls: List<String>
    ): String {
        val sb = StringBuilder()
        // The message is a header with the type, the cleaned content, an optional attachments
        // section and an optional contact section, then a footer with user, device, OS version,
        // local time and a shortened device ID.
        sb.appendLine("【$typeText】")
        sb.appendLine("━━━━━━━━━━━━━━━━")
        sb.appendLine()
        sb.appendLine("反馈内容：")
        // Only the content is filtered. The filter keeps letters, numbers, punctuation and
        // separator characters. Symbols and emoji are removed, and so are line breaks and tabs,
        // because they are control characters; multi-line input arrives joined.
        sb.appendLine(removeEmojis(content))
        sb.appendLine()

        // 添加图片链接（如果有）
        if (imageUrls.isNotEmpty()) {
            sb.appendLine("截图附件：")
            // Numbering starts at 1, so two images give the lines [图1] url and [图2] url.
            imageUrls.forEachIndexed { index, imageUrl ->
                sb.appendLine("[图${index + 1}] $imageUrl")
            }
            sb.appendLine()
        }

        // submitFeedback always passes an empty contact, so this section is omitted from every
        // submitted message.
        if (contact.isNotEmpty()) {
            sb.appendLine("联系方式：")
            sb.appendLine("$contact")
            sb.appendLine()
        }

        sb.appendLine("━━━━━━━━━━━━━━━━")
        sb.appendLine("用户：$userName")
        sb.appendLine("设备：${Build.MODEL}")
        sb.appendLine("系统：Android ${Build.VERSION.RELEASE}")
        sb.appendLine("时间：${getCurrentTime()}")
        // Keeps the first 8 characters and adds an ellipsis. An ID shorter than 8 characters is
        // kept whole, still followed by the ellipsis.
        sb.appendLine("设备ID：${deviceId.take(8)}...")

        return sb.toString()
    }
    /**
     * 移除表情符号
     */
    private fun removeEmojis(text: String): String {
        // 移除emoji和特殊Unicode字符
        return text.replace("[^\\p{L}\\p{N}\\p{P}\\p{Z}]".toRegex(), "")
    }

    /**
     * 提交结果枚举
     */
    enum class SubmitResult {
        SUCCESS,      // 提交成功
        VERIFY_ERROR, // 验证码错误
        FAILED        // 其他失败
    }

    /**
     * 显示成功提示对话框
     */
    private fun showSuccessDialog() {
        // Continue keeps the screen open with an empty form and a new captcha. Back closes the
        // activity.
        MaterialAlertDialogBuilder(this)
            .setTitle("提交成功")
            .setMessage("感谢您的反馈！\n\n我们会认真对待每一条反馈，并尽快处理您的问题。")
            .setPositiveButton("继续反馈") { dialog, _ ->
                // 清空表单，准备继续提交
                clearForm()
                loadVerifyCode() // 刷新验证码

            }
            .setNegativeButton("返回") { dialog, _ ->

                finish()
            }
            .setOnDismissListener {

            }
            .show()
    }

    /**
     * 清空表单
     */
    private fun clearForm() {
        // Resets the form to its starting state. The feedback type goes back to the bug chip.
        binding.etContent.text?.clear()
        binding.etVerifyCode.text?.clear()
        binding.chipGroupType.check(R.id.chipBug)
        binding.etContent.requestFocus()

        // 清空图片
        uploadedImages.clear()
        // The whole list was cleared, so a full refresh is used instead of per-item notifications.
        // Images already uploaded remain on the server.
        imageAdapter.notifyDataSetChanged()
        binding.rvImages.visibility = View.GONE

    }


    /**
     * 获取当前时间
     */
    private fun getCurrentTime(): String {
        // Formatted in the device's default time zone and locale.
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
    }

    /**
     * 加载验证码
     */
    private fun loadVerifyCode() {
        // Each call starts a separate request. If several overlap, whichever finishes last sets
        // the image. The coroutine is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            try {
                Log.d(TAG, "开始加载验证码...")

                val bitmap = withContext(Dispatchers.IO) {
                    val baseUrl = ApiClient.getCurrentBaseUrl()
                    // The path is appended directly, so the base URL is expected to end with a
                    // slash.
                    val verifyUrl = "${baseUrl}index.php/verify/index.html"
                    Log.d(TAG, "验证码URL: $verifyUrl")

                    val client = ApiClient.getVerifyCodeClient()
                    val request = okhttp3.Request.Builder()
                        .url(verifyUrl)
                        .get()
                        .build()

                    val response = client.newCall(request).execute()

                    if (response.isSuccessful) {
                        // A 2xx body that is not an image decodes to null and ends in the same
                        // failure toast as an HTTP error.
                        val bitmap = BitmapFactory.decodeStream(response.body?.byteStream())

                        // 检查Cookie
                        val cookies = response.headers("Set-Cookie")
                        if (cookies.isNotEmpty()) {
                            Log.d(TAG, "获取到验证码Cookie: ${cookies.size}个")
                        }

                        bitmap
                    } else {
                        Log.e(TAG, "加载验证码失败: ${response.code}")
                        Log.e(TAG, "错误信息: ${response.body?.string()}")
                        null
                    }
                }

                bitmap?.let {
                    binding.ivVerifyCode.setImageBitmap(it)
                    // The captcha card is only ever made visible here; a failed load leaves it as
                    // it was.
                    binding.cvVerifyCode.visibility = View.VISIBLE
                    Log.d(TAG, "✅ 验证码加载成功")
                } ?: run {
                    Log.e(TAG, "❌ 验证码解码失败")
                    Toast.makeText(this@FeedbackActivity, "验证码加载失败", Toast.LENGTH_SHORT).show()
                }

            } catch (e: Exception) {
                Log.e(TAG, "❌ 加载验证码异常", e)
                Toast.makeText(this@FeedbackActivity, "验证码加载失败: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 提交留言到 MacCMS10
     */
    private suspend fun submitToMacCMS(content: String, verifyCode: String): SubmitResult {
        return try {
            Log.d(TAG, "━━━━━━━━━━━━━━━━━━━━━━━━━━")
            Log.d(TAG, "开始提交留言到 MacCMS10")
            Log.d(TAG, "验证码: $verifyCode")
            Log.d(TAG, "内容长度: ${content.length}")

            // 检查 Cookie
            val baseUrl = ApiClient.getCurrentBaseUrl()
            val host = baseUrl.substringAfter("://").substringBefore("/").substringBefore(":")
            // The cookie jar is read only to log how many cookies exist for that host, with their
            // values masked.
            val cookies = SimpleCookieJar.instance.loadForRequest(
                HttpUrl.Builder().scheme("http").host(host).build()
            )
            Log.d(TAG, "当前 Cookie 数量: ${cookies.size}")
            cookies.forEach { Log.d(TAG, "  ${it.name} = ***") }

            Log.d(TAG, "━━━━━━━━━━━━━━━━━━━━━━━━━━")

            // 调用 API
            val response = ApiClient.getSubmitService().submitGuestbook(
                content = content,
                verifyCode = verifyCode
            )

            Log.d(TAG, "响应码: ${response.code()}")

            // Any 2xx status counts as success, whatever the body says.
            if (response.isSuccessful) {
                val body = response.body()?.toString()
                Log.d(TAG, "✅ 提交成功")
                Log.d(TAG, "响应内容: ${body?.take(200)}")

                SubmitResult.SUCCESS

            } else if (response.code() == 500) {
                // Only a 500 response is inspected. Error text containing 验证码 or verify, in any
                // case, is reported as a captcha error, and anything else is a plain failure.
                val errorBody = response.errorBody()?.string()
                Log.e(TAG, "❌ 服务器错误 500")
                Log.e(TAG, "错误详情: ${response.body()}")

                if (errorBody?.contains("验证码", ignoreCase = true) == true ||
                    errorBody?.contains("verify", ignoreCase = true) == true) {
                    SubmitResult.VERIFY_ERROR
                } else {
                    SubmitResult.FAILED
                }
            } else {
                Log.e(TAG, "❌ 提交失败: HTTP ${response.code()}")
                // Non-500 errors are always FAILED. Only the first 500 characters of the error
                // body are logged.
                val errorBody = response.errorBody()?.string()
                Log.e(TAG, "错误详情: ${errorBody?.take(500)}")
                SubmitResult.FAILED
            }

        } catch (e: Exception) {
            // Exceptions are turned into FAILED, so the caller's own catch block sees only errors
            // thrown outside this method.
            Log.e(TAG, "❌ 提交留言异常: ${e.javaClass.simpleName} - ${e.message}", e)
            SubmitResult.FAILED
        }
    }

    /**
     * 提交反馈
     */
    private fun submitFeedback() {
        // The checks run in order: content present, at least 10 characters after trimming, captcha
        // present, captcha exactly 4 characters. The first failing check shows a toast and focuses
        // its field.
        val content = binding.etContent.text.toString().trim()

        // 验证内容
        if (content.isEmpty()) {
            Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show()
            binding.etContent.requestFocus()
            return
        }

        if (content.length < 10) {
            Toast.makeText(this, "请至少输入10个字", Toast.LENGTH_SHORT).show()
            binding.etContent.requestFocus()
            return
        }

        // 使用用户填写的验证码（MacCMS需要验证码）
        val verifyCode = binding.etVerifyCode.text.toString().trim()
        if (verifyCode.isEmpty()) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show()
            binding.etVerifyCode.requestFocus()
            return
        }

        // Only the length is checked. Any four characters pass, whether or not they are digits.
        if (verifyCode.length != 4) {
            Toast.makeText(this, "验证码为4位数字", Toast.LENGTH_SHORT).show()
            binding.etVerifyCode.requestFocus()
            return

        }

        // 获取反馈类型
        val typeText = when (binding.chipGroupType.checkedChipId) {
            // No checked chip, or an unlisted one, falls back to 其他反馈.
            R.id.chipBug -> "Bug反馈"
            R.id.chipFeature -> "功能建议"
            R.id.chipContent -> "内容问题"
            else -> "其他反馈"
        }

        // 获取设备信息
        val deviceInfoCollector = DeviceInfoCollector(this)
        // Falls back to 游客 when no username is stored.
        val userName = (application as App).userDataManager.getUsername() ?: "游客"

        // 构建发送内容（包含图片链接）
        val feedbackContent = buildFeedbackContent(
            typeText = typeText,
            content = content,
            contact = "", // 不收集联系方式
            userName = userName,
            deviceId = deviceInfoCollector.getDeviceId(),
            imageUrls = uploadedImages
        )

        Log.d(TAG, "准备提交反馈")
        Log.d(TAG, "  验证码: $verifyCode")
        Log.d(TAG, "  内容长度: ${feedbackContent.length}")
        Log.d(TAG, "  图片数量: ${uploadedImages.size}")

        // 显示进度
        val progressDialog = ProgressDialog(this).apply {
            setMessage("正在提交...")
            setCancelable(false)
            show()
        }

        // The message text, including the image links, was built above, so later list changes do
        // not affect this submission.
        lifecycleScope.launch {
            try {
                val result = submitToMacCMS(feedbackContent, verifyCode)

                // Success keeps the form until the dialog choice. A captcha error clears the
                // captcha input and reloads the image. Failures keep the input but still reload
                // the image, so each retry gets a new captcha.
                when (result) {
                    SubmitResult.SUCCESS -> {
                        showSuccessDialog()
                    }
                    SubmitResult.VERIFY_ERROR -> {
                        Toast.makeText(
                            this@FeedbackActivity,
                            "验证码错误，请重新输入",
                            Toast.LENGTH_SHORT
                        ).show()
                        binding.etVerifyCode.text?.clear()
                        loadVerifyCode() // 刷新验证码
                    }
                    SubmitResult.FAILED -> {
                        Toast.makeText(
                            this@FeedbackActivity,
                            "提交失败，请稍后重试",
                            Toast.LENGTH_SHORT
                        ).show()
                        loadVerifyCode() // 刷新验证码
                    }
                }

            } catch (e: Exception) {
                Log.e(TAG, "提交反馈异常", e)
                Toast.makeText(
                    this@FeedbackActivity,
                    "提交失败：${e.message}",
                    Toast.LENGTH_LONG
                ).show()
                loadVerifyCode() // 刷新验证码
            } finally {
                // Runs on every outcome, including exceptions, so the blocking dialog never stays
                // on screen.
                progressDialog.dismiss()
            }
        }
    }
}
