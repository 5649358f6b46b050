package stub.host

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.melvovan.lightpdf.R
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stub.server.StubServer
import java.io.File
import java.net.BindException
import java.time.Duration

/**
 * The start command (build/start.sh): Robolectric is the Android host. It creates the manifest's
 * Application, this resolves the launcher intent through the PackageManager, starts that activity,
 * lets the main looper and the app's worker threads run, and follows every activity the app starts
 * until the main screen, then clicks its three tabs. Each screen is written to target/screens/ as
 * a PNG (native graphics, [screens]) and its visible texts as a .txt ([texts], where native
 * graphics don't load, e.g. on Arm; build/start.sh picks the method by the machine).
 * Not named *Test: normal test runs skip it.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    companion object {
        private var server: StubServer? = null
        private val out = File("target/screens")

        @JvmStatic
        @BeforeClass
        fun startServer() {
            val data = File("target/stub-server")
            server = try {
                StubServer.start(8090, data)
            } catch (e: BindException) {
                StubServer.start(0, data)
            }
            println("StartApp: server at ${server!!.baseUrl()}")
        }

        @JvmStatic
        @AfterClass
        fun stopServer() {
            server?.stop()
        }
    }

    /** The main screen's three tabs, by the texts that it gives them. */
    private val tabs = listOf(R.string.lightpdf__home_page, R.string.lightpdf__main_bottom_tab_document,
        R.string.lightpdf__main_bottom_tab_mine)

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun screens() = run(png = true)

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    fun texts() = run(png = false)

    private fun run(png: Boolean) {
        out.mkdirs()
        val app = ApplicationProvider.getApplicationContext<Application>()
        println("StartApp: application ${app.javaClass.name}")
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(launch, 0).first().activityInfo
        launch.setClassName(info.packageName, info.name)
        var activity: Activity = start(launch)
        var screen = 1
        // follow each started activity until none starts any more
        while (true) {
            pump(activity, 2500)
            save(activity, "%02d-%s".format(screen++, activity.javaClass.simpleName), png)
            val next = shadowOf(app).nextStartedActivity ?: break
            println("StartApp: ${activity.javaClass.simpleName} started ${next.component?.className}")
            activity = start(next)
        }
        // the main screen's three tabs
        for (tab in tabs.map { app.getString(it) }) {
            if (!click(activity, tab)) {
                println("StartApp: no tab '$tab' on ${activity.javaClass.simpleName}")
                continue
            }
            pump(activity, 1500)
            save(activity, "%02d-%s-%s".format(screen++, activity.javaClass.simpleName, tab), png)
        }
        println("StartApp: screens in ${out.absolutePath}")
        // as the user leaves: the screens close, so nothing of theirs outlives the run
        started.asReversed().forEach { it.pause().stop().destroy() }
    }

    private val started = mutableListOf<ActivityController<out Activity>>()

    private fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        println("StartApp: starting ${cls.name}")
        return Robolectric.buildActivity(cls, intent).setup().also { started += it }.get()
    }

    /** Runs the main looper in 100 ms steps, giving the app's worker threads the same real time. */
    private fun pump(activity: Activity, millis: Long) {
        var left = millis
        while (left > 0) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            left -= 100
        }
        activity.window.decorView.invalidate()
    }

    private fun save(activity: Activity, name: String, png: Boolean) {
        val root = activity.window.decorView
        val texts = mutableListOf<String>()
        collect(root, texts)
        File(out, "$name.txt").writeText(texts.joinToString("\n") + "\n")
        if (png && root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File(out, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("StartApp: wrote $name (${texts.size} texts)")
    }

    /** Visible texts of views and of Compose nodes. */
    private fun collect(view: View, texts: MutableList<String>) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
        if (view is ViewRootForTest) {
            nodes(view).forEach { node ->
                node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            }
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }

    private fun nodes(root: ViewRootForTest): List<SemanticsNode> {
        val all = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            all += node
            node.children.forEach { walk(it) }
        }
        walk(root.semanticsOwner.unmergedRootSemanticsNode)
        return all
    }

    /** Clicks the Compose node (or its nearest clickable parent) that shows [text]. */
    private fun click(activity: Activity, text: String): Boolean {
        val roots = mutableListOf<ViewRootForTest>()
        fun find(view: View) {
            if (view is ViewRootForTest) roots += view
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))
        }
        find(activity.window.decorView)
        for (root in roots) {
            for (node in nodes(root)) {
                val shown = node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } ?: false
                if (!shown) continue
                var target: SemanticsNode? = node
                while (target != null && target.config.getOrNull(SemanticsActions.OnClick) == null) target = target.parent
                val action = target?.config?.getOrNull(SemanticsActions.OnClick)?.action ?: continue
                action.invoke()
                return true
            }
        }
        return false
    }
}
