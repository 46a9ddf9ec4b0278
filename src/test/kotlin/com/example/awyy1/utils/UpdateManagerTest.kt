/*
 * Opens SplashActivity with an update offer placed in the test server's config, then works the
 * AlertDialog that appears. HostPackageManager makes signature checks work on the JVM. Before each
 * test, the installed package gets the signers of a test APK. Each downloaded APK's signers are
 * then read from its JAR signature, so an archive signed with the same key passes
 * hasSigningCertificate and any other does not. offerAndOpenSplash must be given the offer before
 * the splash starts, because it sets the config, launches the splash and waits for the dialog.
 */
package com.example.awyy1.utils

import android.app.ApplicationPackageManager
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.content.pm.SigningInfo
import androidx.appcompat.app.AlertDialog
import com.example.awyy1.StandInServer
import com.example.awyy1.launch
import com.example.awyy1.ui.activity.ActivationActivity
import com.example.awyy1.ui.activity.SplashActivity
import com.example.awyy1.followNextScreen
import com.example.awyy1.waitUntil
import java.io.File
import java.util.jar.JarFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowApplicationPackageManager
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSigningInfo
import org.robolectric.shadows.ShadowToast
import stubserver.AppConfigRoutes

/**
 * Update check at start: the stand-in's config offers version 1.1 (forced or optional), the splash shows the
 * dialog, the app downloads the APK from the stand-in and installs it only when it is signed like the app.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [UpdateManagerTest.HostPackageManager::class])
class UpdateManagerTest {
    @get:Rule val server = StandInServer()
    private val context = RuntimeEnvironment.getApplication()

    /**
     * The host's package manager. Robolectric's collects no certificates from an archive (the framework's verifiers
     * need Android's natives) and answers no hasSigningCertificate; this one does both as a device does: the APK's
     * JAR signature verified by the JDK, compared with the installed app's certificates.
     */
    @Implements(value = ApplicationPackageManager::class, isInAndroidSdk = false)
    class HostPackageManager : ShadowApplicationPackageManager() {
        @Implementation
        override fun getPackageArchiveInfo(path: String, flags: Int): PackageInfo? {
            // Robolectric's own parse supplies the package fields. It is called with flags 0, so
            // it never tries to collect certificates itself.
            val info = super.getPackageArchiveInfo(path, 0) ?: return null
            // Certificates are attached only when they are asked for. An unsigned archive then
            // makes the whole lookup return null.
            if (flags and PackageManager.GET_SIGNING_CERTIFICATES != 0) info.signingInfo = signingInfo(File(path)) ?: return null
            return info
        }

        // Compares raw certificate bytes with the package's full signing history. An unknown
        // package or one without signing info gives false, and type is not consulted.
        @Implementation
        protected fun hasSigningCertificate(packageName: String, certificate: ByteArray, type: Int): Boolean =
            getInternalMutablePackageInfo(packageName)?.signingInfo?.signingCertificateHistory.orEmpty()
                .any { it.toByteArray().contentEquals(certificate) }
    }

    @Before
    fun installTheAppSignedWithItsKey() {
        // This is the same file name as the APK that the forced-update test expects to be
        // downloaded.
        val signedLikeTheApp = File(javaClass.getResource("/stubdata/app/awyy1-1.1.apk")!!.toURI())
        // The internal package info is changed in place, which is what the overridden
        // hasSigningCertificate later reads.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).signingInfo = signingInfo(signedLikeTheApp)
    }

    @Test
    fun forcedUpdateIsDownloadedCheckedAndInstalled() {
        // version_code 2 with force_update true; the message must name version 1.1 and say the
        // update is forced.
        val dialog = offerAndOpenSplash(mapOf("version_code" to 2, "force_update" to true))
        assertTrue(dialogText(dialog).contains("检测到新版本 1.1") && dialogText(dialog).contains("此版本为强制更新"))
        // A forced update leaves the user no negative button.
        assertTrue(!dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown)

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var install: Intent? = null
        // The install intent arrives only after the download and the signature check, so it is
        // polled until it appears.
        waitUntil { install = shadowOf(context).nextStartedActivity; install != null }
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The download must have been fetched from the test server.
        assertTrue(server.it.requests.contains("GET /media/app/awyy1-1.1.apk"))
    }

    @Test
    fun anApkNotSignedLikeTheAppIsRefused() {
        // The test expects this archive's signers not to match the ones installed in setUp.
        val other = "{origin}/media/app/awyy1-1.1-other.apk"
        val dialog = offerAndOpenSplash(mapOf("version_code" to 2, "force_update" to true, "download_url" to other))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // 安装包校验失败 is the toast for a failed package check.
        waitUntil { ShadowToast.getTextOfLatestToast() == "安装包校验失败" }
        assertEquals(null, shadowOf(context).nextStartedActivity)
        // After the refusal, no install is started and the downloads folder under the external
        // files dir is left empty.
        assertTrue(File(context.getExternalFilesDir(null), "downloads").listFiles().orEmpty().isEmpty())
    }

    @Test
    fun optionalUpdateCanBeLeftForLater() {
        val dialog = offerAndOpenSplash(mapOf("version_code" to 2))
        assertTrue(!dialogText(dialog).contains("强制更新"))
        // The neutral button opens a further dialog. Cancelling that one leaves the update dialog
        // showing again, and its negative button lets the splash go on to ActivationActivity.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        waitUntil { ShadowDialog.getLatestDialog() !== dialog }
        ShadowDialog.getLatestDialog().cancel()
        val again = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last { it.isShowing }
        assertTrue(dialogText(again).contains("检测到新版本 1.1"))
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertTrue(followNextScreen() is ActivationActivity)
    }

    private fun offerAndOpenSplash(update: Map<String, Any>): AlertDialog {
        // Set before launch, so the splash's config request already sees the offer.
        server.it.state[AppConfigRoutes.UPDATE] = update
        launch(Intent(context, SplashActivity::class.java))
        waitUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /**
     * Reads the standard android.R.id.message view, so it only works for dialogs that show a plain
     * message.
     */
    private fun dialogText(dialog: Dialog) = dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString()

    companion object {
        /** The signer certificates of an APK's JAR signature, or null when it is not signed. */
        fun signingInfo(apk: File): SigningInfo? {
            // The manifest entry must be read to the end, because JarFile fills in an entry's
            // certificates only after its data has been read and verified; before that they are
            // null.
            val certs = JarFile(apk).use { jar ->
                jar.getJarEntry("AndroidManifest.xml").also { jar.getInputStream(it).readBytes() }.certificates
            } ?: return null
            // Each certificate's encoded bytes become a Signature. ShadowSigningInfo sets them,
            // since SigningInfo has no public setter.
            return SigningInfo().also { Shadow.extract<ShadowSigningInfo>(it).setSignatures(certs.map { Signature(it.encoded) }.toTypedArray()) }
        }
    }
}
