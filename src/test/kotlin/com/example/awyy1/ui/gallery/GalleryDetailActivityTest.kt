/*
 * Tests GalleryDetailActivity with ApiClient switched to source_aw against a per-test StubServer,
 * with native graphics so images really decode. Opening an art id loads its detail and image-list
 * scripts and fills imageUrls. A helper then compares a pixel of the first shown page with the
 * server's source image at RGB 565 precision. Other tests save one image and all images through
 * the download dialog, which Robolectric's content resolver captures. They also cover a broken
 * list, a missing art, the like count and a favourite being stored and removed.
 */
package com.example.awyy1.ui.gallery

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import androidx.appcompat.app.AlertDialog
import androidx.viewpager2.widget.ViewPager2
import com.example.awyy1.App
import com.example.awyy1.R
import com.example.awyy1.data.remote.ApiClient
import com.example.awyy1.waitUntil
import com.github.chrisbanes.photoview.PhotoView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.ArtRoutes
import stubserver.StubServer
import java.io.ByteArrayOutputStream
import java.net.URI
import java.time.Duration

/** Gallery detail: art detail -> image-list scripts -> pager of (old-style) images -> like, favourite, download. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GalleryDetailActivityTest {
    private lateinit var server: StubServer

    @Before
    fun start() {
        server = StubServer.start()
        // ApiClient's source is global, so it is switched here and switched back in stop() to keep
        // other tests on source_sx.
        ApiClient.switchDataSource("source_aw")
    }

    @After
    fun stop() {
        ApiClient.switchDataSource("source_sx")
        server.stop()
    }

    /**
     * A new activity each call, so two screens opened in one test keep their own state.
     */
    private fun open(artId: Int) = Robolectric.buildActivity(GalleryDetailActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), GalleryDetailActivity::class.java).putExtra("ART_ID", artId)).setup().get()

    /** Whether [pixel] has the colour of the stand-in's plain image behind [url] (to RGB 565 precision). */
    private fun isColourOf(pixel: Int?, url: String): Boolean =
        ArtRoutes.image(URI(url).path).let { pixel != null && (BitmapFactory.decodeByteArray(it, 0, it.size).getPixel(5, 5) xor pixel) and 0xF8FCF8 == 0 }

    /**
     * Reads pixel (5, 5) of the first page's PhotoView through ViewPager2's inner RecyclerView. It
     * returns null until a bitmap is shown, so the waits keep polling.
     */
    private fun shownPixel(activity: GalleryDetailActivity): Int? {
        val pager = activity.findViewById<ViewPager2>(R.id.viewPager)
        val photo = (pager.getChildAt(0) as? androidx.recyclerview.widget.RecyclerView)?.getChildAt(0)?.findViewById<PhotoView>(R.id.photoView)
        return (photo?.drawable as? BitmapDrawable)?.bitmap?.getPixel(5, 5)
    }

    @Test
    fun theImageListsAreDecodedAndThePlainAndOldStyleImagesShown() {
        val plain = open(3003)  // four scripts of four plain images: three at once, the fourth after
        // 16 is the four scripts times four images each.
        waitUntil(stepMs = 0) { plain.imageUrls.size == 16 }
        assertEquals("http://${StubServer.HOST}:8082/media/artimg/3003/4_4.png", plain.imageUrls.last())
        waitUntil(stepMs = 0) { isColourOf(shownPixel(plain), plain.imageUrls[0]) }
        assertEquals("1/16", plain.findViewById<TextView>(R.id.pageIndicator).text)

        val oldStyle = open(3002)  // art_pic_screenshot "1": images behind 123 filler bytes
        waitUntil(stepMs = 0) { oldStyle.imageUrls.size == 2 }
        waitUntil(stepMs = 0) { isColourOf(shownPixel(oldStyle), oldStyle.imageUrls[0]) }
        assertTrue(app().getUserDataManager().getWatchHistory().any { it.contentId == "3002" })
    }

    private fun app() = RuntimeEnvironment.getApplication() as App

    /** Opens the download dialog and picks option [which]. */
    private fun download(activity: GalleryDetailActivity, which: Int) {
        activity.findViewById<View>(R.id.btnDownload).performClick()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        list.performItemClick(null, which, which.toLong())
    }

    @Test
    fun oneImageAndAllImagesAreDecryptedAndSavedToPictures() {
        val resolver = shadowOf(RuntimeEnvironment.getApplication().contentResolver)
        // Registers capture streams for MediaStore image URIs ending in 1 to 3, expecting the
        // three inserts to get those ids in order.
        val saved = (1..3).map { n -> ByteArrayOutputStream().also { resolver.registerOutputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/$n"), it) } }
        val activity = open(3002)
        waitUntil(stepMs = 0) { activity.imageUrls.size == 2 }

        download(activity, 0)
        waitUntil(stepMs = 0) { ShadowToast.getTextOfLatestToast() == "下载成功！" }
        download(activity, 1)
        // Allows 20 seconds, longer than the default wait, for downloading and decoding both
        // images.
        waitUntil(20000, 0) { ShadowToast.getTextOfLatestToast() == "下载完成: 2/2" }

        val values = resolver.insertStatements.map { it.contentValues }
        // The single download saves image 1, and then the all-images download saves images 1 and
        // 2.
        assertEquals(listOf("海岸落日_1.jpg", "海岸落日_1.jpg", "海岸落日_2.jpg"), values.map { it.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) })
        assertTrue(values.all { it.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) == "Pictures/MacCMS/Pictures" })
        // Maps each captured stream to its source image: streams 0 and 1 hold image 0, stream 2
        // holds image 1.
        listOf(0, 0, 1).forEachIndexed { i, image ->
            val jpeg = BitmapFactory.decodeByteArray(saved[i].toByteArray(), 0, saved[i].size())
            assertTrue(isColourOf(jpeg.getPixel(5, 5), activity.imageUrls[image]))
        }
    }

    @Test
    fun aBrokenImageListLeavesNoImagesAndAMissingArtClosesTheScreen() {
        // Every image-list script now returns the same value, which cannot be decoded into URLs.
        server.routePrefix("/media/artjs/") { StubServer.text(200, "var urls=\"~~~#%%%\";") }
        val activity = open(3001)
        // With no images to wait for, the watch-history entry shows that loading has run its
        // course.
        waitUntil(stepMs = 0) { app().getUserDataManager().getWatchHistory().any { it.contentId == "3001" } }
        assertEquals(0, activity.findViewById<ViewPager2>(R.id.viewPager).adapter!!.itemCount)
        activity.findViewById<View>(R.id.btnDownload).performClick()
        assertEquals("没有可下载的图片", ShadowToast.getTextOfLatestToast())

        // An art id the server does not have makes the screen close with the failure toast.
        val missing = open(3999)
        waitUntil(stepMs = 0) { missing.isFinishing }
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aLikeCountsOnScreenAndTheFavouriteIsStoredAndRemoved() {
        val activity = open(3002)
        val likes = activity.findViewById<TextView>(R.id.tvLikeCount)
        // The initial count comes from the art's detail, so the test waits for it to load.
        waitUntil(stepMs = 0) { likes.text == "7" }
        activity.findViewById<View>(R.id.btnLike).performClick()
        // The like updates the count right away, without waiting for the server.
        assertEquals("8", likes.text)

        val users = app().getUserDataManager()
        activity.findViewById<View>(R.id.btnFavoriteContainer).performClick()
        // Runs main-looper work posted up to one second ahead, so the favourite is stored before
        // it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val favourite = users.getFavorite("3002")!!
        // The favourite stores the title, the type id, the first image-list script URL and the
        // decryption type.
        assertEquals(listOf("海岸落日", "22", "http://${StubServer.HOST}:8082/media/artjs/3002/1.js", "1"),
            listOf(favourite.title, favourite.tId, favourite.playUrls, favourite.decryptionType))
        activity.findViewById<View>(R.id.btnFavoriteContainer).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // A second tap removes the stored favourite.
        assertFalse(users.isFavorite("3002"))
    }
}
