package com.example.awyy1

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.example.awyy1.ui.activity.ActivationActivity
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * The start of the program, and the command that starts it (README, "How the program is started"):
 * `mvn -B test -Dtest=StartTest` runs the stand-in server and the app from its launcher, prints the screen it lands
 * on with its visible texts, and saves that screen to target/start.png.
 * The licence stand-in refuses the device, so the start lands on the activation screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    @get:Rule val server = StandInServer()

    @Test
    fun startsFromTheLauncherAndLandsOnActivation() {
        val context = RuntimeEnvironment.getApplication()
        var screen = launch(context.packageManager.getLaunchIntentForPackage(context.packageName)!!)
        println("Started: ${screen.javaClass.name}")
        while (screen !is ActivationActivity) screen = followNextScreen()

        val texts = visibleTexts(screen.window.decorView)
        println("Landed on: ${screen.javaClass.name}\nVisible texts: $texts")
        val png = File("target/start.png")
        png.outputStream().use { screenshot(screen).compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${png.absolutePath}")

        assertTrue(texts.containsAll(listOf("激活设备", "激活", "获取激活码")))
        val asked = server.it.requests.map { it.substringBefore('?').substringAfterLast('/') }
        assertTrue(asked.indexOf("checkUpdate") in 0 until asked.indexOf("checkDevice"))
    }

    private fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.ifEmpty { view.hint ?: "" }.toString()).filter { it.isNotEmpty() }
        else -> emptyList()
    }

    private fun screenshot(activity: Activity): Bitmap {
        val root = activity.window.decorView
        return Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
    }
}
