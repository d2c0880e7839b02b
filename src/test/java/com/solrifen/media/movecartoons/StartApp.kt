package com.solrifen.media.movecartoons

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.solrifen.media.movecartoons.ui.index.IndexActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.AnalyticsCollector
import stubs.ApiServer
import stubs.installManifestProviders
import stubs.startApi
import stubs.startCollector
import java.io.File
import java.time.Duration

/**
 * The start command (README), not a test: Robolectric creates MyApp as Android does, launches the
 * activity named by -Dstart.activity (IndexActivity by default) with the extras of
 * -Dstart.extras ("key=value;key=int:1;key=bool:true"; strings unless marked), and saves
 * a PNG of the screen under target/screens/. The stand-in servers run on this machine meanwhile.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xxhdpi")
class StartApp {
    companion object {
        lateinit var collector: AnalyticsCollector
        lateinit var api: ApiServer

        @JvmStatic
        @BeforeClass
        fun startServers() {
            collector = startCollector()
            api = startApi()
        }
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        installManifestProviders()
        val name = System.getProperty("start.activity").orEmpty().ifBlank { IndexActivity::class.java.name }
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(name) as Class<out Activity>
        val intent = Intent(app, activityClass)
        System.getProperty("start.extras").orEmpty().split(';').filter { '=' in it }.forEach {
            val (key, value) = it.split('=', limit = 2)
            when {
                value.startsWith("int:") -> intent.putExtra(key, value.removePrefix("int:").toInt())
                value.startsWith("bool:") -> intent.putExtra(key, value.removePrefix("bool:").toBoolean())
                else -> intent.putExtra(key, value)
            }
        }
        val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
        // two seconds for the requests, which run on their own threads, and what they post back
        val until = System.currentTimeMillis() + 2000
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val file = File("target/screens/${activityClass.simpleName}.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
        com.drarelia.analyticssdk.core.AnalyticsSdk.getInstance().flush()
        Thread.sleep(1000)
        println("analytics events received: ${collector.events.map { it.optString("event") }}")
    }
}
