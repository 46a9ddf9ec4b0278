/*
 * Shows the signed-in user's referral center: a referral code, earnings figures, recent records
 * and a withdrawal flow gated by a minimum balance. onCreate resolves the token, id and username
 * from intent extras, falling back to the "user_prefs" SharedPreferences. It then wires the
 * buttons and calls loadReferralData. That method fetches data in lifecycleScope with a Bearer
 * header and passes it to updateUI, which fills the views and stores currentBalance for the
 * withdrawal dialogs to read. A withdrawal click compares that balance with the minimum and leads
 * to either a warning dialog or a confirm dialog, then a success dialog and a reload.
 */
package com.example.awyy1.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.awyy1.R
import com.example.awyy1.data.model.ReferralData
import com.example.awyy1.data.model.ReferralRecord
import com.example.awyy1.data.remote.ApiClient
import com.example.awyy1.data.remote.ApiService
import com.example.awyy1.databinding.ActivityReferralBinding
import com.example.awyy1.ui.adapter.ReferralRecordsAdapter
import com.example.awyy1.utils.DeviceInfoCollector
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 推广中心Activity
 */
class ReferralActivity : AppCompatActivity() {
    
    /**
     * Inflated in onCreate before any other member touches views; reading it earlier throws
     * because it is lateinit.
     */
    private lateinit var binding: ActivityReferralBinding
    private lateinit var apiService: ApiService
    private lateinit var deviceInfoCollector: DeviceInfoCollector
    
    /**
     * An empty token, a zero id and an empty username mean "not supplied"; onCreate checks for
     * these markers.
     */
    private var userToken: String = ""
    private var userId: Long = 0
    private var username: String = ""
    /**
     * Written only by updateUI, so it stays 0.0 until a load succeeds; a withdraw tap before that
     * always opens the insufficient-balance dialog.
     */
    private var currentBalance: Double = 0.0  // 当前余额
    /**
     * The check uses strict less-than, so a balance of exactly 500.0 reaches the confirm dialog.
     */
    private val MIN_WITHDRAW_AMOUNT = 500.0   // 最低提现金额
    
    companion object {
        const val EXTRA_TOKEN = "extra_token"
        const val EXTRA_USER_ID = "extra_user_id"
        const val EXTRA_USERNAME = "extra_username"
        
        /**
         * Writes the three extras under the same keys onCreate reads back; no task flags are
         * added, so the caller's context must be able to start an activity directly.
         */
        fun start(context: Context, token: String, userId: Long, username: String) {
            val intent = Intent(context, ReferralActivity::class.java).apply {
                putExtra(EXTRA_TOKEN, token)
                putExtra(EXTRA_USER_ID, userId)
                putExtra(EXTRA_USERNAME, username)
            }
            context.startActivity(intent)
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        binding = ActivityReferralBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        // 初始化API服务
        apiService = ApiClient.getUserContentService()
        deviceInfoCollector = DeviceInfoCollector(this)
        
        // 获取Intent参数
        userToken = intent.getStringExtra(EXTRA_TOKEN) ?: ""
        // A default of 0 makes zero the missing-id marker tested below.
        userId = intent.getLongExtra(EXTRA_USER_ID, 0)
        username = intent.getStringExtra(EXTRA_USERNAME) ?: ""
        
        // 如果Intent参数为空，从SharedPreferences获取
        if (userToken.isEmpty() || userId == 0L) {
            // Entered only when the token or id is missing, so a supplied token and id with an
            // empty username leaves the username empty. Each field is replaced only if it is still
            // empty or zero, so extras take priority over stored values.
            val prefs = getSharedPreferences("user_prefs", Context.MODE_PRIVATE)
            if (userToken.isEmpty()) {
                userToken = prefs.getString("token", "") ?: ""
            }
            if (userId == 0L) {
                userId = prefs.getLong("user_id", 0)
            }
            if (username.isEmpty()) {
                username = prefs.getString("username", "") ?: ""
            }
        }
        
        // Buttons are wired before the first load, so refresh works even if that load fails.
        setupViews()
        loadReferralData()
    }
    
    private fun setupViews() {
        // 返回按钮
        binding.btnBack.setOnClickListener {
            finish()
        }
        
        // 复制推广码
        binding.btnCopyCode.setOnClickListener {
            copyReferralCode()
        }
        
        // 分享推广码
        binding.btnShareCode.setOnClickListener {
            shareReferralCode()
        }
        
        // 刷新按钮
        binding.btnRefresh.setOnClickListener {
            loadReferralData()
        }
        
        // 推广详情按钮
        binding.btnViewStatistics.setOnClickListener {
            ReferralStatisticsActivity.start(this)
        }
        
        // 提现按钮
        binding.btnWithdraw.setOnClickListener {
            handleWithdrawClick()
        }
    }
    
    /**
     * Called from onCreate, the refresh button and after a withdrawal. Each call launches its own
     * coroutine, so calls can overlap. It stops with a login toast when no token was found in the
     * extras or in preferences.
     */
    private fun loadReferralData() {
        if (userToken.isEmpty()) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show()
            return
        }
        
        Log.d("ReferralActivity", "Loading referral data")
        Log.d("ReferralActivity", "UserId: $userId, Username: $username")
        
        // lifecycleScope runs on the main thread and is cancelled when the activity is destroyed,
        // so the view updates inside need no thread switch.
        lifecycleScope.launch {
            try {
                binding.progressBar.visibility = View.VISIBLE
                
                Log.d("ReferralActivity", "API URL: ${ApiClient.getApiService()}")
                val response = apiService.getMyReferralData("Bearer $userToken")
                
                Log.d("ReferralActivity", "Response code: ${response.code()}")
                Log.d("ReferralActivity", "Response body: ${response.body()}")
                
                // There are three outcomes. A 2xx response whose body and data are both present
                // goes to updateUI. A 2xx response with a null body or null data shows the
                // empty-data toast. A non-2xx response logs its error body and shows the status
                // code, e.g. a 401 gives "网络请求失败: 401".
                if (response.isSuccessful) {
                    response.body()?.data?.let { data ->
                        Log.d("ReferralActivity", "Received data: $data")
                        updateUI(data)
                    } ?: run {
                        Log.e("ReferralActivity", "Response data is null")
                        showError("获取数据失败：数据为空")
                    }
                } else {
                    val errorBody = response.errorBody()?.string()
                    Log.e("ReferralActivity", "Request failed: ${response.code()}, Error: $errorBody")
                    showError("网络请求失败: ${response.code()}")
                }
            } catch (e: Exception) {
                // Thrown errors, such as network failures, end up here and are shown with their
                // message.
                Log.e("ReferralActivity", "Exception occurred", e)
                showError("加载失败: ${e.message}")
            } finally {
                // Runs on every path, so the spinner is hidden after a success, an error or an
                // exception.
                binding.progressBar.visibility = View.GONE
            }
        }
    }
    
    /**
     * Stores the balance first, so withdrawal decisions use the latest loaded figure.
     */
    private fun updateUI(data: ReferralData) {
        // 更新推广码
        if (data.referralCode.isNotEmpty()) {
            binding.tvReferralCode.text = data.referralCode
            binding.btnCopyCode.isEnabled = true
            binding.btnShareCode.isEnabled = true
            binding.layoutReferralCode.visibility = View.VISIBLE
        } else {
            binding.layoutReferralCode.visibility = View.GONE
        }
        
        // 更新统计数据
        currentBalance = data.currentBalance
        binding.tvTotalReferrals.text = data.totalReferrals.toString()
        // Money fields get two decimals, e.g. 12.5 becomes "¥12.50". The referral and pending
        // counts are shown as they arrive.
        binding.tvTotalEarnings.text = "¥${String.format("%.2f", data.totalEarnings)}"
        binding.tvCurrentBalance.text = "¥${String.format("%.2f", data.currentBalance)}"
        binding.tvPendingRewards.text = data.pendingRewards.toString()
        
        // 更新推广记录列表
        updateRecentRecords(data.recentRecords)
    }
    
    private fun showInsufficientBalanceDialog() {
        MaterialAlertDialogBuilder(this)
            .setTitle("余额不足")
            .setMessage(buildString {
                append("当前余额：¥%.2f\n".format(currentBalance))
                append("最低提现金额：¥%.2f\n\n".format(MIN_WITHDRAW_AMOUNT))
                // The shortfall is printed without decimals, e.g. a balance of 120.0 shows 380.
                append("还需要推广 %.0f 人才能提现哦！".format(MIN_WITHDRAW_AMOUNT - currentBalance))
            })
            .setIcon(R.drawable.ic_warning)
            .setPositiveButton("我知道了") { dialog, _ ->
                dialog.dismiss()
            }
            .setNeutralButton("去推广") { dialog, _ ->
                dialog.dismiss()
                Toast.makeText(this, "快去邀请好友吧！", Toast.LENGTH_SHORT).show()
            }
            .show()
    }
    
    private fun handleWithdrawClick() {
        // currentBalance holds whatever the last successful load set; nothing here refreshes it
        // before the comparison.
        if (currentBalance < MIN_WITHDRAW_AMOUNT) {
            // 余额不足，显示提示对话框
            showInsufficientBalanceDialog()
        } else {
            // 余额足够，显示提现申请对话框
            showWithdrawConfirmDialog()
        }
    }
    
    private fun showWithdrawConfirmDialog() {
        MaterialAlertDialogBuilder(this)
            .setTitle("申请提现")
            .setMessage(buildString {
                // The amount requested is the entire current balance, not a user-chosen figure.
                append("提现金额：¥%.2f\n".format(currentBalance))
                append("预计到账时间：1-3个工作日\n\n")
                append("确认要申请提现吗？")
            })
            .setIcon(R.drawable.ic_withdraw)
            .setPositiveButton("确认提现") { dialog, _ ->
                dialog.dismiss()
                submitWithdrawRequest()
            }
            .setNegativeButton("取消") { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }
    
    /**
     * Waits one second inside the coroutine, then shows the success dialog, then starts a reload.
     */
    private fun submitWithdrawRequest() {
        lifecycleScope.launch {
            try {
                binding.progressBar.visibility = View.VISIBLE
                
                // 模拟提交请求
                delay(1000)
                
                // This must come before loadReferralData, so the dialog shows the balance as it
                // stood when the request was made rather than the reloaded figure.
                showWithdrawSuccessDialog()
                
                // 刷新数据以更新余额
                loadReferralData()
                
            } catch (e: Exception) {
                Toast.makeText(this@ReferralActivity, "提现申请失败: ${e.message}", Toast.LENGTH_SHORT).show()
            } finally {
                binding.progressBar.visibility = View.GONE
            }
        }
    }
    
    /**
     * Not cancelable, so it closes only through its button and not by a back press or an outside
     * tap.
     */
    private fun showWithdrawSuccessDialog() {
        MaterialAlertDialogBuilder(this)
            .setTitle("提现申请成功")
            .setMessage(buildString {
                append("提现金额：¥%.2f\n".format(currentBalance))
                append("预计到账时间：1-3个工作日\n\n")
                append("我们会尽快为您处理，请耐心等待！")
            })
            .setIcon(R.drawable.ic_success)
            .setPositiveButton("好的") { dialog, _ ->
                dialog.dismiss()
            }
            .setCancelable(false)
            .show()
    }
    
    private fun updateRecentRecords(records: List<ReferralRecord>) {
        // Builds a fresh adapter and layout manager on every load, so the old list is replaced
        // rather than merged; an empty list shows no rows.
        val adapter = ReferralRecordsAdapter(records)
        binding.recyclerViewRecords.layoutManager = 
            LinearLayoutManager(this)
        binding.recyclerViewRecords.adapter = adapter
    }
    
    private fun copyReferralCode() {
        // Reads the code from the text view, so it copies the last code shown; the empty check
        // covers a code that was never loaded.
        val code = binding.tvReferralCode.text.toString()
        if (code.isNotEmpty()) {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("推广码", code)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(this, "推广码已复制", Toast.LENGTH_SHORT).show()
        }
    }
    
    private fun shareReferralCode() {
        val code = binding.tvReferralCode.text.toString()
        // Does nothing when no code is shown; otherwise it builds a plain-text share message
        // containing the code.
        if (code.isNotEmpty()) {
            val shareText = "我正在使用这个超棒的App，使用我的推广码 $code 注册可以获得奖励哦！"
            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, shareText)
            }
            // The chooser lets the user pick any app that accepts plain text.
            startActivity(Intent.createChooser(shareIntent, "分享推广码"))
        }
    }
    
    /**
     * All load failures go through this single short toast.
     */
    private fun showError(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
