package com.example.awyy1.ui.gallery

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import androidx.viewpager2.widget.ViewPager2
import com.example.awyy1.App
import com.example.awyy1.R
import com.example.awyy1.data.remote.ApiClient
import com.example.awyy1.waitOnMain
import com.github.chrisbanes.photoview.PhotoView
import org.junit.After
import org.junit.Assert.assertEquals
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

/** Job 13, the detail: art detail -> image-list scripts -> pager of (old-style) images -> like, favourite, download. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GalleryDetailActivityTest {
    private lateinit var server: StubServer

    @Before
    fun start() {
        server = StubServer.start()
        ApiClient.switchDataSource("source_aw")
    }

    @After
    fun stop() {
        ApiClient.switchDataSource("source_sx")
        server.stop()
    }

    private fun open(artId: Int) = Robolectric.buildActivity(GalleryDetailActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), GalleryDetailActivity::class.java).putExtra("ART_ID", artId)).setup().get()

    /** Whether [pixel] has the colour of the stand-in's plain image behind [url] (to RGB 565 precision). */
    private fun isColourOf(pixel: Int?, url: String): Boolean =
        ArtRoutes.image(URI(url).path).let { pixel != null && (BitmapFactory.decodeByteArray(it, 0, it.size).getPixel(5, 5) xor pixel) and 0xF8FCF8 == 0 }

    private fun shownPixel(activity: GalleryDetailActivity): Int? {
        val pager = activity.findViewById<ViewPager2>(R.id.viewPager)
        val photo = (pager.getChildAt(0) as? androidx.recyclerview.widget.RecyclerView)?.getChildAt(0)?.findViewById<PhotoView>(R.id.photoView)
        return (photo?.drawable as? BitmapDrawable)?.bitmap?.getPixel(5, 5)
    }

    @Test
    fun theImageListsAreDecodedAndThePlainAndOldStyleImagesShown() {
        val plain = open(3003)  // four scripts of four plain images: three at once, the fourth after
        assertTrue(waitOnMain { plain.imageUrls.size == 16 })
        assertEquals("http://${StubServer.HOST}:8082/media/artimg/3003/4_4.png", plain.imageUrls.last())
        assertTrue(waitOnMain { isColourOf(shownPixel(plain), plain.imageUrls[0]) })
        assertEquals("1/16", plain.findViewById<TextView>(R.id.pageIndicator).text)

        val oldStyle = open(3002)  // art_pic_screenshot "1": images behind 123 filler bytes
        assertTrue(waitOnMain { oldStyle.imageUrls.size == 2 })
        assertTrue(waitOnMain { isColourOf(shownPixel(oldStyle), oldStyle.imageUrls[0]) })
        assertTrue((RuntimeEnvironment.getApplication() as App).getUserDataManager().getWatchHistory().any { it.contentId == "3002" })
    }
}
