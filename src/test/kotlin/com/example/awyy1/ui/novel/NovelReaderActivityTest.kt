/*
 * Robolectric tests of NovelReaderActivity with the StandInServer rule, reached the way a user
 * gets there. The novel is put on the bookshelf through NovelRepository, NovelDetailActivity is
 * started from a bare host activity, and the intent from its start button builds the reader. The
 * same repository, over the App's database, is then queried for saved chapter progress and for
 * which chapters are cached. The server's request log shows which chapters came from the cache.
 */
package com.example.awyy1.ui.novel

import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.example.awyy1.App
import com.example.awyy1.R
import com.example.awyy1.StandInServer
import com.example.awyy1.waitUntil
import com.example.awyy1.data.model.NovelItem
import com.example.awyy1.data.remote.ApiClient
import com.example.awyy1.data.repository.NovelRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The reader: chapter texts from the chapter host, chapter switching, progress on the bookshelf, the chapter cache. */
@RunWith(RobolectricTestRunner::class)
class NovelReaderActivityTest {
    @get:Rule
    val server = StandInServer()
    /**
     * A getter, so each use reads the Application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication() as App
    /**
     * lazy delays building the repository until its first use in a test or in read, when the App
     * and its database exist.
     */
    private val repository by lazy { NovelRepository(ApiClient.userContentService, app.dbHelper) }

    @Before
    fun setUp() = forgetEarlierApps()

    /** Novel 502 of the stand-in's data: 6 chapters. */
    private val novel = NovelItem(502, 22, "剑影长歌", "Jianyingchangge", "", null, "作者乙", "已完结", 37, 2, 6, null, null, null)

    /** Opens [item]'s detail screen (after putting it on the bookshelf when [shelved]) and starts reading there. */
    private fun read(item: NovelItem, shelved: Boolean = true): NovelReaderActivity {
        // Shelving first gives the detail screen saved progress, so its start button changes to
        // the continue-reading text.
        if (shelved) runBlocking { repository.addToBookshelf(item) }
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        NovelDetailActivity.start(host, item)
        val detail = Robolectric.buildActivity(NovelDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val start = detail.findViewById<Button>(R.id.btnStartReading)
        // Waiting for that text ensures the detail screen has read the shelf entry before the tap;
        // an unshelved novel skips the wait.
        if (shelved) waitUntil { start.text.startsWith("继续阅读") }
        start.performClick()
        // The reader is built from the intent the start button produced, so it gets the same
        // extras the app would pass.
        return Robolectric.buildActivity(NovelReaderActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
    }

    private fun NovelReaderActivity.readView() = findViewById<ReadView>(R.id.readView)

    @Test
    fun readsNextChapterKeepsProgressAndCaches() {
        val reader = read(novel)
        waitUntil { reader.readView().text.startsWith("第1章 启程") }

        reader.findViewById<View>(R.id.btnNextChapter).performClick()
        waitUntil { reader.readView().text.startsWith("第2章 风起") }
        // The test waits until the shelf's currentChapter reaches 2, since saving the progress is
        // not immediate.
        waitUntil { runBlocking { repository.getBookshelfItem(502)!!.currentChapter } == 2 }
        assertTrue(runBlocking { repository.isChapterCached(502, 1) && repository.isChapterCached(502, 2) })

        reader.findViewById<View>(R.id.btnPrevChapter).performClick()
        waitUntil { reader.readView().text.startsWith("第1章 启程") }
        assertEquals(1, server.it.requests.count { it.endsWith("/1.txt") }) // the second time from the cache
    }

    @Test
    fun downloadsARangeOfChapters() {
        val reader = read(novel)
        waitUntil { reader.readView().text.isNotEmpty() }

        reader.findViewById<View>(R.id.btnDownload).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Chapters 3 to 5, both ends included, are requested; chapter 1 is already cached from
        // opening the reader.
        dialog.findViewById<EditText>(R.id.etStartChapter)!!.setText("3")
        dialog.findViewById<EditText>(R.id.etEndChapter)!!.setText("5")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "下载完成：第3-5章" }

        val cached = runBlocking { (1..6).map { repository.isChapterCached(502, it) } }
        // Chapter 1 is cached from reading and chapters 3 to 5 from the download; chapters 2 and 6
        // stay uncached.
        assertEquals(listOf(true, false, true, true, true, false), cached)
    }

    @Test
    fun missingChapterShowsTheErrorAndKeepsThePage() {
        val reader = read(novel.copy(artPoints = 7)) // the list names a 7th chapter the chapter host lacks
        waitUntil { reader.readView().text.startsWith("第1章") }

        reader.findViewById<View>(R.id.btnCatalog).performClick()
        waitUntil { ShadowDialog.getLatestDialog() != null }
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 6, 6)
        waitUntil { ShadowToast.getTextOfLatestToast()?.startsWith("加载章节失败") == true }

        // The failure toast includes the HTTP status 404.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("404"))
        assertEquals(View.GONE, reader.findViewById<View>(R.id.loadingContainer).visibility)
        assertTrue(reader.readView().text.startsWith("第1章"))
        // Progress stays at chapter 1 because the failed load never replaced the page.
        assertEquals(1, runBlocking { repository.getBookshelfItem(502)!!.currentChapter })
    }
}
