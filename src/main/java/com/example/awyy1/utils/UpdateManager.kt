/*
 * Checks a remotely fetched app configuration for a maintenance notice and a newer version,
 * prompts the user, downloads the APK and hands it to the system installer. checkForUpdate and
 * silentCheckForUpdate load the config on the IO dispatcher through AppConfigManager and compare
 * its version code with the installed one from getCurrentVersionCode; the interactive path shows
 * toasts and dialogs, while the silent path only reports to its callback. A chosen update goes
 * through startDownload, which opens the progress dialog kept in downloadDialog, passes an ordered
 * URL list to ApkDownloadManager and reposts its callbacks to the main thread through mainHandler.
 * On success installApk verifies package name and signing certificates before launching the
 * installer; on failure a retry dialog restarts the same download.
 */
package com.example.awyy1.utils

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.core.content.FileProvider
import com.example.awyy1.R
import com.example.awyy1.manager.ApkDownloadManager
import com.example.awyy1.manager.AppConfigManager
import com.example.awyy1.manager.UpdateInfo
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 应用更新管理器
 */
class UpdateManager(private val context: Context) {
    
    companion object {
        private const val TAG = "UpdateManager"
    }
    
    private val appConfigManager = AppConfigManager(context)
    private val apkDownloadManager = ApkDownloadManager(context)  // APK下载管理器
    /**
     * Download callbacks are reposted through this handler so the progress dialog, toasts and
     * install intent are handled on the main looper.
     */
    private val mainHandler = Handler(Looper.getMainLooper())  // 用于切换到主线程
    /**
     * Holds the dialog opened by showDownloadProgressDialog so updateDownloadProgress can find its
     * views; dismissDownloadDialog clears it again.
     */
    private var downloadDialog: AlertDialog? = null  // 下载进度对话框
    
    /**
     * 检查更新
     * @param showNoUpdateToast 无更新时是否显示提示
     * @param forceCheck 是否强制检查
     * @param onResult 检查结果回调
     */
    fun checkForUpdate(
        showNoUpdateToast: Boolean = true,
        forceCheck: Boolean = false,
        onResult: ((hasUpdate: Boolean, updateInfo: UpdateInfo?) -> Unit)? = null
    ) {
        // Each call launches on a fresh scope bound to the main dispatcher, so the toasts, dialogs
        // and onResult below run on the main thread and only the config fetch moves to IO.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                // 获取配置信息
                val config = withContext(Dispatchers.IO) {
                    // forceCheck is passed straight through as forceRefresh.
                    appConfigManager.getAppConfig(forceRefresh = forceCheck)
                }
                
                if (config == null) {
                    Log.e(TAG, "无法获取配置信息")
                    if (showNoUpdateToast) {
                        showToast("无法获取更新信息")
                    }
                    onResult?.invoke(false, null)
                    return@launch
                }
                
                // 检查维护状态
                val maintenance = config.maintenance
                // Maintenance takes priority: when it is on, no version comparison happens and
                // onResult receives (false, null) even if the config also carries update info.
                if (maintenance?.isMaintenance == true) {
                    val message = maintenance.message ?: "系统维护中，请稍后再试"
                    showMaintenanceDialog(message)
                    onResult?.invoke(false, null)
                    return@launch
                }
                
                // 检查更新信息
                val updateInfo = config.updateInfo
                // A config without update info is reported like an up-to-date app, with the same
                // toast text.
                if (updateInfo == null) {
                    Log.w(TAG, "配置中没有更新信息")
                    if (showNoUpdateToast) {
                        showToast("当前已是最新版本")
                    }
                    onResult?.invoke(false, null)
                    return@launch
                }
                
                // 获取当前版本号
                val currentVersionCode = getCurrentVersionCode()
                Log.d(TAG, "当前版本: $currentVersionCode, 最新版本: ${updateInfo.versionCode}")
                
                // 判断是否有新版本
                if (updateInfo.hasUpdate && updateInfo.versionCode > currentVersionCode) {
                    Log.d(TAG, "发现新版本: ${updateInfo.versionName}")
                    showUpdateDialog(updateInfo)
                    // onResult fires as soon as the dialog is shown, not after the user picks a
                    // button.
                    onResult?.invoke(true, updateInfo)
                } else {
                    Log.d(TAG, "当前已是最新版本")
                    if (showNoUpdateToast) {
                        showToast("当前已是最新版本")
                    }
                    onResult?.invoke(false, null)
                }
                
            } catch (e: Exception) {
                // Failures from the fetch or from building the dialog land here; if the exception
                // has no message, the template prints the text null.
                Log.e(TAG, "检查更新失败", e)
                if (showNoUpdateToast) {
                    showToast("检查更新失败: ${e.message}")
                }
                onResult?.invoke(false, null)
            }
        }
    }
    
    /**
     * 静默检查更新（不显示任何提示）
     * @param onResult 检查结果回调
     */
    fun silentCheckForUpdate(onResult: (hasUpdate: Boolean, forceUpdate: Boolean, updateInfo: UpdateInfo?) -> Unit) {
        // Unlike checkForUpdate, this always forces a refresh, ignores the maintenance flag and
        // shows nothing, leaving all UI to the caller.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                // 获取配置信息（强制刷新）
                val config = withContext(Dispatchers.IO) {
                    appConfigManager.getAppConfig(forceRefresh = true)
                }
                
                if (config == null) {
                    onResult(false, false, null)
                    return@launch
                }
                
                // 检查更新信息
                val updateInfo = config.updateInfo
                if (updateInfo == null) {
                    onResult(false, false, null)
                    return@launch
                }
                
                // 获取当前版本号
                val currentVersionCode = getCurrentVersionCode()
                
                // 判断是否有新版本
                val hasUpdate = updateInfo.hasUpdate && updateInfo.versionCode > currentVersionCode
                // forceUpdate is passed as the server sent it, even when hasUpdate is false, so
                // callers should look at hasUpdate first.
                onResult(hasUpdate, updateInfo.forceUpdate, updateInfo)
                
            } catch (e: Exception) {
                Log.e(TAG, "静默检查更新失败", e)
                onResult(false, false, null)
            }
        }
    }
    
    /**
     * 显示更新对话框
     */
    private fun showUpdateDialog(updateInfo: UpdateInfo) {
        val builder = AlertDialog.Builder(context)
        
        // 设置标题
        builder.setTitle("发现新版本 ${updateInfo.versionName}")
        
        // 构建消息内容
        val message = buildString {
            append(updateInfo.updateLog)
            append("\n\n")
            updateInfo.fileSize?.let {
                // Integer division by 1048576 bytes per MB truncates: 15,728,640 bytes shows 15MB,
                // and a file under 1,048,576 bytes shows 0MB.
                append("安装包大小: ${it / 1048576}MB\n")
            }
            if (updateInfo.forceUpdate) {
                append("\n⚠️ 此版本为强制更新")
            }
        }
        builder.setMessage(message)
        
        // 设置按钮
        builder.setPositiveButton("立即更新") { _, _ ->
            startDownload(updateInfo)
        }
        
        // 强制更新时不允许取消
        if (!updateInfo.forceUpdate) {
            // A null listener means the button only dismisses the dialog.
            builder.setNegativeButton("稍后提醒", null)
        } else {
            // For a forced update there is no negative button, and back or outside taps do not
            // dismiss, so the only way out is the update button.
            builder.setCancelable(false)
        }
        
        builder.show()
    }
    
    /**
     * 开始下载更新（公共方法，供外部调用）
     */
    fun startDownloadUpdate(updateInfo: UpdateInfo) {
        // Entry point for callers that got an UpdateInfo from silentCheckForUpdate and show their
        // own prompt.
        startDownload(updateInfo)
    }
    
    /**
     * 开始下载更新（内部方法）
     */
    private fun startDownload(updateInfo: UpdateInfo) {
        // 准备下载地址列表
        val downloadUrls = mutableListOf<String>()
        
        // 添加主地址
        downloadUrls.add(updateInfo.downloadUrl)
        
        // 添加备用地址
        updateInfo.downloadUrls?.let { urls ->
            downloadUrls.addAll(urls)
        }
        
        // The primary URL comes first and the mirrors follow in the server's order; duplicates are
        // not removed. A primary plus two mirrors logs 3.
        Log.d(TAG, "准备从${downloadUrls.size}个地址下载")
        
        // 显示下载进度对话框
        showDownloadProgressDialog(updateInfo.versionName)
        
        // 开始下载
        apkDownloadManager.startDownload(
            downloadUrls = downloadUrls,
            versionName = updateInfo.versionName,
            onProgress = { progress, downloaded, total ->
                // 切换到主线程更新UI
                mainHandler.post {
                    // Runs on the main thread through mainHandler, because the view updates in
                    // updateDownloadProgress touch the dialog.
                    updateDownloadProgress(progress, downloaded, total)
                }
            },
            onComplete = { success, filePath ->
                // 切换到主线程更新UI
                mainHandler.post {
                    // The progress dialog is closed before either outcome, so the failure dialog
                    // or installer never opens on top of it.
                    dismissDownloadDialog()
                    
                    // Success also requires a non-null path, because installApk needs a file to
                    // open.
                    if (success && filePath != null) {
                        Log.d(TAG, "✅ 下载完成: $filePath")
                        showToast("下载完成，正在安装...")
                        // 安装APK
                        installApk(filePath)
                    } else {
                        Log.e(TAG, "❌ 下载失败")
                        // Choosing retry calls startDownload again with the same info, which opens
                        // a fresh progress dialog and restarts the download.
                        showDownloadFailedDialog(updateInfo)
                    }
                }
            }
        )
    }
    
    /**
     * 安装APK
     */
    private fun installApk(apkFilePath: String) {
        try {
            val apkFile = File(apkFilePath)
            
            // 检查文件是否存在
            if (!apkFile.exists()) {
                Log.e(TAG, "❌ APK文件不存在: $apkFilePath")
                showToast("安装包不存在")
                return
            }
            
            // 校验安装包的包名与签名是否与当前应用一致
            if (!isSignedLikeCurrentApp(apkFile)) {
                Log.e(TAG, "❌ APK包名或签名与当前应用不一致: $apkFilePath")
                // The rejected file is deleted so a later attempt cannot install it.
                apkFile.delete()
                showToast("安装包校验失败")
                return
            }
            
            Log.d(TAG, "========================================")
            Log.d(TAG, "📦 准备安装APK")
            Log.d(TAG, "文件路径: $apkFilePath")
            Log.d(TAG, "文件大小: ${apkFile.length() / 1024}KB")
            Log.d(TAG, "Android版本: ${Build.VERSION.SDK_INT}")
            Log.d(TAG, "========================================")
            
            // NEW_TASK lets startActivity work when context is not an Activity, and the grant
            // flags let the installer read the content URI produced below.
            val intent = Intent(Intent.ACTION_VIEW).apply {
                // 设置标志，确保新任务中启动
                setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // 添加读取权限标志
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // 添加写入权限标志
                addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }
            
            // 使用FileProvider获取URI
            val apkUri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileprovider",  // 需与AndroidManifest.xml中的authorities一致
                apkFile
            )
            
            Log.d(TAG, "✅ 使用FileProvider URI: $apkUri")
            
            // 设置数据和类型
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
            
            // 启动安装界面
            context.startActivity(intent)
            
            Log.d(TAG, "✅ 已启动安装界面")
            
        } catch (e: Exception) {
            // Also catches errors from FileProvider, which throws IllegalArgumentException when
            // the file lies outside its configured paths, and from startActivity when no installer
            // handles the intent.
            Log.e(TAG, "❌ 安装APK失败", e)
            
            // 显示详细错误信息
            showToast("安装失败: ${e.message}")
            
            // 提供备选方案：尝试直接打开文件管理器
            AlertDialog.Builder(context)
                .setTitle("安装失败")
                .setMessage("错误信息: ${e.message}\n\n请手动安装APK文件：\n$apkFilePath")
                .setPositiveButton("打开文件管理器") { _, _ ->
                    openFileManager(apkFilePath)
                }
                .setNegativeButton("确定", null)
                .show()
        }
    }
    
    /**
     * 校验APK的包名和签名证书是否与当前已安装应用一致
     */
    private fun isSignedLikeCurrentApp(apkFile: File): Boolean {
        // Any exception or missing piece of data makes the method return false, which installApk
        // treats as a failed check.
        return try {
            val pm = context.packageManager
            // On API 28 and later, signing certificates are read from the archive and checked
            // against the installed package with hasSigningCertificate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val archiveInfo = pm.getPackageArchiveInfo(
                    apkFile.absolutePath,
                    PackageManager.GET_SIGNING_CERTIFICATES
                ) ?: return false
                // The archive must declare exactly this app's package name.
                if (archiveInfo.packageName != context.packageName) return false
                val signingInfo = archiveInfo.signingInfo ?: return false
                // With several signers only the current content signers are checked; with one
                // signer the whole rotation history is used.
                val signers = if (signingInfo.hasMultipleSigners()) {
                    signingInfo.apkContentsSigners
                } else {
                    signingInfo.signingCertificateHistory
                }
                if (signers.isNullOrEmpty()) return false
                val matches = { sig: android.content.pm.Signature ->
                    pm.hasSigningCertificate(
                        context.packageName,
                        sig.toByteArray(),
                        PackageManager.CERT_INPUT_RAW_X509
                    )
                }
                // Several signers must all be held by the installed app; for a single signer, one
                // certificate in the history matching the installed app is enough.
                if (signingInfo.hasMultipleSigners()) signers.all(matches) else signers.any(matches)
            } else {
                @Suppress("DEPRECATION")
                val archiveInfo = pm.getPackageArchiveInfo(
                    apkFile.absolutePath,
                    PackageManager.GET_SIGNATURES
                ) ?: return false
                // Below API 28, the older signature arrays of the installed app and the archive
                // are compared instead.
                if (archiveInfo.packageName != context.packageName) return false
                @Suppress("DEPRECATION")
                val installedSigs = pm.getPackageInfo(
                    context.packageName,
                    PackageManager.GET_SIGNATURES
                ).signatures
                @Suppress("DEPRECATION")
                val archiveSigs = archiveInfo.signatures
                // An empty or missing array on either side fails the check.
                if (installedSigs.isNullOrEmpty() || archiveSigs.isNullOrEmpty()) return false
                // Signatures are compared as sets of their hex encodings, so order does not
                // matter, but both sides must hold exactly the same signatures.
                installedSigs.map { it.toCharsString() }.toSet() ==
                    archiveSigs.map { it.toCharsString() }.toSet()
            }
        } catch (e: Exception) {
            Log.e(TAG, "校验APK签名失败", e)
            false
        }
    }
    
    /**
     * 打开文件管理器
     */
    private fun openFileManager(filePath: String) {
        try {
            val file = File(filePath)
            // GET_CONTENT with any MIME type opens a document picker; the directory hint is used
            // only by file managers that read that extra key.
            val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                type = "*/*"
                addCategory(Intent.CATEGORY_OPENABLE)
                setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // 尝试打开到文件所在目录
                file.parentFile?.let {
                    putExtra("org.openintents.extra.DIR_PATH", it.absolutePath)
                }
            }
            
            // The chooser lets the user pick among apps that handle the intent; when none can, the
            // catch below shows a toast instead.
            context.startActivity(Intent.createChooser(intent, "选择文件管理器"))
        } catch (e: Exception) {
            Log.e(TAG, "打开文件管理器失败", e)
            showToast("请在文件管理器中找到APK文件手动安装")
        }
    }
    
    /**
     * 显示下载进度对话框
     */
    private fun showDownloadProgressDialog(versionName: String) {
        // Inflated without a parent, so the layout is attached only when the dialog sets it as its
        // view.
        val dialogView = android.view.LayoutInflater.from(context)
            .inflate(R.layout.dialog_download_progress, null)
        
        val progressBar = dialogView.findViewById<android.widget.ProgressBar>(R.id.progressBar)
        val tvProgress = dialogView.findViewById<android.widget.TextView>(R.id.tvProgress)
        val tvSize = dialogView.findViewById<android.widget.TextView>(R.id.tvSize)
        
        // 创建对话框
        val dialog = AlertDialog.Builder(context)
            .setTitle("正在下载 ${versionName}")
            .setView(dialogView)
            .setCancelable(false)  // 不可取消
            .setNegativeButton("取消下载") { _, _ ->
                apkDownloadManager.cancelDownload()
            }
            .create()
        
        // Kept so progress callbacks can look up the progress bar and labels inside the shown
        // dialog by id.
        downloadDialog = dialog
        dialog.show()
    }
    
    /**
     * 更新下载进度
     */
    private fun updateDownloadProgress(progress: Int, downloaded: Long, total: Long) {
        // If no dialog is stored, for example after dismissal, late progress posts do nothing.
        downloadDialog?.let { dialog ->
            val progressBar = dialog.findViewById<android.widget.ProgressBar>(R.id.progressBar)
            // The value is written as given and shown with a percent sign.
            progressBar?.progress = progress
            val tvProgress = dialog.findViewById<android.widget.TextView>(R.id.tvProgress)
            tvProgress?.text = "${progress}%"
            
            // 字节转换为MB
            val downloadedMB = downloaded / 1048576
            // Both byte counts are truncated to whole MB: 5,767,168 of 20,971,520 bytes shows 5MB
            // / 20MB.
            val totalMB = total / 1048576
            val tvSize = dialog.findViewById<android.widget.TextView>(R.id.tvSize)
            tvSize?.text = "${downloadedMB}MB / ${totalMB}MB"
        }
    }
    
    /**
     * 关闭下载进度对话框
     */
    private fun dismissDownloadDialog() {
        downloadDialog?.dismiss()
        // Cleared so later progress posts find no dialog and are ignored.
        downloadDialog = null
    }
    
    /**
     * 显示下载失败对话框
     */
    private fun showDownloadFailedDialog(updateInfo: UpdateInfo) {
        // Shown only after the progress dialog is dismissed; cancelling simply closes it.
        AlertDialog.Builder(context)
            .setTitle("下载失败")
            .setMessage("更新下载失败，是否重试？")
            .setPositiveButton("重试") { _, _ ->
                startDownload(updateInfo)
            }
            .setNegativeButton("取消", null)
            .show()
    }
    
    /**
     * 显示维护提示对话框
     */
    private fun showMaintenanceDialog(message: String) {
        // Not cancelable, so the user must tap the button; checkForUpdate stops without looking at
        // update info.
        AlertDialog.Builder(context)
            .setTitle("系统维护")
            .setMessage(message)
            .setPositiveButton("确定", null)
            .setCancelable(false)
            .show()
    }
    
    /**
     * 获取当前版本号
     */
    fun getCurrentVersionCode(): Int {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(
                context.packageName,
                0
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // longVersionCode also holds versionCodeMajor in its upper 32 bits; toInt keeps
                // only the lower 32 bits, which is the versionCode.
                packageInfo.longVersionCode.toInt()
            } else {
                @Suppress("DEPRECATION")
                packageInfo.versionCode
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(TAG, "获取版本号失败", e)
            // Returning 0 makes any positive server version code count as newer in the comparisons
            // above.
            0
        }
    }
    
    /**
     * 获取当前版本名称
     */
    fun getCurrentVersionName(): String {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(
                context.packageName,
                0
            )
            // A fixed fallback string is returned when the name is null or the package lookup
            // fails.
            packageInfo.versionName ?: "1.1.5"
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(TAG, "获取版本名称失败", e)
            "1.1.5"
        }
    }
    
    private fun showToast(message: String) {
        // Every caller in this class reaches it on the main thread, through the main-dispatcher
        // coroutines, mainHandler posts or dialog button clicks.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
