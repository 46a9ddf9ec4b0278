package com.example.awyy1.ui.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.example.awyy1.App
import com.example.awyy1.R
import com.example.awyy1.databinding.DialogDownloadMenuBinding
import com.example.awyy1.ui.adapter.DownloadPagerAdapter
import com.example.awyy1.ui.dialog.AddDownloadDialog
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import java.io.File

/**
 * 下载记录：“下载中”与“已下载”两页，菜单里新建任务、查看目录、清空记录
 */
class DownloadRecordsActivity : AppCompatActivity() {

    private lateinit var viewPager: ViewPager2

    private val app get() = application as App

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download_records)

        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }

        viewPager = findViewById(R.id.viewPager)
        viewPager.adapter = DownloadPagerAdapter(this, app.getUserDataManager(), app.getVideoDownloadManager())
        TabLayoutMediator(findViewById<TabLayout>(R.id.tabLayout), viewPager) { tab, position ->
            tab.text = if (position == 0) "下载中" else "已下载"
        }.attach()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_download, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_menu) {
            showMenuDialog()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showMenuDialog() {
        val dialog = BottomSheetDialog(this)
        val menuBinding = DialogDownloadMenuBinding.inflate(layoutInflater)
        dialog.setContentView(menuBinding.root)
        menuBinding.menuNewTask.setOnClickListener { dialog.dismiss(); showNewTaskDialog() }
        menuBinding.menuViewDirectory.setOnClickListener { dialog.dismiss(); showDirectories() }
        menuBinding.menuClearList.setOnClickListener { dialog.dismiss(); confirmClear(deleteFiles = false) }
        menuBinding.menuClearAll.setOnClickListener { dialog.dismiss(); confirmClear(deleteFiles = true) }
        menuBinding.btnCancel.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * 新任务交给迅雷下载管理器，随后切到“下载中”页看进度
     */
    private fun showNewTaskDialog() {
        AddDownloadDialog.show(this) { url, title ->
            app.getVideoDownloadManager().createDownloadTask(url, title, onSuccess = { viewPager.currentItem = 0 })
        }
    }

    private fun showDirectories() {
        val dirs = app.getUserDataManager().getDownloadRecords().mapNotNull { File(it.filePath).parent }.distinct()
        MaterialAlertDialogBuilder(this)
            .setTitle("下载目录")
            .setMessage(if (dirs.isEmpty()) "暂无下载" else dirs.joinToString("\n"))
            .setPositiveButton("确定", null)
            .show()
    }

    /**
     * 清空下载记录；deleteFiles 时先取消任务并删除文件。两页随后重建以显示空列表。
     */
    private fun confirmClear(deleteFiles: Boolean) {
        MaterialAlertDialogBuilder(this)
            .setTitle("确认清空")
            .setMessage(if (deleteFiles) "清空全部下载记录并删除文件？" else "清空下载列表？已下载的文件保留")
            .setPositiveButton("清空") { _, _ ->
                if (deleteFiles) {
                    app.getUserDataManager().getDownloadRecords().forEach {
                        app.getVideoDownloadManager().cancelDownloadV2(it.contentId)
                        File(it.filePath).delete()
                    }
                }
                app.getUserDataManager().clearAllDownloadRecords()
                recreate()
            }
            .setNegativeButton("取消", null)
            .show()
    }
}
