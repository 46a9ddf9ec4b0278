/*
 * Shows one catalogue item that arrives as JSON: its poster, its title, a collapsible synopsis, a
 * row of source chips and a paged grid of episodes. onCreate decodes the item and fills in the
 * header. It then parses the play-from and play-url strings into a list of source names and a list
 * of episode groups, which are read by the same index, builds the chips and selects source 0.
 * Tapping a chip rebuilds the pager for that source. Tapping an episode opens the player with
 * currentSourceIndex and the episode's position in the full, unpaged list.
 */
package com.example.awyy1.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import com.bumptech.glide.Glide
import com.example.awyy1.R
import com.example.awyy1.data.remote.model.VodItem
import com.example.awyy1.databinding.ActivityMovieDetailBinding
import com.example.awyy1.ui.adapter.EpisodePagerAdapter
import com.example.awyy1.ui.player.PlayerActivity
import com.example.awyy1.utils.MacCmsParser
import com.google.android.material.chip.Chip
import com.google.gson.Gson
import androidx.appcompat.app.AppCompatActivity

class DetailActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMovieDetailBinding
    private lateinit var currentVodItem: VodItem
    /**
     * Holds one inner list per source, in the order MacCmsParser returns them. The first element
     * of each pair is the name that the episode callback matches against.
     */
    private lateinit var episodeGroups: List<List<Pair<String, String>>>
    private lateinit var sourceNames: List<String>
    /**
     * Set only by switchToSource and read when an episode is tapped, so it must always name the
     * source whose pager is showing.
     */
    var currentSourceIndex: Int = 0
    private var fullBlurbText: String = ""
    private var isBlurbExpanded = false

    companion object {
        private const val EXTRA_VOD_JSON = "EXTRA_VOD_JSON"
        private const val EXTRA_AUTO_OPEN_PICKER = "AUTO_OPEN_PICKER"

        /**
         * The whole item travels as one Gson string extra, and onCreate decodes it back into a
         * VodItem.
         */
        fun intent(context: Context, vodItem: VodItem, autoOpenPicker: Boolean = false): Intent {
            val vodJson = Gson().toJson(vodItem)
            return Intent(context, DetailActivity::class.java).apply {
                putExtra(EXTRA_VOD_JSON, vodJson)
                putExtra(EXTRA_AUTO_OPEN_PICKER, autoOpenPicker)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMovieDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 绑定返回按钮点击事件
        binding.btnBack.setOnClickListener {
            finish()
        }

        val vodJson = intent.getStringExtra(EXTRA_VOD_JSON)
        // Closing here, before any lateinit field is assigned, keeps the rest of onCreate from
        // touching uninitialised state.
        if (vodJson.isNullOrEmpty()) {
            finish()
            return
        }
        currentVodItem = Gson().fromJson(vodJson, VodItem::class.java)

        // 更新UI
        Glide.with(this)
            .load(currentVodItem.vodPic?.replace("&amp;", "&"))
            .placeholder(R.drawable.ic_placeholder)
            .error(R.drawable.ic_placeholder)
            .into(binding.ivPoster)
        binding.tvTitle.text = currentVodItem.vodName
        setupBlurb(currentVodItem.vodBlurb)

        // 设置选集列表和源
        sourceNames = MacCmsParser.parseSourceNames(currentVodItem.vodPlayFrom)
        episodeGroups = MacCmsParser.parseEpisodeGroups(currentVodItem.vodPlayUrl)

        setupSourceButtons()

        // If there are no source names, no source is selected and the pager stays empty, even when
        // episode groups exist.
        if (sourceNames.isNotEmpty()) {
            switchToSource(0)
        }
    }

    fun startPlayer(sourceIndex: Int, episodeIndex: Int) {
        val intent = PlayerActivity.intentWithEpisode(
            context = this,
            vodItem = currentVodItem,
            sourceIndex = sourceIndex,
            episodeIndex = episodeIndex,
            autoPlay = true
        )
        startActivity(intent)
    }



    private fun setupBlurb(blurb: String?) {
        if (blurb.isNullOrEmpty()) {
            binding.tvBlurb.visibility = View.GONE
            return
        }

        // 解析HTML并存储完整文本
        fullBlurbText = android.text.Html.fromHtml(blurb, android.text.Html.FROM_HTML_MODE_LEGACY).toString().trim()

        // 初始状态：最多显示4行
        binding.tvBlurb.maxLines = 4
        binding.tvBlurb.text = fullBlurbText

        // 检查文本是否超过4行，如果超过则显示省略号
        binding.tvBlurb.post {
            // lineCount is only valid after layout, hence the post. Only text longer than 4 lines
            // gets the trailing " ..." and the tap-to-expand listener.
            if (binding.tvBlurb.lineCount > 4) {
                binding.tvBlurb.text = "$fullBlurbText ..."
                binding.tvBlurb.setOnClickListener {
                    toggleBlurb()
                }
            }
        }
    }

    private fun toggleBlurb() {
        // Flips between unlimited lines showing the plain text and 4 lines with " ..." appended,
        // matching the collapsed state set in setupBlurb.
        isBlurbExpanded = !isBlurbExpanded
        if (isBlurbExpanded) {
            binding.tvBlurb.maxLines = Integer.MAX_VALUE
            binding.tvBlurb.text = fullBlurbText
        } else {
            binding.tvBlurb.maxLines = 4
            binding.tvBlurb.text = "$fullBlurbText ..."
        }
    }

    private fun setupSourceButtons() {
        binding.chipGroupSources.removeAllViews()

        val chipCount = sourceNames.size
        for (i in 0 until chipCount) {
            val chip = layoutInflater.inflate(R.layout.item_source_chip, binding.chipGroupSources, false) as Chip
            chip.text = sourceNames[i]
            chip.isCheckable = true
            // Chip 0 starts checked to match the switchToSource(0) call in onCreate.
            chip.isChecked = (i == 0)

            chip.setOnClickListener {
                switchToSource(i)
                updateSourceButtonStates(i)
            }

            binding.chipGroupSources.addView(chip)
        }

        updateSourceButtonStates(0)
    }

    private fun switchToSource(sourceIndex: Int) {
        // A chip whose index has no matching episode group is ignored, for example when the
        // play-from string lists more sources than the play-url string provides.
        if (sourceIndex < 0 || sourceIndex >= episodeGroups.size) return

        currentSourceIndex = sourceIndex
        val episodes = episodeGroups[sourceIndex]

        // 分页逻辑
        val paginatedEpisodes = paginateEpisodes(episodes)

        // 创建新的ViewPager2 Adapter
        val pagerAdapter = EpisodePagerAdapter(this, paginatedEpisodes) { episodeName, _ ->
            // 根据episodeName找到真实的索引
            val realIndex = episodes.indexOfFirst { it.first == episodeName }
            // The pager's own index argument is unused. The first pair with this name in the
            // unpaged list gives the absolute index, so duplicate names always open the earliest
            // one.
            if (realIndex != -1) {
                startPlayer(currentSourceIndex, realIndex)
            }
        }
        binding.viewPager.adapter = pagerAdapter

        // 更新范围文本
        updateRangeText(paginatedEpisodes)

        // 回到第一页
        binding.viewPager.setCurrentItem(0, false)
    }

    private fun updateSourceButtonStates(selectedIndex: Int) {
        val chipGroup = binding.chipGroupSources
        // Casting every child assumes the group holds only the chips added in setupSourceButtons.
        for (i in 0 until chipGroup.childCount) {
            val chip = chipGroup.getChildAt(i) as Chip
            chip.isChecked = (i == selectedIndex)
        }
    }

    private fun updateRangeText(paginatedEpisodes: List<List<Pair<String, String>>>) {
        // Counts episodes across all pages, so 120 episodes show "共 120 集". An empty source hides
        // the label.
        val totalEpisodes = paginatedEpisodes.flatten().size
        if (totalEpisodes > 0) {
            binding.tvEpisodeRange.text = "共 $totalEpisodes 集"
            binding.tvEpisodeRange.visibility = View.VISIBLE
        } else {
            binding.tvEpisodeRange.visibility = View.GONE
        }
    }

    private fun paginateEpisodes(episodes: List<Pair<String, String>>): List<List<Pair<String, String>>> {
        val pageSize = 50 // 每页50集
        // Page starts step by 50. For 120 episodes the starts are 0, 50 and 100, giving pages of
        // 50, 50 and 20. An empty list yields no pages.
        return (0 until episodes.size step pageSize).map { start ->
            episodes.slice(start until minOf(start + pageSize, episodes.size))
        }
    }
}
