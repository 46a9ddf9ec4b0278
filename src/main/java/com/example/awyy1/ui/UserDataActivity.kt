/*
 * Shows one of the user's saved lists (favorites, watch history or liked videos), chosen by an int
 * extra read once in onCreate. dataType then steers every later branch: which adapter initViews
 * creates, which menu appears, which list loadData pulls from UserDataManager and which clear or
 * swipe action runs. loadData is the single refresh path. It runs after creation, after each clear
 * or delete and on every resume, and it also toggles the empty view. Row taps turn a stored item
 * into a VodItem and start PlayerActivity with the saved position, source and episode, or open
 * GalleryDetailActivity for gallery items.
 */
package com.example.awyy1.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.awyy1.App
import com.example.awyy1.R
import com.example.awyy1.data.manager.UserDataManager
import com.example.awyy1.data.model.FavoriteItem
import com.example.awyy1.data.model.LikedVideoItem
import com.example.awyy1.data.model.WatchHistoryItem
import com.example.awyy1.data.remote.model.VodItem
import com.example.awyy1.databinding.ActivityUserDataBinding
import com.example.awyy1.ui.adapter.FavoriteAdapter
import com.example.awyy1.ui.adapter.LikedVideoAdapter
import com.example.awyy1.ui.adapter.WatchHistoryAdapter
import com.example.awyy1.ui.gallery.GalleryDetailActivity
import com.example.awyy1.ui.player.PlayerActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * 用户数据页面 - 用于"我的收藏"、"观看历史"和"我的点赞"
 * 通过 intent 的 EXTRA_DATA_TYPE 区分显示内容
 */
class UserDataActivity : AppCompatActivity() {

    /**
     * Extra key and the int codes callers put in it; a code with no branch in initViews gets no
     * adapter and loadData leaves the list untouched.
     */
    companion object {
        const val EXTRA_DATA_TYPE = "data_type"
        const val TYPE_FAVORITES = 1
        const val TYPE_WATCH_HISTORY = 2
        const val TYPE_DOWNLOAD_RECORDS = 3
        const val TYPE_LIKED_VIDEOS = 4
    }

    private lateinit var binding: ActivityUserDataBinding
    private lateinit var userDataManager: UserDataManager
    /**
     * Holds favorites until onCreate reads the extra, and a missing extra also yields favorites.
     */
    private var dataType: Int = TYPE_FAVORITES
    /**
     * Only the adapter matching dataType is created and the others stay null, which is why
     * loadData and the swipe callbacks reach them through safe calls.
     */
    private var favoriteAdapter: FavoriteAdapter? = null
    private var historyAdapter: WatchHistoryAdapter? = null
    private var likedVideoAdapter: LikedVideoAdapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityUserDataBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Must be set before loadData, which reads every list through this manager taken from the
        // App instance.
        userDataManager = (application as App).userDataManager
        // Read before initViews because it picks the title, the adapter and the swipe behavior.
        dataType = intent.getIntExtra(EXTRA_DATA_TYPE, TYPE_FAVORITES)

        initViews()
        loadData()
    }

    /**
     * Runs after onCreate, so dataType is already set. Returning true still shows the menu for
     * favorites and download records, which inflate nothing and so have no clear button.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // 根据不同类型加载不同菜单
        when (dataType) {
            TYPE_WATCH_HISTORY, TYPE_LIKED_VIDEOS -> {
                // 观看历史和点赞记录显示菜单（包含清空按钮）
                menuInflater.inflate(R.menu.menu_clear, menu)
            }
            TYPE_FAVORITES, TYPE_DOWNLOAD_RECORDS -> {
                // 收藏和下载记录不显示清空按钮
            }
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow, enabled in initViews, just closes this screen.
            android.R.id.home -> {
                finish()
                true
            }
            R.id.action_clear -> {
                showClearConfirmation()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * 显示清空确认对话框
     */
    private fun showClearConfirmation() {
        // Both vals are assigned in each handled branch; any other type returns before a dialog is
        // built, so only history and liked videos can be cleared.
        val title: String
        val message: String

        when (dataType) {
            TYPE_WATCH_HISTORY -> {
                title = "清空观看历史"
                message = "确定要清空所有观看历史吗？"
            }
            TYPE_LIKED_VIDEOS -> {
                title = "清空点赞记录"
                message = "确定要清空所有点赞记录吗？"
            }
            else -> return
        }

        MaterialAlertDialogBuilder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton("确定") { _, _ ->
                // 执行清空操作
                when (dataType) {
                    TYPE_WATCH_HISTORY -> {
                        userDataManager.clearWatchHistory()
                        Toast.makeText(this, "已清空观看历史", Toast.LENGTH_SHORT).show()
                    }
                    TYPE_LIKED_VIDEOS -> {
                        userDataManager.clearLikedVideos()
                        Toast.makeText(this, "已清空点赞记录", Toast.LENGTH_SHORT).show()
                    }
                }
                // Reloads after either clear so the emptied list and the empty view show at once.
                loadData()
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun initViews() {
        // 设置标题 - 使用 Toolbar 自带的
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(true)
        }

        // Each branch starts its adapter on an empty ArrayList that loadData fills right after.
        // Favorites and liked videos get swipe-to-delete, while history can only be cleared as a
        // whole from the menu.
        when (dataType) {
            TYPE_FAVORITES -> {
                title = "我的收藏"
                favoriteAdapter = FavoriteAdapter(
                    ArrayList(),
                    onItemClick = { item -> handleFavoriteClick(item) }
                )
                binding.recyclerView.adapter = favoriteAdapter

                // 添加滑动删除功能
                setupSwipeToDelete()
            }
            TYPE_WATCH_HISTORY -> {
                title = "观看历史"
                historyAdapter = WatchHistoryAdapter(
                    ArrayList(),
                    onItemClick = { item -> handleHistoryClick(item) }
                )
                binding.recyclerView.adapter = historyAdapter
            }
            TYPE_LIKED_VIDEOS -> {
                title = "我的点赞"
                likedVideoAdapter = LikedVideoAdapter(
                    ArrayList(),
                    onItemClick = { item -> handleLikedVideoClick(item) }
                )
                binding.recyclerView.adapter = likedVideoAdapter

                // 添加滑动删除功能
                setupLikedVideoSwipeToDelete()
            }
        }

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
    }

    /**
     * 设置点赞记录滑动删除功能
     */
    private fun setupLikedVideoSwipeToDelete() {
        // Swipe-left only and no drag, since onMove returning false keeps rows from moving.
        val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
            0, ItemTouchHelper.LEFT
        ) {
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean = false

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // The adapter position is used as an index into a fresh list from the manager.
                // This relies on the adapter showing that list in the same order, which holds
                // because loadData fills it from the same getter.
                val position = viewHolder.adapterPosition
                val adapter = likedVideoAdapter ?: return

                // 获取当前位置的最新数据
                val currentList = userDataManager.getLikedVideos()

                // 检查位置是否有效
                if (position < 0 || position >= currentList.size) {
                    // Redraws the row so the swiped-away view slides back when no item matches the
                    // position.
                    adapter.notifyItemChanged(position)
                    return
                }

                // For example, swiping the third row gives position 2 and picks the liked video at
                // index 2.
                val item = currentList[position]

                // 显示确认对话框
                MaterialAlertDialogBuilder(this@UserDataActivity)
                    .setTitle("取消点赞")
                    .setMessage("确定要取消点赞《${item.title}》吗？")
                    .setPositiveButton("确定") { _, _ ->
                        // 使用 item.contentId 删除点赞记录
                        userDataManager.removeLikedVideo(item.contentId)
                        // Reloads from the manager instead of removing one row, so the adapter and
                        // the empty view follow the stored data.
                        loadData()
                        Toast.makeText(this@UserDataActivity, "已取消点赞", Toast.LENGTH_SHORT).show()
                    }
                    .setNegativeButton("取消") { _, _ ->
                        adapter.notifyItemChanged(position)
                    }
                    .setOnCancelListener {
                        // A back press or a tap outside dismisses without a button; redrawing the
                        // row undoes the swipe, just as the negative button does.
                        adapter.notifyItemChanged(position)
                    }
                    .show()
            }
        })
        itemTouchHelper.attachToRecyclerView(binding.recyclerView)
    }

    /**
     * 设置滑动删除功能
     */
    private fun setupSwipeToDelete() {
        // Same left-swipe flow as the liked list, but the item is removed with removeFavorite
        // using its contentId.
        val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
            0, ItemTouchHelper.LEFT
        ) {
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean = false

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                val position = viewHolder.adapterPosition
                val adapter = favoriteAdapter ?: return

                // 获取当前位置的最新数据
                val currentList = userDataManager.getFavorites()

                // 检查位置是否有效
                if (position < 0 || position >= currentList.size) {
                    adapter.notifyItemChanged(position)
                    return
                }

                val item = currentList[position]

                // 显示确认对话框
                MaterialAlertDialogBuilder(this@UserDataActivity)
                    .setTitle("删除收藏")
                    .setMessage("确定要删除《${item.title}》吗？")
                    .setPositiveButton("删除") { _, _ ->
                        userDataManager.removeFavorite(item.contentId)
                        loadData()
                        Toast.makeText(this@UserDataActivity, "已删除", Toast.LENGTH_SHORT).show()
                    }
                    .setNegativeButton("取消") { _, _ ->
                        adapter.notifyItemChanged(position)
                    }
                    .setOnCancelListener {
                        adapter.notifyItemChanged(position)
                    }
                    .show()
            }
        })
        itemTouchHelper.attachToRecyclerView(binding.recyclerView)
    }

    /**
     * Pulls the current list for dataType, hands it to that type's adapter and shows emptyView
     * only when the list has no items, hiding it otherwise.
     */
    private fun loadData() {
        when (dataType) {
            TYPE_FAVORITES -> {
                val favorites = userDataManager.getFavorites()
                favoriteAdapter?.updateData(favorites)
                binding.emptyView.visibility = if (favorites.isEmpty()) android.view.View.VISIBLE else android.view.View.GONE
            }
            TYPE_WATCH_HISTORY -> {
                val history = userDataManager.getWatchHistory()
                historyAdapter?.updateData(history)
                binding.emptyView.visibility = if (history.isEmpty()) android.view.View.VISIBLE else android.view.View.GONE
            }
            TYPE_LIKED_VIDEOS -> {
                val likes = userDataManager.getLikedVideos()
                likedVideoAdapter?.updateData(likes)
                binding.emptyView.visibility = if (likes.isEmpty()) android.view.View.VISIBLE else android.view.View.GONE
            }
        }
    }

    /**
     * Gallery favorites open the detail page, and every other favorite goes straight to the
     * player.
     */
    private fun handleFavoriteClick(item: FavoriteItem) {
        // 检查是否为美图类型
        if (item.isGallery()) {
            openGalleryDetail(item)
        } else {
            playFromFavorite(item)
        }
    }

    /**
     * A favorite with the same contentId takes priority over the history entry, so its stored
     * playUrls, position and indexes are used. playFromHistory runs only when no favorite exists.
     */
    private fun handleHistoryClick(item: WatchHistoryItem) {
        // 1. 先检查是否已收藏
        val favorite = userDataManager.getFavorite(item.contentId)
        if (favorite != null) {
            // 已收藏，使用收藏的数据播放
            if (favorite.isGallery()) {
                openGalleryDetail(favorite)
            } else {
                playFromFavorite(favorite)
            }
        } else {
            Log.d("playFromHistory==","msg=>${item.title}")
            // 未收藏，使用历史数据播放
            playFromHistory(item)
        }
    }

    /**
     * 打开美图详情页面
     */
    private fun openGalleryDetail(item: FavoriteItem) {
        val intent = Intent(this, GalleryDetailActivity::class.java)
        // A non-numeric contentId such as "abc" gives 0, while "123" gives 123; the VodItem ids
        // below use the same conversion.
        intent.putExtra("ART_ID", item.contentId.toIntOrNull() ?: 0)
        intent.putExtra("ART_NAME", item.title)
        startActivity(intent)
    }

    /**
     * 从收藏播放
     */
    private fun playFromFavorite(item: FavoriteItem) {
        // Only id, name, pic, playUrls and vodUp come from the favorite and every other field is
        // null, so the player gets only what the favorite stored.
        val vodItem = VodItem(
            id = item.contentId.toIntOrNull() ?: 0,
            name = item.title,
            pic = item.thumbnailUrl,
            playFrom = null,
            playUrl = null,
            typeName = null,
            time = null,
            remarks = null,
            playUrls = item.playUrls,  // 直接使用收藏中保存的 playUrls
            tag = null,
            area = null,
            lang = null,
            year = null,
            state = null,
            note = null,
            actor = null,
            vodUp = item.vodUp
        )
        // 直接进入播放器，并传递播放位置
        val intent = PlayerActivity.intent(this, vodItem, true)
        // These extras tell the player where the user stopped: the playback position plus the
        // source and episode indexes.
        intent.putExtra("PLAY_POSITION", item.playPosition)
        intent.putExtra("SOURCE_INDEX", item.sourceIndex)
        intent.putExtra("EPISODE_INDEX", item.episodeIndex)
        startActivity(intent)
    }

    private fun handleLikedVideoClick(item: LikedVideoItem) {
        // 从点赞记录播放视频
        val vodItem = VodItem(
            id = item.contentId.toIntOrNull() ?: 0,
            name = item.title,
            pic = item.thumbnailUrl,
            playFrom = null,
            playUrl = null,
            typeName = null,
            time = null,
            remarks = null,
            playUrls = item.playUrls,
            tag = null,
            area = null,
            lang = null,
            year = null,
            state = null,
            note = null,
            actor = null,
            vodUp = item.vodUp
        )
        // Builds the same kind of VodItem and resume extras as playFromFavorite, but from the
        // liked record's own stored fields.
        val intent = PlayerActivity.intent(this, vodItem, true)
        intent.putExtra("PLAY_POSITION", item.playPosition)
        intent.putExtra("SOURCE_INDEX", item.sourceIndex)
        intent.putExtra("EPISODE_INDEX", item.episodeIndex)
        startActivity(intent)
    }

    /**
     * 检查视频是否已点赞
     */
    fun isLiked(contentId: Int): Boolean {
        // The key is "liked_" plus the id, so contentId 42 reads "liked_42"; an unset key returns
        // false.
        val prefs = getSharedPreferences("UserPrefs", MODE_PRIVATE)
        return prefs.getBoolean("liked_$contentId", false)
    }

    /**
     * 设置点赞状态
     */
    fun setLiked(contentId: Int, liked: Boolean) {
        val prefs = getSharedPreferences("UserPrefs", MODE_PRIVATE)
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        prefs.edit().putBoolean("liked_$contentId", liked).apply()
    }

    private fun playFromHistory(item: WatchHistoryItem) {
        // 美图类型在此只记录日志，不进行播放
        if (item.isGallery()) {
            // Gallery history entries stop here with only a log, and this is reached only when the
            // item is not also a favorite.
            Log.d("playFromHistory", "美图类型 - 打开美图详情页")
            return
        }

        // Without stored playUrls there is nothing to hand the player, so the user gets a toast
        // instead.
        if (item.playUrls != null) {
            val vodItem = VodItem(
                id = item.contentId.toIntOrNull() ?: 0,
                name = item.title,
                pic = item.thumbnailUrl,
                playFrom = null,
                playUrl = null,
                typeName = null,
                time = null,
                remarks = null,
                playUrls = item.playUrls,
                tag = null,
                area = null,
                lang = null,
                year = null,
                state = null,
                note = null,
                actor = null,
                vodUp = item.vodUp
            )
            // 从历史记录直接进入播放器，并传递播放位置
            val intent = PlayerActivity.intent(this, vodItem, true)
            intent.putExtra("PLAY_POSITION", item.playPosition)
            intent.putExtra("SOURCE_INDEX", item.sourceIndex)
            intent.putExtra("EPISODE_INDEX", item.episodeIndex)
            startActivity(intent)
        } else {
            Toast.makeText(this, "无法找到视频播放信息", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onResume() {
        // onResume also follows onCreate, so the first display loads twice. Each later resume
        // picks up changes made while another screen was on top.
        super.onResume()
        // 每次回到页面时刷新数据
        loadData()
    }
}
