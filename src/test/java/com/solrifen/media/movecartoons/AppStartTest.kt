/*
 * Checks that Robolectric starts the app as MyApp on the main screen and that a start intent
 * selects the requested tab. It then feeds the app hand-built APKs to test how it reads its
 * channels. zip builds a one-entry archive with an optional comment, withSigningBlock inserts a
 * signing block before the central directory and moves the directory offset, and startWithApk
 * points the app at the file and runs onCreate again.
 */
package com.solrifen.media.movecartoons

import android.view.View
import androidx.viewpager.widget.ViewPager
import app.albedor.ChannelConfig
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.bean.event.EventChangeTab
import com.solrifen.media.movecartoons.ui.index.IndexActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun appStartsOnTheMainScreenAndOpensTheTabItIsAskedFor() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MyApp)
        assertSame(app, MyApp.instance)

        val controller = Robolectric.buildActivity(IndexActivity::class.java).setup()
        val activity = controller.get()
        val pager = activity.findViewById<ViewPager>(R.id.view_pager)
        assertEquals(View.VISIBLE, pager.visibility)
        assertEquals(0, pager.currentItem)
        assertTrue(activity.findViewById<View>(R.id.tab_home).isSelected)

        IndexActivity.start(activity, EventChangeTab("", 4))
        val next = shadowOf(activity).nextStartedActivity
        // The intent from start is delivered to the running activity as a new intent, and tab
        // index 4 selects the mine tab.
        controller.newIntent(next)
        assertEquals(4, pager.currentItem)
        assertTrue(activity.findViewById<View>(R.id.tab_mine).isSelected)
    }

    @Test
    fun channelComesFromTheSigningBlockElseFromTheZipComment() {
        val app = RuntimeEnvironment.getApplication() as MyApp
        val dir = File(app.cacheDir, "apks").apply { mkdirs() }

        // signing block entry -2012129793 holds the channels
        startWithApk(app, File(dir, "signed.apk").apply { writeBytes(withSigningBlock(zip(null), -2012129793, "hw=>ch2")) })
        assertEquals(listOf("hw", "ch2"), ChannelConfig.channels)

        // a signing block without the entry: the channel at the end of the zip comment
        val comment = "ch3".toByteArray() + byteArrayOf(3, 0) + "ltlovezh".toByteArray()
        // Id 7 is not the channels entry, so the channel has to come from the comment instead.
        startWithApk(app, File(dir, "comment.apk").apply { writeBytes(withSigningBlock(zip(comment), 7, "x")) })
        assertEquals(listOf("ch3"), ChannelConfig.channels)

        // neither: no channel, and the channels stay as they were
        startWithApk(app, File(dir, "plain.apk").apply { writeBytes(zip(null)) })
        // The test set this field to null just before the start, so the value checked here was
        // written by that start.
        assertEquals("", b.m.a.a.n1.e_2.d_4)
        assertEquals(listOf("ch3"), ChannelConfig.channels)
    }

    private fun startWithApk(app: MyApp, apk: File) {
        // onCreate runs again after sourceDir points at the test file, so each start reads that
        // file.
        app.applicationInfo.sourceDir = apk.absolutePath
        b.m.a.a.n1.e_2.d_4 = null
        app.onCreate()
    }

    private fun zip(comment: ByteArray?): ByteArray {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            zip.putNextEntry(ZipEntry("classes.dex"))
            zip.write(ByteArray(64) { it.toByte() })
            zip.closeEntry()
        }
        val bytes = out.toByteArray()
        if (comment == null) return bytes
        // the comment is the last field of the end-of-central-directory record
        val eocd = bytes.size - 22
        ByteBuffer.wrap(bytes, eocd + 20, 2).order(ByteOrder.LITTLE_ENDIAN).putShort(comment.size.toShort())
        return bytes + comment
    }

    /** Puts an APK signing block with one id-value pair in front of the central directory. */
    private fun withSigningBlock(zip: ByteArray, id: Int, value: String): ByteArray {
        val commentLength = ByteBuffer.wrap(zip, 0, zip.size).order(ByteOrder.LITTLE_ENDIAN)
        var eocd = zip.size - 22
        // Scans back for the record's signature, since a comment may follow the record.
        while (commentLength.getInt(eocd) != 0x06054b50) eocd--
        val cdOffset = commentLength.getInt(eocd + 16)
        val valueBytes = value.toByteArray()
        val pairs = ByteBuffer.allocate(12 + valueBytes.size).order(ByteOrder.LITTLE_ENDIAN)
            .putLong(4L + valueBytes.size).putInt(id).put(valueBytes).array()
        // The size field counts the pairs, the second size and the 16-byte magic, but not itself.
        // For "hw=>ch2" the pairs are 19 bytes, size is 43 and the whole block is 51 bytes.
        val size = pairs.size + 8L + 16
        val block = ByteBuffer.allocate(8 + size.toInt()).order(ByteOrder.LITTLE_ENDIAN)
            .putLong(size).put(pairs).putLong(size).put("APK Sig Block 42".toByteArray()).array()
        val result = zip.copyOfRange(0, cdOffset) + block + zip.copyOfRange(cdOffset, zip.size)
        // Everything from cdOffset on moved forward by the block's length, so the record's
        // directory offset field at +16 is raised by the same amount.
        ByteBuffer.wrap(result).order(ByteOrder.LITTLE_ENDIAN).putInt(eocd + block.size + 16, cdOffset + block.size)
        return result
    }
}
