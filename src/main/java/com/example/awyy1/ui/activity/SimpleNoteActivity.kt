/*
 * Shows one editable note stored as a single string in private SharedPreferences. onCreate wires
 * the buttons and then fills the editor from storage. Every save, whether from the button, the
 * clear dialog or onPause, overwrites that string with the editor's current text.
 */
package com.example.awyy1.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.example.awyy1.databinding.ActivitySimpleNoteBinding

/**
 * 简单笔记页面
 */
class SimpleNoteActivity : AppCompatActivity() {
    private lateinit var binding: ActivitySimpleNoteBinding
    /**
     * Loading and saving must use the same file and key, or the saved note would not come back.
     */
    private val PREF_NAME = "simple_note"
    private val KEY_NOTE_CONTENT = "note_content"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySimpleNoteBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupViews()
        loadNote()
    }

    private fun setupViews() {
        // 保存按钮
        binding.btnSave.setOnClickListener {
            saveNote()
        }

        // 清空按钮
        binding.btnClear.setOnClickListener {
            showClearDialog()
        }
    }

    private fun loadNote() {
        val prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE)
        // This falls back to an empty string, so the first launch shows an empty editor.
        val content = prefs.getString(KEY_NOTE_CONTENT, "")
        binding.etNote.setText(content)
    }

    private fun saveNote() {
        val content = binding.etNote.text.toString()
        val prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE)
        // apply writes to disk in the background, so the toast appears without waiting for the
        // write.
        prefs.edit().putString(KEY_NOTE_CONTENT, content).apply()
        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show()
    }

    private fun showClearDialog() {
        AlertDialog.Builder(this)
            .setTitle("清空笔记")
            .setMessage("确定要清空所有内容吗？此操作不可恢复。")
            .setPositiveButton("清空") { _, _ ->
                binding.etNote.setText("")
                // Saving right after clearing makes the empty note persist, instead of only
                // emptying the screen.
                saveNote()
            }
            .setNegativeButton("取消", null)
            .show()
    }


    private fun showActivateDialog() {
        AlertDialog.Builder(this)
            .setTitle("激活完整功能")
            .setMessage(
                "使用激活码可以解锁完整功能：\n\n" +
                "• 观看视频和美图\n" +
                "• 发布内容\n" +
                "• 评论和互动\n" +
                "• 更多精彩内容\n\n" +
                "是否前往激活？"
            )
            .setPositiveButton("去激活") { _, _ ->
                finish()
                startActivity(Intent(this, ActivationActivity::class.java))
            }
            .setNegativeButton("取消", null)
            .show()
    }

    override fun onPause() {
        super.onPause()
        // 自动保存
        saveNote()
    }
}
