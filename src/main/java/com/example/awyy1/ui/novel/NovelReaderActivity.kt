/*
 * Receives a bookshelf record through the Intent and reads that novel chapter by chapter. The
 * ViewModel loads content, and the observers push it into readView and update the chapter label,
 * seek bar and progress percent, writing each reached chapter back to the shelf. Display settings
 * live in SharedPreferences under theme, font_size, line_spacing, auto_page_speed and male_voice.
 * applySettings re-reads them into readView after each change. The activity owns an auto-page
 * coroutine tied to lifecycleScope and a text-to-speech engine that is created on first use and
 * shut down in onDestroy.
 */
package com.example.awyy1.ui.novel

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.view.View
import android.widget.SeekBar
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.example.awyy1.data.model.NovelBookshelfItem
import com.example.awyy1.databinding.ActivityNovelReaderEnhancedBinding
import com.example.awyy1.databinding.DialogDownloadChaptersBinding
import com.example.awyy1.databinding.DialogReaderSettingsBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 小说阅读页：按章加载正文（已缓存的章节不再下载），翻页、换章、目录、
 * 阅读进度写回书架、按范围下载章节，以及字号/行距/亮度/背景/自动翻页/朗读设置
 */
class NovelReaderActivity : AppCompatActivity() {

    private lateinit var binding: ActivityNovelReaderEnhancedBinding
    private val viewModel: NovelReaderViewModel by viewModels()
    /**
     * Assigned in onCreate before any listener or observer exists. If the extra is missing, the
     * activity finishes before anything reads it.
     */
    private lateinit var novel: NovelBookshelfItem

    /**
     * Lazy so the preferences are opened only on first use, after the Context is ready.
     */
    private val prefs by lazy { getSharedPreferences(PREFS, MODE_PRIVATE) }
    // 向前翻进上一章时从该章最后一页开始
    private var openAtLastPage = false
    /**
     * Non-null means auto-paging is running. The settings switch reads its state from this field.
     */
    private var autoPageJob: Job? = null
    /**
     * Stays null until the first read-aloud tap creates the engine.
     */
    private var tts: TextToSpeech? = null

    companion object {
        private const val EXTRA_NOVEL = "extra_novel"
        private const val PREFS = "novel_reader_settings"

        /** 背景主题：背景色、文字色（默认、护眼、夜间、羊皮纸） */
        private val THEMES = listOf(
            Color.parseColor("#FFFFFF") to Color.parseColor("#333333"),
            Color.parseColor("#C7EDCC") to Color.parseColor("#2E3D30"),
            Color.parseColor("#1E1E1E") to Color.parseColor("#AAAAAA"),
            Color.parseColor("#F5E6C8") to Color.parseColor("#5B4636")
        )

        /**
         * The record is sent as a Parcelable extra, which onCreate reads back with
         * getParcelableExtra.
         */
        fun start(context: Context, novel: NovelBookshelfItem) {
            val intent = Intent(context, NovelReaderActivity::class.java)
            intent.putExtra(EXTRA_NOVEL, novel)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNovelReaderEnhancedBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Without a record there is nothing to read, so the activity closes and returns before any
        // setup runs.
        novel = intent.getParcelableExtra(EXTRA_NOVEL) ?: run {
            finish()
            return
        }

        binding.tvNovelTitle.text = novel.artName
        // Seek bar progress is zero-based, with progress p meaning chapter p + 1. A 120-chapter
        // book gets max 119, and a book with no chapters gets 0.
        binding.chapterSeekBar.max = (novel.artPoints - 1).coerceAtLeast(0)
        // Saved colours, size and spacing are applied before the first chapter is requested.
        applySettings()
        setupControls()
        observeViewModel()

        // Opens at the chapter stored on the shelf record.
        viewModel.loadChapter(novel, novel.currentChapter)
    }

    private fun setupControls() {
        binding.readView.onPageChanged = { _, _ -> showPageProgress() }
        // Paging past the end of the last chapter does nothing, because the ViewModel reports that
        // no next chapter exists.
        binding.readView.onNextChapter = { if (viewModel.canGoNext.value == true) viewModel.nextChapter() }
        binding.readView.onPreviousChapter = {
            if (viewModel.canGoPrevious.value == true) {
                // Set only for swipe-back navigation and consumed by the next content emission.
                openAtLastPage = true
                viewModel.previousChapter()
            }
        }
        binding.readView.onCenterClick = {
            val visibility = if (binding.topControlBar.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            binding.topControlBar.visibility = visibility
            binding.bottomControlBar.visibility = visibility
        }

        binding.btnBack.setOnClickListener { finish() }
        // Button navigation leaves openAtLastPage unset, so the previous chapter opens at its
        // first page.
        binding.btnPrevChapter.setOnClickListener { viewModel.previousChapter() }
        binding.btnNextChapter.setOnClickListener { viewModel.nextChapter() }
        // Reloads the chapter shown, or the shelf record's chapter if none has loaded yet.
        binding.btnRefresh.setOnClickListener { viewModel.loadChapter(novel, currentChapter()) }
        binding.btnDownload.setOnClickListener { showDownloadDialog() }
        binding.btnCatalog.setOnClickListener { showCatalog() }
        binding.btnSettings.setOnClickListener { showSettingsDialog() }
        binding.btnThemeSwitch.setOnClickListener {
            // Cycles the theme index modulo THEMES.size, so index 3 wraps to 0.
            prefs.edit().putInt("theme", (prefs.getInt("theme", 0) + 1) % THEMES.size).apply()
            applySettings()
        }
        binding.btnSpeak.setOnClickListener { speakPage() }

        binding.chapterSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // While dragging, only the label follows the thumb; the chapter itself loads on
                // release.
                if (fromUser) binding.tvChapterProgress.text = "第${progress + 1}章 / 共${novel.artPoints}章"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                viewModel.loadChapter(novel, seekBar.progress + 1)
            }
        })
    }

    private fun observeViewModel() {
        viewModel.chapterContent.observe(this) { content ->
            binding.readView.setContent(content, openAtLastPage)
            openAtLastPage = false
        }
        viewModel.currentChapter.observe(this) { chapter ->
            binding.tvChapterInfo.text = "第${chapter}章"
            binding.tvChapterProgress.text = "第${chapter}章 / 共${novel.artPoints}章"
            // This change is made by the code, not the user, so the seek listener's label update
            // is skipped.
            binding.chapterSeekBar.progress = chapter - 1
            showPageProgress()
            // 每读到一章就把进度写回书架
            viewModel.updateReadProgress(novel.artId, chapter)
        }
        viewModel.loading.observe(this) { loading ->
            binding.loadingContainer.visibility = if (loading) View.VISIBLE else View.GONE
        }
        viewModel.error.observe(this) { error: String? ->
            if (error != null) {
                // Clears the flag so a failed backward load does not make a later load open at its
                // last page.
                openAtLastPage = false
                Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
            }
        }
        viewModel.canGoPrevious.observe(this) { binding.btnPrevChapter.isEnabled = it }
        viewModel.canGoNext.observe(this) { binding.btnNextChapter.isEnabled = it }
    }

    /**
     * Falls back to the shelf record's chapter until the ViewModel publishes one.
     */
    private fun currentChapter() = viewModel.currentChapter.value ?: novel.currentChapter

    /**
     * 页码和全书进度（按章数折算）
     */
    private fun showPageProgress() {
        val page = binding.readView.currentPage + 1
        val count = binding.readView.pageCount
        binding.tvPageIndicator.text = "$page/$count"
        // Reading chapter 3 of 10 on page 2 of 4 gives (2 + 0.5) / 10 * 100 = 25.0%.
        // coerceAtLeast(1) keeps a book with zero chapters from dividing by zero.
        val percent = (currentChapter() - 1 + page.toFloat() / count) / novel.artPoints.coerceAtLeast(1) * 100
        binding.tvReadingProgress.text = String.format("%.1f%%", percent.coerceAtMost(100f))
    }

    /**
     * 目录：已缓存的章节带标记，点选跳转
     */
    private fun showCatalog() {
        // Every chapter's cached state is checked in order before the dialog appears. A book with
        // zero chapters gives an empty list.
        lifecycleScope.launch {
            val names = (1..novel.artPoints).map { chapter ->
                val cached = if (viewModel.isChapterCached(novel.artId, chapter)) "（已缓存）" else ""
                "第${chapter}章$cached"
            }
            MaterialAlertDialogBuilder(this@NovelReaderActivity)
                .setTitle("目录")
                .setItems(names.toTypedArray()) { _, which -> viewModel.loadChapter(novel, which + 1) }
                .show()
        }
    }

    /**
     * 下载章节范围（默认从当前章起 10 章），缓存后离线可读
     */
    private fun showDownloadDialog() {
        val dialogBinding = DialogDownloadChaptersBinding.inflate(layoutInflater)
        val start = currentChapter()
        dialogBinding.etStartChapter.setText(start.toString())
        // The default range is ten chapters capped at the end of the book. Starting at 115 of 120
        // gives 115–120.
        dialogBinding.etEndChapter.setText(minOf(start + 9, novel.artPoints).toString())
        MaterialAlertDialogBuilder(this)
            .setTitle("下载章节")
            .setView(dialogBinding.root)
            .setPositiveButton("下载") { _, _ ->
                val from = dialogBinding.etStartChapter.text.toString().toIntOrNull()
                val to = dialogBinding.etEndChapter.text.toString().toIntOrNull()
                // Accepts whole numbers with 1 ≤ from ≤ to ≤ artPoints. A single chapter, where
                // from equals to, is allowed.
                if (from == null || to == null || from < 1 || to < from || to > novel.artPoints) {
                    Toast.makeText(this, "章节范围应在 1-${novel.artPoints} 之间", Toast.LENGTH_SHORT).show()
                } else {
                    downloadChapters(from, to)
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun downloadChapters(from: Int, to: Int) {
        // Not cancelable, so only onComplete or onError closes it.
        val progressDialog: AlertDialog = MaterialAlertDialogBuilder(this)
            .setTitle("下载章节")
            .setMessage("正在下载 0/${to - from + 1}")
            .setCancelable(false)
            .show()
        viewModel.downloadChapters(
            novel, from, to,
            onProgress = { done, total -> progressDialog.setMessage("正在下载 $done/$total") },
            onComplete = {
                progressDialog.dismiss()
                Toast.makeText(this, "下载完成：第${from}-${to}章", Toast.LENGTH_SHORT).show()
            },
            onError = { message ->
                progressDialog.dismiss()
                Toast.makeText(this, "下载失败: $message", Toast.LENGTH_SHORT).show()
            }
        )
    }

    /**
     * 字号 12-32sp、行距 1.0-2.0、背景主题存入设置；亮度只作用于本窗口
     */
    private fun applySettings() {
        // The stored index is always 0–3, because it is written only by the modulo cycle and by
        // the four theme cards.
        val (background, textColor) = THEMES[prefs.getInt("theme", 0)]
        binding.readView.setColors(background, textColor)
        binding.readView.setTextSize(prefs.getInt("font_size", 18).toFloat())
        // A stored 5 gives 1 + 0.5 = 1.5; the default is also 5.
        binding.readView.setLineSpacing(1f + prefs.getInt("line_spacing", 5) / 10f)
    }

    private fun showSettingsDialog() {
        val settings = DialogReaderSettingsBinding.inflate(layoutInflater)
        // Both lists are index-aligned with THEMES: default, eye care, night, parchment.
        val checks = listOf(settings.checkDefault, settings.checkEyeCare, settings.checkNight, settings.checkParchment)
        val cards = listOf(settings.themeDefault, settings.themeEyeCare, settings.themeNight, settings.themeParchment)

        // Re-reads the preferences and refreshes both the dialog widgets and the reader, so every
        // control below ends by calling it or applySettings.
        fun showSettings() {
            val fontSize = prefs.getInt("font_size", 18)
            settings.tvFontSizeValue.text = fontSize.toString()
            // The slider position is size − 12, so 18sp sits at 6, and setFontSize(it + 12)
            // reverses it.
            settings.sliderFontSize.progress = fontSize - 12
            checks.forEachIndexed { i, check -> check.visibility = if (i == prefs.getInt("theme", 0)) View.VISIBLE else View.GONE }
            applySettings()
        }

        fun setFontSize(size: Int) {
            // The clamp makes the +/− buttons stop at 12 and 32 instead of going further.
            prefs.edit().putInt("font_size", size.coerceIn(12, 32)).apply()
            showSettings()
        }

        settings.sliderLineSpacing.progress = prefs.getInt("line_spacing", 5)
        // A negative screenBrightness means the window follows the system setting, and the slider
        // then shows 50.
        settings.sliderBrightness.progress = ((window.attributes.screenBrightness.takeIf { it >= 0 } ?: 0.5f) * 100).toInt()
        settings.switchAutoPage.isChecked = autoPageJob != null
        settings.sliderSpeed.progress = prefs.getInt("auto_page_speed", 5)
        settings.radioGroupVoice.check(if (prefs.getBoolean("male_voice", false)) settings.radioMale.id else settings.radioFemale.id)
        showSettings()

        settings.btnFontDecrease.setOnClickListener { setFontSize(prefs.getInt("font_size", 18) - 1) }
        settings.btnFontIncrease.setOnClickListener { setFontSize(prefs.getInt("font_size", 18) + 1) }
        // onUserProgress ignores changes made by code, so setting the slider in showSettings does
        // not feed back into setFontSize.
        settings.sliderFontSize.setOnSeekBarChangeListener(onUserProgress { setFontSize(it + 12) })
        settings.sliderLineSpacing.setOnSeekBarChangeListener(onUserProgress {
            prefs.edit().putInt("line_spacing", it).apply()
            applySettings()
        })
        settings.sliderBrightness.setOnSeekBarChangeListener(onUserProgress {
            // Slider position 0 is raised to 1, so the lowest brightness written is 0.01.
            window.attributes = window.attributes.apply { screenBrightness = it.coerceAtLeast(1) / 100f }
        })
        cards.forEachIndexed { i, card ->
            card.setOnClickListener {
                prefs.edit().putInt("theme", i).apply()
                showSettings()
            }
        }
        settings.switchAutoPage.setOnCheckedChangeListener { _, checked -> setAutoPage(checked) }
        settings.sliderSpeed.setOnSeekBarChangeListener(onUserProgress {
            prefs.edit().putInt("auto_page_speed", it).apply()
            // A speed change restarts the loop with the new delay only if auto-paging is already
            // on.
            if (autoPageJob != null) setAutoPage(true)
        })
        settings.radioGroupVoice.setOnCheckedChangeListener { _, checkedId ->
            prefs.edit().putBoolean("male_voice", checkedId == settings.radioMale.id).apply()
        }

        MaterialAlertDialogBuilder(this)
            .setTitle("阅读设置")
            .setView(settings.root)
            .setPositiveButton("完成", null)
            .show()
    }

    /**
     * Wraps a callback so it runs only for changes made by the user, and leaves both touch
     * callbacks empty.
     */
    private fun onUserProgress(onChange: (Int) -> Unit) = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (fromUser) onChange(progress)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}
        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    }

    /**
     * 自动翻页：速度 0-10 对应每页 30 秒到 5 秒
     */
    private fun setAutoPage(enabled: Boolean) {
        // Cancelling first keeps at most one paging loop alive.
        autoPageJob?.cancel()
        // Launched in lifecycleScope, so the loop also ends when the activity is destroyed.
        autoPageJob = if (!enabled) null else lifecycleScope.launch {
            while (true) {
                // Speed 5 gives 30 − 12.5 = 17.5, truncated to 17 before multiplying, so 17000 ms.
                // Speed 10 gives 5 s and speed 0 gives 30 s.
                delay((30 - prefs.getInt("auto_page_speed", 5) * 2.5f).toLong() * 1000)
                binding.readView.nextPage()
            }
        }
    }

    /**
     * 朗读当前页；男声、女声以音调区分
     */
    private fun speakPage() {
        val text = binding.readView.pageText
        val engine = tts
        if (engine != null) {
            // Pitch is set before every speak so a voice change applies from the next page.
            engine.setPitch(if (prefs.getBoolean("male_voice", false)) 0.8f else 1.2f)
            // QUEUE_FLUSH drops anything still being spoken from an earlier page.
            engine.speak(text, TextToSpeech.QUEUE_FLUSH, null, "page")
            return
        }
        // On the first tap the engine is created, and its init callback calls speakPage again,
        // which now takes the branch above. The field stays assigned even when initialisation
        // fails.
        tts = TextToSpeech(this) { status ->
            if (status == TextToSpeech.SUCCESS) speakPage()
            else Toast.makeText(this, "朗读不可用", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroy() {
        // Releases the speech engine before the activity goes away.
        tts?.shutdown()
        super.onDestroy()
    }
}
