/*
 * Tests PublishContentDialog on a bare activity against a per-test StubServer, with a 5000-byte
 * file as the video. The publish helper shows the dialog, types a title, answers the video picker
 * with the file and taps publish. The logged-in test gives the metadata retriever a first frame
 * and saves a real login. It then decrypts the stored media with the item's key and IV and
 * compares the result with the original bytes, and checks the cover's type. The logged-out test
 * expects a login prompt and no upload.
 */
package com.example.awyy1.ui.dialog

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Base64
import androidx.appcompat.app.AppCompatActivity
import com.example.awyy1.App
import com.example.awyy1.R
import com.example.awyy1.data.remote.ApiClient
import com.example.awyy1.waitUntil
import java.io.File
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import stubserver.StubServer
import stubserver.UserContentRoutes

/** Publish job: PublishContentDialog uploads the picked video (encrypted) and its first frame, then stores the item. */
@RunWith(RobolectricTestRunner::class)
class PublishContentDialogTest {
    private val server = StubServer.start()
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    /**
     * The bytes are 0, 1, …, 255 repeated, so a decryption that misplaces any block fails the
     * comparison.
     */
    private val video = File(activity.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(5000) { it.toByte() }) }

    @After
    fun stop() = server.stop()

    /** Opens the dialog, types a title, picks [video] through the picker and taps publish. */
    private fun publish(): PublishContentDialog {
        val dialog = PublishContentDialog.newInstance().also { it.show(activity.supportFragmentManager, "publish") }
        // The binding is only usable once the fragment's view exists.
        waitUntil(stepMs = 0) { dialog.view != null }
        dialog.binding.etTitle.setText("我的短片")
        dialog.binding.btnUploadVideo.performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        // The picker result is delivered to the activity, which is expected to hand it to the
        // dialog.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(video)))
        dialog.binding.btnPublish.performClick()
        return dialog
    }

    @Test
    fun loggedInPublishUploadsTheEncryptedVideoAndItsCoverAndStoresTheItem() {
        // Registers an 8x8 frame at time 0 for this file's data source so that the dialog's frame
        // grab returns a bitmap to use as the cover.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(activity, Uri.fromFile(video)), 0,
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
        // Logs in over the real user-content service and saves the result into the app's
        // UserDataManager, so the dialog sees a logged-in user with a valid token.
        val user = runBlocking { ApiClient.userContentService.login("alice", "alice123").body()!!.data!! }
        (activity.application as App).userDataManager.saveUserInfo(user.userId, user.username, user.token)

        publish()
        waitUntil(stepMs = 0) { ShadowToast.getTextOfLatestToast() == "发布成功！" }
        @Suppress("UNCHECKED_CAST") val items = server.state["userContents"] as List<UserContentRoutes.Item>
        @Suppress("UNCHECKED_CAST") val files = server.state["userContentFiles"] as Map<String, Pair<ByteArray, String>>
        val item = items.last()
        // The new item must be a video owned by alice with status 0.
        assertEquals(listOf("我的短片", "video", "alice", "0"), listOf(item.title, item.content_type, item.username, item.status.toString()))
        // Files are stored under the part of the URL after "/uploads/", so this maps the item's
        // URL back to the stored bytes.
        val media = files.getValue(item.media_urls.substringAfter("/uploads/")).first
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
            // The flag 0 is Base64.DEFAULT, and AES/CBC with PKCS5 padding has to match how the
            // dialog encrypted the video.
            init(Cipher.DECRYPT_MODE, SecretKeySpec(Base64.decode(item.encryption_key, 0), "AES"), IvParameterSpec(Base64.decode(item.encryption_iv, 0)))
        }
        assertArrayEquals(video.readBytes(), cipher.doFinal(media))
        // The cover is stored with the image/webp content type.
        assertEquals("image/webp", files.getValue(item.cover_url!!.substringAfter("/uploads/")).second)
    }

    @Test
    fun publishingLoggedOutAsksToLogIn() {
        val dialog = publish()
        // Read with no wait, so the login check happens at once on the click.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
        // The publish button stays enabled so that the user can try again after logging in.
        assertTrue(dialog.binding.btnPublish.isEnabled)
        // No upload or .php request may be made while logged out.
        assertTrue(server.requests.none { it.contains("upload") || it.contains(".php") })
    }
}
