/*
 * Turns fetched image bytes into displayable bytes by choosing one of three paths. A fixed
 * six-byte prefix is stripped and the rest XORed with one constant byte; data starting with a
 * known image signature is returned unchanged; anything else has only its first 100 bytes XORed
 * with a repeating key. isImageUrl separately decides from path substrings which URLs need this.
 */
package app.image

/**
 * 图片自定义解码器
 *
 * 解码算法：
 * 1. Header模式: 检测6字节自定义头 (0x88 0xA8 0x30 0xCB 0x10 0x76)，去头部后 XOR 0xA3
 * 2. 图片模式: 检测到真实图片签名(JPEG/PNG/GIF)时原样返回
 * 3. 其他: 前100字节与密钥循环 XOR
 */
object ImageDecoder {
    @JvmField
    val HEADER_PREFIX = byteArrayOf(0x88.toByte(), 0xA8.toByte(), 0x30.toByte(), 0xCB.toByte(), 0x10.toByte(), 0x76.toByte())
    @JvmField
    val XOR_KEY = "REPLACE_WITH_KEY".toByteArray(Charsets.US_ASCII)

    @JvmField
    val IMAGE_SIGNATURES = arrayOf(
        byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte()), // JPEG
        byteArrayOf(0x89.toByte(), 0x50.toByte(), 0x4E.toByte(), 0x47.toByte(), 0x0D.toByte(), 0x0A.toByte(), 0x1A.toByte(), 0x0A.toByte()), // PNG
        byteArrayOf(0x47.toByte(), 0x49.toByte(), 0x46.toByte()) // GIF
    )

    // 用于检测是否需要解码的图片URL模式
    @JvmField
    val IMAGE_PATH_PATTERNS = arrayOf("/v3/image/", "/v2/image/", "/v1/image/", "/laosiji/")

    /**
     * 解码图片bytes
     * @param bytes 原始加密图片bytes
     * @return 解码后的真实图片bytes
     */
    fun decodeImage(bytes: ByteArray?): ByteArray? {
        // Null or empty input is handed back as the same reference, with no copy.
        if (bytes == null || bytes.isEmpty()) return bytes

        // 模式1: Header模式 (0x88 0xA8 0x30 0xCB 0x10 0x76)
        if (startsWith(bytes, HEADER_PREFIX)) {
            // Output is six bytes shorter, e.g. a 10-byte input yields 4 bytes; a prefix-only
            // input yields an empty array.
            val decoded = ByteArray(bytes.size - HEADER_PREFIX.size)
            for (i in decoded.indices) {
                decoded[i] = (bytes[i + HEADER_PREFIX.size].toInt() xor 0xA3).toByte()
            }
            return decoded
        }

        // 模式2: 检测是否已经是真实图片 (JPEG/PNG/GIF)
        val isPlainImage = IMAGE_SIGNATURES.any { sig ->
            bytes.size >= sig.size && bytes.take(sig.size).toByteArray().contentEquals(sig)
        }

        // Because the prefix check runs first, prefixed data never reaches signature matching.
        if (!isPlainImage) {
            // 模式3: 前100字节与密钥循环 XOR
            val result = bytes.copyOf()
            // Inputs shorter than 100 bytes are XORed entirely; bytes from index 100 onward stay
            // untouched.
            val length = 100.coerceAtMost(result.size)
            var i = 0
            while (i < length) {
                for (j in XOR_KEY.indices) {
                    // The key restarts at each block; with a 3-byte key and 5 bytes, positions 3
                    // and 4 use key bytes 0 and 1.
                    if (i + j >= length) break
                    result[i + j] = (result[i + j].toInt() xor XOR_KEY[j].toInt()).toByte()
                }
                i += XOR_KEY.size
            }
            return result
        }

        // 已经是真实图片，无需解码
        return bytes
    }

    /**
     * 检查URL是否是需要解码的图片URL
     */
    fun isImageUrl(url: String): Boolean {
        return IMAGE_PATH_PATTERNS.any { url.contains(it) }
    }

    fun startsWith(bytes: ByteArray, prefix: ByteArray): Boolean {
        // An empty prefix matches any input.
        if (bytes.size < prefix.size) return false
        for (i in prefix.indices) {
            if (bytes[i] != prefix[i]) return false
        }
        return true
    }
}
