/*
 * Shows the user center screen: login state, counts of favorites, watch history, downloads and
 * likes, the app version and the cache size, and sends row taps to other activities. Names and
 * counts are re-read from the App's userDataManager on every resume, so changes made in other
 * screens show up on return. onViewCreated creates the UpdateManager before wiring listeners and
 * setting the version text, because both use it. Logout and cache clearing run in lifecycleScope
 * coroutines behind a non-cancelable progress dialog that the finally block always dismisses.
 */
package com.example.awyy1.ui.user

import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.example.awyy1.App
import com.example.awyy1.databinding.FragmentUserCenterBinding
import com.example.awyy1.ui.UserDataActivity
import com.example.awyy1.ui.activity.DownloadRecordsActivity
import com.example.awyy1.ui.activity.FeedbackActivity
import com.example.awyy1.ui.activity.LoginActivity
import com.example.awyy1.ui.activity.ReferralActivity
import com.example.awyy1.ui.activity.SettingsActivity
import com.example.awyy1.ui.activity.WebViewActivity
import com.example.awyy1.util.AvatarUtils
import com.example.awyy1.utils.UpdateManager
import com.example.awyy1.data.remote.ApiClient
import com.example.awyy1.data.remote.ServerSetting
import com.example.maccmsdemo.util.CacheUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserCenterFragment : Fragment() {

    companion object {
        private const val TAG = "UserCenterFragment"
    }

    /**
     * Assigned in onCreateView; every method that touches a view assumes that has already run.
     */
    private lateinit var binding: FragmentUserCenterBinding
    /**
     * Lateinit, set in onViewCreated; updateVersionInfo and checkForUpdate would throw
     * UninitializedPropertyAccessException if called earlier.
     */
    private lateinit var updateManager: UpdateManager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentUserCenterBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must come before updateVersionInfo below, which reads the version name from this
        // instance.
        updateManager = UpdateManager(requireContext())

        setupClickListeners()
        updateVersionInfo()
        updateCacheSize()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from LoginActivity or a list screen refreshes the
        // name and counts; it also sets the referral row listener again, replacing the previous
        // one.
        loadUserData()
        // 每次回到用户中心，刷新一次缓存大小
        updateCacheSize()
    }

    private fun updateVersionInfo() {
        binding.tvVersion.text = "当前版本:v${updateManager.getCurrentVersionName()}"
    }

    private fun loadUserData() {
        val userDataManager =
            (requireContext().applicationContext as App).userDataManager

        // 用户头像 + 用户名
        if (userDataManager.isLoggedIn()) {
            // getUsername can return null even while logged in; the fallback is then the same text
            // shown when logged out.
            binding.tvUserName.text = userDataManager.getUsername() ?: "未登录"
            binding.tvReferralHint.text = "查看推广数据"
            val userId = userDataManager.getUserId()
            // The safe call keeps a null id as null, so the avatar loader gets null instead of a
            // number.
            val userIdInt = userId?.toInt()
            AvatarUtils.loadCommentAvatar(
                requireContext(),
                binding.ivAvatar,
                userDataManager.getUsername(),
                userIdInt
            )
        } else {
            binding.tvUserName.text = "未登录"
            binding.tvReferralHint.text = "登录后可推广赚钱"
        }

        // 收藏夹数量显示
        val favoriteCount = userDataManager.getFavoriteCount()
        // The count is wrapped with a leading space and parentheses, e.g. 3 favorites shows " (3)"
        // beside the row label.
        binding.tvFavoritesCount.text = " ($favoriteCount)"

        // 观看记录数量显示
        val watchHistory = userDataManager.getWatchHistory()
        binding.tvWatchHistoryCount.text = " (${watchHistory.size})"

        // 下载记录数量显示
        val downloadRecords = userDataManager.getDownloadRecords()
        binding.tvDownloadsCount.text = " (${downloadRecords.size})"

        // 喜欢列表数量显示
        val likedVideos = userDataManager.getLikedVideos()
        binding.tvLikesCount.text = " (${likedVideos.size})"

        // 点击推广入口：已登录进入带 token 的推广页面，未登录跳转到登录页面
        val row = binding.rowReferral
        // Login is checked again at click time rather than reusing the state read during load,
        // because the user may log in or out in between; the token, id and name extras are also
        // read at click time.
        row.setOnClickListener {
            val app = requireContext().applicationContext as App
            if (app.userDataManager.isLoggedIn()) {
                val intent = Intent(requireContext(), ReferralActivity::class.java).apply {
                    putExtra("extra_token", userDataManager.getToken())
                    putExtra("extra_user_id", userDataManager.getUserId())
                    putExtra("extra_username", userDataManager.getUsername())
                }
                startActivity(intent)
            } else {
                startActivity(Intent(requireContext(), LoginActivity::class.java))
            }
        }
    }

    private fun showLikedVideos() {
        // 进入“喜欢”列表
        val intent = Intent(requireContext(), UserDataActivity::class.java)
        // The same UserDataActivity serves favorites, watch history and likes; only the
        // EXTRA_DATA_TYPE value tells it which list to show.
        intent.putExtra(UserDataActivity.EXTRA_DATA_TYPE, UserDataActivity.TYPE_LIKED_VIDEOS)
        startActivity(intent)
    }

    private fun setupClickListeners() {
        // 用户信息点击事件
        binding.layoutUserInfo.setOnClickListener {
            val app = requireContext().applicationContext as App
            val userDataManager = app.userDataManager
            // Taps from a logged-in user fall through and do nothing.
            if (!userDataManager.isLoggedIn()) {
                // 未登录，跳转到登录页面
                val intent = Intent(requireContext(), LoginActivity::class.java)
                startActivity(intent)
            }
        }


        // 收藏夹点击事件
        binding.rowFavorites.setOnClickListener {
            showFavorites()
        }

        // 观看记录点击事件
        binding.rowHistory.setOnClickListener {
            showWatchHistory()
        }

        // 下载记录点击事件
        binding.rowDownloads.setOnClickListener {
            showDownloadRecords()
        }

        // 版本更新行：始终响应点击（无论是否有更新）
        binding.rowVersion.setOnClickListener {
            checkForUpdate()
        }

        // 退出登录点击事件
        binding.rowLogout.setOnClickListener {
            logoutUser()
        }

        // 在线反馈点击事件
        binding.rowFeedback.setOnClickListener {
            val intent = Intent(requireContext(), FeedbackActivity::class.java)
            startActivity(intent)
        }

        // 设置点击事件
        binding.rowSettings.setOnClickListener {
            val intent = Intent(requireContext(), SettingsActivity::class.java)
            startActivity(intent)
        }

        // “喜欢” 进入本地喜欢列表
        binding.rowLikes.setOnClickListener {
            showLikedVideos()
        }

        // 缓存清理点击事件
        binding.rowClearCache.setOnClickListener {
            showClearCacheDialog()
        }

        // 我的视频站点击事件
        binding.webViewStart.setOnClickListener {
            val intent = Intent(requireContext(), WebViewActivity::class.java)
            // The address goes through ServerSetting.url before WebViewActivity receives it as
            // extra_url, with a fixed title.
            intent.putExtra("extra_url", ServerSetting.url("https://video-site.example/"))
            intent.putExtra("extra_title", "我的视频站")
            startActivity(intent)
        }

        // 分享给好友：复制一段软件介绍和授权码
        binding.rowShareToFriends.setOnClickListener {
            // The share text is fixed; if the clipboard service lookup returns null, the safe call
            // skips copying, and any exception shows the retry toast instead.
            try {
                // 分享文案：影视 + 小说 APP 介绍
                val shareText = "最近在用一个影视 + 小说 APP\n用着还挺舒服的，分享给你～\n👉 下载地址：https://download.example/app\n📚 激活码 1008611"
                val clipboard = ContextCompat.getSystemService(
                    requireContext(),
                    ClipboardManager::class.java
                )
                clipboard?.setPrimaryClip(
                    ClipData.newPlainText("share_app", shareText)
                )
                Toast.makeText(requireContext(), "分享文案已复制，快去分享吧～", Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                Toast.makeText(requireContext(), "复制失败，请重试", Toast.LENGTH_SHORT).show()
            }
        }
    }


    private fun checkForUpdate() {
        updateManager.checkForUpdate()
    }

    private fun showFavorites() {
        // 进入收藏列表
        val intent = Intent(requireContext(), UserDataActivity::class.java)
        intent.putExtra(UserDataActivity.EXTRA_DATA_TYPE, UserDataActivity.TYPE_FAVORITES)
        startActivity(intent)
    }

    private fun showWatchHistory() {
        // 进入观看记录列表
        val intent = Intent(requireContext(), UserDataActivity::class.java)
        intent.putExtra(UserDataActivity.EXTRA_DATA_TYPE, UserDataActivity.TYPE_WATCH_HISTORY)
        startActivity(intent)
    }

    private fun showDownloadRecords() {
        // 进入应用内下载记录页
        val intent = Intent(requireContext(), DownloadRecordsActivity::class.java)
        startActivity(intent)
    }

    private fun logoutUser() {
        val app = requireContext().applicationContext as App
        val userDataManager = app.userDataManager

        // 如果未登录，则不需要处理
        if (!userDataManager.isLoggedIn()) {
            // Logged-out users get no confirmation dialog and nothing changes.
            return
        }

        androidx.appcompat.app.AlertDialog.Builder(requireContext())
            .setTitle("退出登录")
            .setMessage("确定要退出当前账号吗？")
            .setPositiveButton("确定") { _, _ ->
                performLogout()
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun performLogout() {
        val app = requireContext().applicationContext as App
        // orEmpty turns a missing token into an empty string, so the request header is then just
        // "Bearer " with nothing after it.
        val token = app.userDataManager.getToken().orEmpty()
        // Not cancelable, so the user cannot dismiss it while the request runs; the finally block
        // dismisses it on both outcomes.
        val progress = ProgressDialog(requireContext()).apply {
            setMessage("正在退出...")
            setCancelable(false)
            show()
        }

        lifecycleScope.launch {
            // The server call comes first; if it throws, the prefs removal, the screen refresh and
            // the success toast are all skipped, and the catch only clears userDataManager.
            try {
                // 先调用后端登出接口（即使 token 为空也带上 Authorization 头部）
                ApiClient.userContentService.logout("Bearer $token")

                // 清理本地用户数据
                app.userDataManager.logout()

                // 清除本地保存的登录信息
                requireContext().getSharedPreferences("user_prefs", android.content.Context.MODE_PRIVATE)
                    .edit()
                    .remove("token")
                    .remove("user_id")
                    .remove("username")
                    .apply()

                // Reloads the screen so the name switches to the logged-out text and the counts
                // are re-read after the local data is cleared.
                loadUserData()
                Toast.makeText(requireContext(), "已退出登录", Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                // 即使接口失败，也要退出本地
                app.userDataManager.logout()
                Toast.makeText(requireContext(), "退出登录", Toast.LENGTH_SHORT).show()
            } finally {
                progress.dismiss()
            }
        }
    }

    // ---------- 缓存 ----------

    private fun updateCacheSize() {
        val ctx = requireContext()
        // Measured on the calling thread, which is the main thread both from
        // onViewCreated/onResume and from the coroutine's finally block.
        val bytes = CacheUtils.getTotalCacheSizeBytes(ctx)
        binding.tvCacheSize.text = CacheUtils.formatBytes(bytes)
    }

    private fun showClearCacheDialog() {
        val ctx = requireContext()
        val total = CacheUtils.getTotalCacheSizeBytes(ctx)
        // A size of zero or less shows a toast and refreshes the label instead of opening the
        // dialog, so a stale label from an earlier reading is corrected.
        if (total <= 0L) {
            Toast.makeText(ctx, "暂无可清理缓存", Toast.LENGTH_SHORT).show()
            updateCacheSize()
            return
        }

        // The dialog shows the size measured just above, not a live value.
        AlertDialog.Builder(ctx)
            .setTitle("清理缓存")
            .setMessage("当前缓存大小：${CacheUtils.formatBytes(total)}\n\n确定要清理吗？")
            .setNegativeButton("取消", null)
            .setPositiveButton("清理") { _, _ ->
                clearCacheAsync()
            }
            .show()
    }

    private fun clearCacheAsync() {
        // The context is captured before the coroutine starts, so the toasts inside do not call
        // requireContext later.
        val ctx = requireContext()
        val progress = ProgressDialog(ctx).apply {
            setMessage("正在清理缓存...")
            setCancelable(false)
            show()
        }

        // 在 IO 线程清理缓存，完成后回到主线程提示并刷新缓存大小
        lifecycleScope.launch {
            try {
                // The deletion runs on the IO dispatcher; the code after it resumes on the main
                // thread, where the toast is shown.
                withContext(Dispatchers.IO) {
                    CacheUtils.clearAllCache(ctx)
                }
                Toast.makeText(ctx, "缓存已清理", Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                // A cancellation is rethrown so the coroutine ends as cancelled instead of showing
                // a failure toast.
                if (e is CancellationException) throw e
                Toast.makeText(ctx, "清理失败：${e.message ?: "未知错误"}", Toast.LENGTH_SHORT).show()
            } finally {
                progress.dismiss()
                // finally also runs after cancellation, when the fragment may be detached; isAdded
                // guards updateCacheSize, which calls requireContext and binding.
                if (isAdded) updateCacheSize()
            }
        }
    }
}
