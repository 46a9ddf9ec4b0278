/*
 * Drives a screen that either signs a user in or creates an account, then passes the returned
 * token, user id and username to ReferralActivity and closes itself. onCreate inflates the layout,
 * wires the buttons, prefills a referral code from the launching Intent, and hides the referral
 * field when a local flag says a referral was already submitted. Login and registration each run
 * one network call in lifecycleScope, showing the progress bar and disabling the pressed button
 * around it. On a body code of 200, the user is stored in UserDataManager and SharedPreferences
 * before navigation. The "has_submitted" flag in "referral_prefs" is shared by onCreate,
 * registration and the later referral submission.
 */
package com.example.awyy1.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.example.awyy1.App
import com.example.awyy1.data.manager.UserDataManager
import com.example.awyy1.data.model.DeviceReferralInfo
import com.example.awyy1.data.model.SubmitReferralRequest
import com.example.awyy1.data.remote.ApiClient
import com.example.awyy1.data.remote.ApiService
import com.example.awyy1.databinding.ActivityLoginBinding
import com.example.awyy1.utils.DeviceInfoCollector
import kotlinx.coroutines.launch

/**
 * 登录注册页面
 * 支持登录和注册两种模式，登录成功跳转到引流接口
 */
class LoginActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any other member touches it; reading it earlier throws because
     * it is lateinit.
     */
    private lateinit var binding: ActivityLoginBinding
    private lateinit var userDataManager: UserDataManager
    private lateinit var deviceInfoCollector: DeviceInfoCollector
    /**
     * Taken from ApiClient when the activity is constructed, so it needs no Context; every request
     * on this screen goes through this one service.
     */
    private val apiService: ApiService = ApiClient.userContentService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Assumes the Application subclass is App; any other application class makes this cast
        // throw.
        userDataManager = (application as App).userDataManager
        deviceInfoCollector = DeviceInfoCollector(this)

        // Listeners are wired before the fields are filled, and the referral code is prefilled
        // before the submitted-flag check, so a hidden field can still hold a code.
        setupClickListeners()

        // 填入 Intent 传入的推广码
        checkReferralCode()
//检查是否已经提交过推广码
        checkIfAlreadySubmittedReferral()
    }

    private fun setupClickListeners() {
        binding.btnLogin.setOnClickListener {
            login()
        }

        binding.btnRegister.setOnClickListener {
            register()
        }

        binding.tvSwitchMode.setOnClickListener {
            toggleMode()
        }

        binding.btnBack.setOnClickListener {
            finish()
        }
    }

    private fun checkReferralCode() {
        // A missing or empty extra leaves the field as the layout defines it.
        val referralCode = intent.getStringExtra("referral_code")
        if (!referralCode.isNullOrEmpty()) {
            binding.etReferralCode.setText(referralCode)
        }
    }
    private fun checkIfAlreadySubmittedReferral() {
        // Same file and key that markReferralAsSubmitted writes; the default of false keeps the
        // field visible on a fresh install.
        val prefs = getSharedPreferences("referral_prefs", Context.MODE_PRIVATE)
        val hasSubmitted = prefs.getBoolean("has_submitted", false)
        if (hasSubmitted) {
            // This only hides the field; toggleMode sets it to VISIBLE again when the user
            // switches to register mode.
            binding.layoutReferralCode.visibility = View.GONE
        }
    }

    /**
     * 登录
     */
    private fun login() {
        // Both fields are trimmed, so whitespace-only input counts as empty and is stopped by the
        // check below.
        val username = binding.etUsername.text.toString().trim()
        val password = binding.etPassword.text.toString().trim()

        if (username.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "请输入用户名和密码", Toast.LENGTH_SHORT).show()
            return
        }

        // The spinner is shown and the button disabled before the coroutine starts, so a second
        // tap cannot launch a parallel login; the finally block restores both.
        binding.progressBar.visibility = View.VISIBLE
        binding.btnLogin.isEnabled = false

        lifecycleScope.launch {
            try {
                val response = apiService.login(username, password)
                // Success needs both an HTTP 2xx status and a body code of 200. For example, HTTP
                // 200 with body code 401 falls to the else branch and shows the server's msg.
                if (response.isSuccessful && response.body()?.code == 200) {
                    // If data is null, nothing is saved and no navigation happens; only the
                    // finally block runs.
                    val loginResponse = response.body()?.data

                   println(loginResponse?.userId)
                    println("-------------------")
                    // 保存用户信息
loginResponse?.let {
    // 保存到 UserDataManager
    userDataManager.saveUserInfo(
        userId = it.userId,
        username = it.username,
        token = it.token,
        groupId = it.groupId ?: "0"  // 默认 0
    )

    userDataManager.saveUserInfo(
        userId = it.userId,
        username = it.username,
        token = it.token,
        avatarUrl = it.avatarUrl,
        groupId = it.groupId
    )

    // 同时保存到 SharedPreferences 作为备份
    val prefs = getSharedPreferences("user_data", MODE_PRIVATE)
    // apply writes asynchronously, so finish can follow immediately without waiting on disk.
    prefs.edit()
        .putLong("user_id", it.userId)
        .putString("username", it.username)
        .putString("token", it.token)
        .putString("avatar_url", it.avatarUrl)
        .putString("group_id", it.groupId)
        .apply()

    // 跳转到引流接口 ReferralActivity
    val intent = Intent(this@LoginActivity, ReferralActivity::class.java)
    // The fresh token, id and name travel to ReferralActivity under these extra keys, the same
    // ones the registration path uses.
    intent.putExtra("extra_token", it.token)
    intent.putExtra("extra_user_id", it.userId)
    intent.putExtra("extra_username", it.username)
    startActivity(intent)

    Toast.makeText(this@LoginActivity, "登录成功", Toast.LENGTH_SHORT).show()
    // Finishing removes this screen from the back stack, so Back from ReferralActivity does not
    // return to the login form.
    finish()
}
                } else {
                    // Falls back to a fixed message when the body or its msg is null, such as an
                    // error response with no parseable body.
                    val errorMsg = response.body()?.msg ?: "登录失败"
                    Toast.makeText(this@LoginActivity, errorMsg, Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                // Any thrown exception, whether from the network or from parsing, ends here, and
                // its raw message is shown.
                Toast.makeText(this@LoginActivity, "网络错误：${e.message}", Toast.LENGTH_SHORT).show()
            } finally {
                binding.progressBar.visibility = View.GONE
                binding.btnLogin.isEnabled = true
            }
        }
    }

    /**
     * 注册
     */
    private fun register() {
        val username = binding.etUsername.text.toString().trim()
        val password = binding.etPassword.text.toString().trim()
        val phone = binding.etPhone.text.toString().trim()
        val email = binding.etEmail.text.toString().trim()
        val referralCode = binding.etReferralCode.text.toString().trim()

        // Phone and email are optional; only username and password are required, and the referral
        // field decides which path runs next.
        if (username.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "请输入用户名和密码", Toast.LENGTH_SHORT).show()
            return
        }

        // 如果用户填写了推广码，先验证推广码是否有效
        if (referralCode.isNotEmpty()) {
            validateReferralCodeBeforeRegister(username, password, phone, email, referralCode)
        } else {
            performRegister(username, password, phone, email, null)
        }
    }

    /**
     * 注册前验证推广码
     */
    private fun validateReferralCodeBeforeRegister(
        username: String,
        password: String,
        phone: String,
        email: String,
        referralCode: String
    ) {
        // On the valid-code path the spinner stays on into performRegister, whose finally block
        // turns it off. The else and catch branches end the flow here, so they must reset it
        // themselves.
        binding.progressBar.visibility = View.VISIBLE
        binding.btnRegister.isEnabled = false

        lifecycleScope.launch {
            try {
                val checkResponse = apiService.checkReferralCode(referralCode)
                // isValid must be exactly true; null data or false both count as an invalid code.
                if (checkResponse.isSuccessful && checkResponse.body()?.data?.isValid == true) {
                    performRegister(username, password, phone, email, referralCode)
                } else {
                    binding.progressBar.visibility = View.GONE
                    binding.btnRegister.isEnabled = true
                    Toast.makeText(this@LoginActivity, "推广码无效", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                binding.progressBar.visibility = View.GONE
                binding.btnRegister.isEnabled = true
                Toast.makeText(this@LoginActivity, "验证推广码失败：${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 执行注册
     */
    private fun performRegister(
        username: String,
        password: String,
        phone: String,
        email: String,
        referralCode: String?
    ) {
        // Runs in its own coroutine. Its finally block resets the spinner and the register button,
        // including the state set by validateReferralCodeBeforeRegister.
        lifecycleScope.launch {
            try {
                val response = apiService.register(username, password, phone, email, referralCode)
                println("==saveUserInfo=======>${response}")
                if (response.isSuccessful && response.body()?.code == 200) {
                    val registerResponse = response.body()?.data

                    registerResponse?.let {
                        // 保存用户信息
                        userDataManager.saveUserInfo(
                            userId = it.userId,
                            username = it.username,
                            token = it.token
                        )

                        // Written to "user_prefs", a different file from the "user_data" file that
                        // login writes.
                        val prefs = getSharedPreferences("user_prefs", MODE_PRIVATE)
                        prefs.edit()
                            .putLong("user_id", it.userId)
                            .putString("username", it.username)
                            .putString("token", it.token)
                            .apply()

                        // 注册时已带推广码则标记为已提交，否则尝试单独提交推荐关系
                        if (referralCode == null) {
                            submitReferralIfNeeded()
                        } else {
                            // The code already went to the server with the registration, so only
                            // the local flag is set; this hides the field on the next onCreate.
                            markReferralAsSubmitted()
                        }

                        // 跳转到引流接口 ReferralActivity
                        val intent = Intent(this@LoginActivity, ReferralActivity::class.java)
                        intent.putExtra("extra_token", it.token)
                        intent.putExtra("extra_user_id", it.userId)
                        intent.putExtra("extra_username", it.username)
                        startActivity(intent)

                        Toast.makeText(this@LoginActivity, "注册成功", Toast.LENGTH_SHORT).show()
                        finish()
                    }
                } else {
                    val errorMsg = response.body()?.msg ?: "注册失败"
                    Toast.makeText(this@LoginActivity, errorMsg, Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Toast.makeText(this@LoginActivity, "网络错误：${e.message}", Toast.LENGTH_SHORT).show()
            } finally {
                binding.progressBar.visibility = View.GONE
                binding.btnRegister.isEnabled = true
            }
        }
    }

    /**
     * 提交推荐关系（如果填写了推广码）
     */
    private fun submitReferralIfNeeded() {
        // The field is read at call time rather than taken as a parameter.
        val referralCode = binding.etReferralCode.text.toString().trim()
        if (referralCode.isNotEmpty()) {
            lifecycleScope.launch {
                try {
                    // The timestamp is milliseconds since the epoch, taken when the request is
                    // built.
                    val deviceInfo = DeviceReferralInfo(
                        deviceModel = deviceInfoCollector.getDeviceModel(),
                        systemVersion = deviceInfoCollector.getSystemVersion(),
                        appVersion = deviceInfoCollector.getAppVersion(),
                        screenResolution = deviceInfoCollector.getScreenResolution(),
                        networkType = deviceInfoCollector.getNetworkType(),
                        timestamp = System.currentTimeMillis()
                    )

                    val submitRequest = SubmitReferralRequest(
                        referralCode = referralCode,
                        deviceId = deviceInfoCollector.getDeviceId(),
                        deviceInfo = deviceInfo
                    )

                    val response = apiService.submitReferral(submitRequest)
                    // Only an HTTP success sets the flag. A failed response or an exception leaves
                    // the field visible, so a later registration can try again.
                    if (response.isSuccessful) {
                        markReferralAsSubmitted()
                        Toast.makeText(this@LoginActivity, "推广提交成功，奖励将在24小时内发放", Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    // 静默失败，不影响主流程
                }
            }
        }
    }

    /**
     * Read back by checkIfAlreadySubmittedReferral; once set, nothing on this screen clears it.
     */
    private fun markReferralAsSubmitted() {
        val prefs = getSharedPreferences("referral_prefs", Context.MODE_PRIVATE)
        prefs.edit().putBoolean("has_submitted", true).apply()
    }

    /**
     * Returns Settings.Secure.ANDROID_ID, which on Android 8 and later is scoped to the app
     * signing key and device user.
     */
    private fun getUniqueDeviceId(): String {
        return Settings.Secure.getString(
            contentResolver,
            Settings.Secure.ANDROID_ID
        )
    }

    /**
     * Gives the manufacturer and model joined by one space.
     */
    private fun getDeviceInfo(): String {
        return "${Build.MANUFACTURER} ${Build.MODEL}"
    }

    /**
     * 切换登录/注册模式
     */
    private fun toggleMode() {
        // The visibility of layoutRegister is the only mode state: if it is visible, the screen
        // switches to login; otherwise it switches to register.
        if (binding.layoutRegister.visibility == View.VISIBLE) {
            binding.layoutRegister.visibility = View.GONE
            binding.btnLogin.visibility = View.VISIBLE
            binding.btnRegister.visibility = View.GONE
            binding.layoutReferralCode.visibility = View.GONE
            binding.tvSwitchMode.text = "没有账号？立即注册"
            binding.tvTitle.text = "用户登录"
        } else {
            binding.layoutRegister.visibility = View.VISIBLE
            binding.btnLogin.visibility = View.GONE
            binding.btnRegister.visibility = View.VISIBLE
            // Shows the referral field on entering register mode whatever the has_submitted flag
            // says.
            binding.layoutReferralCode.visibility = View.VISIBLE
            binding.tvSwitchMode.text = "已有账号？立即登录"
            binding.tvTitle.text = "用户注册"
        }
    }
}
