/*
 * Shows the details of one novel passed in through the launching intent, and lets the user add it
 * to the bookshelf or open the reader. onCreate reads the novel, sets up the toolbar and views,
 * attaches observers, and then asks the view model whether the novel is already on the shelf. The
 * observed bookshelf state drives the labels and enabled state of both buttons. Click handlers
 * read the novel field set in onCreate. Starting the reader merges that novel with the latest
 * shelved record.
 */
package com.example.awyy1.ui.novel

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.example.awyy1.R
import com.example.awyy1.data.model.NovelBookshelfItem
import com.example.awyy1.data.model.NovelItem
import com.example.awyy1.databinding.ActivityNovelDetailBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class NovelDetailActivity : AppCompatActivity() {
    
    private lateinit var binding: ActivityNovelDetailBinding
    private val viewModel: NovelDetailViewModel by viewModels()
    
    /**
     * Set once in onCreate from the intent extra. A missing extra finishes the activity, so later
     * code sees null only in that case.
     */
    private var novel: NovelItem? = null
    
    companion object {
        private const val EXTRA_NOVEL = "extra_novel"
        
        /**
         * The novel is sent as a Parcelable extra under EXTRA_NOVEL, which is the key onCreate
         * reads back.
         */
        fun start(context: Context, novel: NovelItem) {
            val intent = Intent(context, NovelDetailActivity::class.java)
            intent.putExtra(EXTRA_NOVEL, novel)
            context.startActivity(intent)
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNovelDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        novel = intent.getParcelableExtra(EXTRA_NOVEL)
        // With no novel there is nothing to show, so the activity closes before any view setup or
        // view model call runs.
        if (novel == null) {
            finish()
            return
        }
        
        setupToolbar()
        setupViews()
        observeViewModel()
        
        // 检查是否在书架中
        viewModel.checkInBookshelf(novel!!.artId)
    }
    
    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = novel?.artName
        }
    }
    
    private fun setupViews() {
        novel?.let { novel ->
            // 加载封面
            Glide.with(this)
                .load(novel.artPic)
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .into(binding.ivCover)
            
            // 设置文本
            binding.tvNovelName.text = novel.artName
            binding.tvAuthor.text = "作者: ${novel.artAuthor ?: "未知"}"
            // artPoints is shown as the total chapter count, and startReading treats it the same
            // way.
            binding.tvChapterCount.text = "共 ${novel.artPoints} 章"
            binding.tvLatestChapter.text = "最新: ${novel.artNote ?: "未知"}"
            binding.tvBlurb.text = novel.artBlurb ?: "暂无简介"
        }
        
        // 点击事件
        binding.btnAddToBookshelf.setOnClickListener {
            addToBookshelf()
        }
        
        binding.btnStartReading.setOnClickListener {
            startReading()
        }
    }
    
    private fun observeViewModel() {
        viewModel.inBookshelf.observe(this) { inBookshelf ->
            binding.btnAddToBookshelf.text = if (inBookshelf) "已在书架" else "加入书架"
            // A shelved novel disables the add button, so its click handler can only run while the
            // view model reports the novel as not shelved.
            binding.btnAddToBookshelf.isEnabled = !inBookshelf
        }
        
        viewModel.bookshelfItem.observe(this) { item ->
            item?.let {
                // A null item leaves the default label, so the button shows a resume chapter only
                // for a shelved novel.
                binding.btnStartReading.text = "继续阅读 (第${it.currentChapter}章)"
            }
        }
        
        viewModel.error.observe(this) { error ->
            error?.let {
                // Null error values are skipped, so only a non-null message opens a dialog.
                MaterialAlertDialogBuilder(this)
                    .setTitle("错误")
                    .setMessage(it)
                    .setPositiveButton("确定", null)
                    .show()
            }
        }
    }
    
    private fun addToBookshelf() {
        novel?.let { novel ->
            lifecycleScope.launch {
                try {
                    viewModel.addToBookshelf(novel)
                    MaterialAlertDialogBuilder(this@NovelDetailActivity)
                        .setTitle("成功")
                        .setMessage("已加入书架")
                        .setPositiveButton("确定", null)
                        .show()
                } catch (e: Exception) {
                    // Rethrowing lets coroutine cancellation, for example when lifecycleScope ends
                    // with the activity, propagate instead of showing an error dialog.
                    if (e is CancellationException) throw e
                    MaterialAlertDialogBuilder(this@NovelDetailActivity)
                        .setTitle("错误")
                        .setMessage("加入书架失败: ${e.message}")
                        .setPositiveButton("确定", null)
                        .show()
                }
            }
        }
    }
    
    private fun startReading() {
        // Example: the stored item has artPoints 120 and the novel has 125, so the reader gets a
        // copy with 125 and its saved currentChapter. If the novel has 120 or fewer, the stored
        // item is passed unchanged. With no stored item, reading starts at chapter 1.
        val currentNovel = novel ?: return
        // 直接使用最新的 LiveData 值
        val existingItem = viewModel.bookshelfItem.value
        
        // 优先使用现有的书架数据（保持最新状态）
        // 如果没有书架记录，创建一个新的临时对象
        val bookshelfItem = if (existingItem != null) {
            // 使用现有数据，但更新 artPoints 以确保章节索引正确
            if (currentNovel.artPoints > existingItem.artPoints) {
                // 如果当前小说的 artPoints 更大，说明章节列表已更新，使用更大的值
                existingItem.copy(artPoints = currentNovel.artPoints)
            } else {
                // The stored count is kept when it is equal or larger, so a smaller count never
                // overrides it.
                existingItem
            }
        } else {
            // 没有书架记录，创建一个新的临时对象（用于阅读）
            NovelBookshelfItem(
                artId = currentNovel.artId,
                artName = currentNovel.artName,
                artEn = currentNovel.artEn,
                artAuthor = currentNovel.artAuthor ?: "",
                artPic = currentNovel.artPic,
                groupId = currentNovel.groupId,
                artPoints = currentNovel.artPoints,
                currentChapter = 1
            )
        }
        
        // 如果书架中存在记录且 artPoints 变大，更新书架中的 artPoints
        if (existingItem != null && currentNovel.artPoints > existingItem.artPoints) {
            // The update runs alongside navigation: the reader opens at once without waiting, and
            // a failed update is ignored.
            lifecycleScope.launch {
                try {
                    viewModel.updateBookshelfArtPoints(currentNovel.artId, currentNovel.artPoints)
                } catch (e: Exception) {
                    // 忽略更新错误，不影响阅读
                }
            }
        }
        
        // The reader always receives an item, either the shelved one or a temporary one, so it
        // does not depend on the add-to-bookshelf flow.
        NovelReaderActivity.start(this, bookshelfItem)
    }
    
    override fun onSupportNavigateUp(): Boolean {
        // Up closes this screen and returns to whatever launched it, rather than going to a
        // declared parent activity.
        finish()
        return true
    }
}
