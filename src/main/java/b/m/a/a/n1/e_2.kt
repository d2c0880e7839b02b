package b.m.a.a.n1

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * The app's merged helper facade. Here: the APK channel readers, which find the channel either in
 * an entry of the APK signing block or at the end of the zip comment.
 */
object e_2 {
    /** The channel read from the APK, cached for the process. */
    @JvmStatic
    var d_4: String? = null

    private const val SIG_BLOCK_MAGIC = "APK Sig Block 42"
    private const val COMMENT_MAGIC = "ltlovezh"
    private const val EOCD_SIGNATURE = 0x06054b50

    /** The APK signing block's id-value pairs, as a little-endian buffer. */
    @JvmStatic
    fun q0(apk: File): ByteBuffer {
        RandomAccessFile(apk, "r").use { file ->
            val eocd = findEocd(file)
            val cdOffset = eocd.getInt(16).toLong() and 0xffffffffL
            if (cdOffset < 32) throw b.a0.a.a.c.a("no APK signing block")
            val footer = read(file, cdOffset - 24, 24)
            val magic = String(footer.array(), 8, 16, Charsets.US_ASCII)
            if (magic != SIG_BLOCK_MAGIC) throw b.a0.a.a.c.a("no APK signing block")
            val blockSize = footer.getLong(0)
            val blockStart = cdOffset - blockSize - 8
            if (blockSize < 24 || blockStart < 0) throw IOException("bad APK signing block size $blockSize")
            // pairs lie between the leading size field and the trailing size + magic
            return read(file, blockStart + 8, (blockSize - 24).toInt())
        }
    }

    /** The pairs of a signing block (as [q0] returns it): id to value. */
    @JvmStatic
    fun p0(pairs: ByteBuffer): Map<Int, ByteBuffer> {
        val result = LinkedHashMap<Int, ByteBuffer>()
        val buffer = pairs.duplicate().order(ByteOrder.LITTLE_ENDIAN)
        while (buffer.remaining() >= 12) {
            val length = buffer.long
            if (length < 4 || length > buffer.remaining()) throw IOException("bad signing block pair length $length")
            val id = buffer.int
            val value = ByteArray((length - 4).toInt())
            buffer.get(value)
            result[id] = ByteBuffer.wrap(value)
        }
        return result
    }

    /** The channel at the end of the zip comment: channel bytes, their length (2 bytes), magic. */
    @JvmStatic
    fun y1(apk: File): String {
        RandomAccessFile(apk, "r").use { file ->
            val eocd = findEocd(file)
            val commentLength = eocd.getShort(20).toInt() and 0xffff
            val comment = read(file, file.length() - commentLength, commentLength).array()
            val magic = COMMENT_MAGIC.toByteArray(Charsets.US_ASCII)
            if (comment.size < magic.size + 2 ||
                !comment.copyOfRange(comment.size - magic.size, comment.size).contentEquals(magic)
            ) throw IOException("no channel in the zip comment")
            val lengthAt = comment.size - magic.size - 2
            val length = ByteBuffer.wrap(comment, lengthAt, 2).order(ByteOrder.LITTLE_ENDIAN).short.toInt() and 0xffff
            if (length > lengthAt) throw IOException("bad channel length $length")
            return String(comment, lengthAt - length, length, Charsets.UTF_8)
        }
    }

    private fun findEocd(file: RandomAccessFile): ByteBuffer {
        val length = file.length()
        if (length < 22) throw IOException("not a zip file")
        val tailSize = minOf(length, 22L + 0xffff).toInt()
        val tail = read(file, length - tailSize, tailSize)
        for (i in tailSize - 22 downTo 0) {
            if (tail.getInt(i) == EOCD_SIGNATURE &&
                (tail.getShort(i + 20).toInt() and 0xffff) == tailSize - 22 - i
            ) {
                return ByteBuffer.wrap(tail.array(), i, 22).slice().order(ByteOrder.LITTLE_ENDIAN)
            }
        }
        throw IOException("no end of central directory")
    }

    private fun read(file: RandomAccessFile, offset: Long, size: Int): ByteBuffer {
        val bytes = ByteArray(size)
        file.seek(offset)
        file.readFully(bytes)
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
    }
}
