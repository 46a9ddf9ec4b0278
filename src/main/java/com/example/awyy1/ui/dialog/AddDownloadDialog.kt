/*
 * Shows a dialog for entering a download link and an optional title, then hands both to onConfirm.
 * The paste button or typing fills the URL field. When that field loses focus, the hint line
 * reports the link's scheme and an empty title is filled in from the link. On the positive button
 * a blank title is generated again, and an empty or unrecognised link is rejected with a toast
 * before onConfirm runs. The same five prefixes drive updateUrlHint, isValidUrl and
 * generateDefaultTitle, so adding a scheme means changing all three.
 */
package com.example.awyy1.ui.dialog

import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import com.example.awyy1.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * 添加下载对话框
 * 支持输入 HTTP/磁力/ed2k/迅雷 链接
 */
object AddDownloadDialog {
    
    fun show(context: Context, onConfirm: (url: String, title: String) -> Unit) {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_add_download, null)
        
        val etUrl = dialogView.findViewById<EditText>(R.id.etDownloadUrl)
        val etTitle = dialogView.findViewById<EditText>(R.id.etDownloadTitle)
        val btnPaste = dialogView.findViewById<TextView>(R.id.btnPaste)
        val tvUrlHint = dialogView.findViewById<TextView>(R.id.tvUrlHint)
        
        // 粘贴按钮
        btnPaste.setOnClickListener {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = clipboard.primaryClip
            // An empty clipboard leaves the field unchanged.
            if (clip != null && clip.itemCount > 0) {
                // 剪贴板内容不是文本时忽略
                val text = clip.getItemAt(0).text?.toString() ?: return@setOnClickListener
                etUrl.setText(text)
                // Puts the cursor after the pasted text. setText does not move focus, so the hint
                // and title update only once the field loses focus.
                etUrl.setSelection(text.length)
            }
        }
        
        // URL 输入框失去焦点时，自动生成标题并验证格式
        etUrl.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                // Trimmed so that leading spaces don't defeat the prefix checks.
                val url = etUrl.text.toString().trim()
                updateUrlHint(tvUrlHint, url)
                
                // 自动生成标题
                if (etTitle.text.isEmpty()) {
                    val autoTitle = generateDefaultTitle(url)
                    etTitle.setText(autoTitle)
                }
            }
        }
        
        MaterialAlertDialogBuilder(context)
            .setTitle("新建下载任务")
            .setView(dialogView)
            .setPositiveButton("开始下载") { _, _ ->
                var url = etUrl.text.toString().trim()
                var title = etTitle.text.toString().trim()
                
                // Runs before the URL checks, so an empty URL reaches the else branch and yields a
                // timestamped title that the next return then discards.
                if (title.isEmpty()) {
                    title = generateDefaultTitle(url)
                }
                
                if (url.isEmpty()) {
                    android.widget.Toast.makeText(context, "请输入下载链接", android.widget.Toast.LENGTH_SHORT).show()
                    // Returning only skips onConfirm; the toast explains why nothing started.
                    return@setPositiveButton
                }
                
                if (!isValidUrl(url)) {
                    android.widget.Toast.makeText(context, "不支持的链接格式", android.widget.Toast.LENGTH_SHORT).show()
                    return@setPositiveButton
                }
                
                onConfirm(url, title)
            }
            .setNegativeButton("取消", null)
            .show()
    }
    
    private fun updateUrlHint(tvHint: TextView, url: String) {
        val hint = when {
            url.isEmpty() -> "请输入下载链接"
            url.startsWith("magnet:?") -> "✓ 磁力链接"
            url.startsWith("ed2k://") -> "✓ 电驴链接"
            url.startsWith("thunder://") -> "✓ 迅雷链接"
            url.startsWith("http://") || url.startsWith("https://") -> "✓ HTTP链接"
            else -> "⚠ 不支持的格式"
        }
        tvHint.text = hint
    }
    
    /**
     * Accepts exactly the prefixes that updateUrlHint marks with a check; the rest of the link is
     * not inspected.
     */
    private fun isValidUrl(url: String): Boolean {
        return url.startsWith("magnet:?") ||
               url.startsWith("ed2k://") ||
               url.startsWith("thunder://") ||
               url.startsWith("http://") ||
               url.startsWith("https://")
    }
    
    /**
     * Derives a display name from the link. Every fallback appends the current time in
     * milliseconds, and thunder links always get a fallback name.
     */
    private fun generateDefaultTitle(url: String): String {
        return when {
            url.startsWith("magnet:?") -> {
                // 从磁力链接提取名称
                val regex = """dn=([^&]+)""".toRegex()
                // Takes the first dn value up to the next "&". For example,
                // "magnet:?dn=a%20b&tr=x" gives "a%20b" before decoding.
                val match = regex.find(url)
                match?.groupValues?.getOrNull(1)?.let {
                    // Turns "dn=My%20File" into "My File" and "+" into a space. A malformed %
                    // escape keeps the raw text.
                    runCatching { java.net.URLDecoder.decode(it, "UTF-8") }.getOrDefault(it)
                } ?: "磁力下载_${System.currentTimeMillis()}"
            }
            url.startsWith("ed2k://") -> {
                // ed2k://|file|文件名|大小|哈希|/
                val parts = url.split("|")
                if (parts.size >= 3) parts[2] else "电驴下载_${System.currentTimeMillis()}"
            }
            url.startsWith("http://") || url.startsWith("https://") -> {
                url.substringAfterLast("/").substringBefore("?").ifEmpty { "下载任务_${System.currentTimeMillis()}" }
            }
            else -> "下载任务_${System.currentTimeMillis()}"
        }
    }
}
