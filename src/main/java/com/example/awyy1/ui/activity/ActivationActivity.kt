/*
 * Gate screen that decides whether the user reaches the main screen. It first asks the shared
 * ActivationManager whether activation is skipped; if not, it shows a code field, a failure hint
 * and a button that copies the device id. The code is checked in a lifecycle-bound coroutine, and
 * the button stays disabled meanwhile so the same code is not sent twice. Success opens the main
 * screen as a fresh task. A rejected code is recorded, and the manager's answer chooses between
 * updating the hint and moving to the notepad.
 */
package com.example.awyy1.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.example.awyy1.App
import com.example.awyy1.R
import com.example.awyy1.manager.ActivationManager
import com.example.awyy1.manager.ActivationResult
import com.example.awyy1.ui.MainActivity
import kotlinx.coroutines.launch

/**
 * 激活页
 *
 * 输入激活码交给 [ActivationManager.validateActivationCode] 验证；激活成功进入主页。
 * 被拒绝的激活码记为失败尝试，达到上限后进入跳过模式（仅可使用记事本），之后打开本页直接进入记事本。
 */
class ActivationActivity : AppCompatActivity() {

    private lateinit var activationManager: ActivationManager
    private lateinit var etActivationCode: EditText
    private lateinit var btnActivate: Button
    private lateinit var tvAttemptsHint: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activationManager = (application as App).activationManager
        // Checked before setContentView so skip mode never shows the form; the return stops the
        // view lookups and showAttempts from running on a layout that was never set.
        if (activationManager.shouldSkipActivation()) {
            openNotepad()
            return
        }
        setContentView(R.layout.activity_activation)

        etActivationCode = findViewById(R.id.etActivationCode)
        btnActivate = findViewById(R.id.btnActivate)
        tvAttemptsHint = findViewById(R.id.tvAttemptsHint)
        btnActivate.setOnClickListener { activate() }
        findViewById<Button>(R.id.btnGetCode).setOnClickListener { copyDeviceId() }
        showAttempts()
    }

    private fun activate() {
        // Trimmed, so input made only of spaces counts as empty and is never sent.
        val code = etActivationCode.text.toString().trim()
        if (code.isEmpty()) {
            Toast.makeText(this, "请输入激活码", Toast.LENGTH_SHORT).show()
            return
        }
        btnActivate.isEnabled = false
        // The coroutine is tied to lifecycleScope, so it is cancelled if the activity is destroyed
        // before validation returns.
        lifecycleScope.launch {
            val result = activationManager.validateActivationCode(code)
            btnActivate.isEnabled = true
            val message = when (result) {
                is ActivationResult.Success -> "激活成功，推荐人: ${result.userName}"
                ActivationResult.InvalidCode -> "激活码无效"
                ActivationResult.AlreadyUsed -> "激活码已被使用"
                ActivationResult.DeviceLimit -> "该激活码绑定的设备已达上限"
                ActivationResult.NetworkError -> "网络错误，请稍后重试"
                is ActivationResult.ServerError -> result.message
            }
            Toast.makeText(this@ActivationActivity, message, Toast.LENGTH_SHORT).show()
            // recordFailedAttempt is called only for rejected codes; a true result means the limit
            // is reached and the user is sent to the notepad, otherwise the hint shows the new
            // count.
            when (result) {
                is ActivationResult.Success -> openMain()
                // 网络错误不算作激活码的失败尝试
                ActivationResult.NetworkError -> Unit
                else -> if (activationManager.recordFailedAttempt()) openNotepad() else showAttempts()
            }
        }
    }

    private fun showAttempts() {
        val failed = activationManager.getFailedAttempts()
        // Example: after two rejected codes the hint shows 2; with zero failures it is cleared to
        // empty.
        tvAttemptsHint.text = if (failed > 0) "激活失败 $failed 次，多次失败后将只能使用记事本" else ""
    }

    /** 复制设备ID，交给推荐人获取激活码 */
    private fun copyDeviceId() {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("device_id", activationManager.getDeviceId()))
        Toast.makeText(this, "设备ID已复制，请发给推荐人获取激活码", Toast.LENGTH_LONG).show()
    }

    private fun openMain() {
        // NEW_TASK with CLEAR_TASK drops this screen and everything beneath it, so Back cannot
        // return to activation.
        startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }

    private fun openNotepad() {
        // Started without clearing flags; finish removes this screen so Back from the notepad does
        // not show it.
        startActivity(Intent(this, SimpleNoteActivity::class.java))
        finish()
    }
}
