/*
 * Launches MainActivity as a launcher or a view intent would, then records what it shows under
 * target/start. Usage access and the URI come from the start.grantUsageAccess and start.uri system
 * properties. Once the activity has idled, semantics text is gathered in reading order, and every
 * window's root view is drawn onto one bitmap. The list of windows comes from the platform's
 * window manager global, reached through reflection.
 */
package com.melvodor.yttracker

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.view.View
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (see start.sh and the README), not a test: opens MainActivity the way a
 * launcher does (or with -Dstart.uri), lets it settle, and writes the visible text and a picture
 * of the screen to target/start/screen.txt and screen.png.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        // toBoolean on an absent property gives false, so access is off unless the property is
        // "true".
        setUsageAccess(System.getProperty("start.grantUsageAccess").toBoolean())
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val uri = System.getProperty("start.uri").orEmpty()
        // An absent or empty start.uri gives a launcher MAIN intent; any other value is opened as
        // a VIEW intent.
        val intent = if (uri.isEmpty()) {
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        } else {
            Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        }.setClass(context, MainActivity::class.java)
        ActivityScenario.launch<MainActivity>(intent).use { scenario ->
            repeat(30) { Thread.sleep(100); compose.waitForIdle() }
            // The always-true matcher over the unmerged tree returns every node, so text inside
            // merged parents is read too.
            val texts = compose.onAllNodes(SemanticsMatcher("shown") { true }, useUnmergedTree = true).fetchSemanticsNodes()
                .filter { it.boundsInRoot.height > 0f }
                .sortedWith(compareBy({ it.boundsInRoot.top }, { it.boundsInRoot.left }))
                .flatMap { node ->
                    node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                        node.config.getOrNull(SemanticsProperties.EditableText)?.text.let { listOfNotNull(it) }
                }
                .filter { it.isNotBlank() }
            val out = File("target/start").apply { mkdirs() }
            File(out, "screen.txt").writeText(texts.joinToString("\n", postfix = "\n"))
            scenario.onActivity { activity ->
                val screen = activity.window.decorView
                val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
                // White is painted first, because the views may not cover every pixel.
                val canvas = Canvas(bitmap).apply { drawColor(Color.WHITE) }
                // Every window's root view, dialogs centred: Robolectric puts them at 0,0.
                windowRootViews().forEach { view ->
                    canvas.save()
                    // Other windows are shifted by half the size difference: a 300 px wide dialog
                    // on the 1233 px wide xxhdpi screen moves right by 466.5.
                    if (view !== screen) canvas.translate((screen.width - view.width) / 2f, (screen.height - view.height) / 2f)
                    view.draw(canvas)
                    canvas.restore()
                }
                // PNG is lossless, so the quality value of 100 has no effect.
                File(out, "screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun windowRootViews(): List<View> {
        // WindowManagerGlobal is a hidden platform class reached by reflection; getInstance is
        // static, hence the null receiver.
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)!!
        // toList copies mViews, so the drawing loop walks a fixed list.
        return global.field<List<View>>("mViews").toList()
    }
}
