/*
 * Walks a DNS response by byte offset through header, questions and answers, collecting the joined
 * text of each TXT answer. parseTxtRecords drives the walk, using readUint16 for big-endian fields
 * and skipName to step over names.
 */
package app.albedor

/**
 * Extracts the text of TXT records from a raw DNS response.
 */
object DnsPacketParser {
    fun parseTxtRecords(data: ByteArray): List<String> {
        // Twelve bytes is the fixed DNS header; shorter input yields no records.
        if (data.size < 12) {
            return emptyList()
        }

        // Counts sit at header offsets 4 and 6; bytes 00 02 give 2.
        val questionCount = readUint16(data, 4)
        val answerCount = readUint16(data, 6)
        var offset = 12

        repeat(questionCount) {
            offset = skipName(data, offset)
            // Each question ends with 4 bytes of type and class.
            offset += 4
        }

        val records = mutableListOf<String>()
        repeat(answerCount) {
            offset = skipName(data, offset)
            val type = readUint16(data, offset)
            // Skips type, class (2 each) and TTL (4) to reach the RDATA length.
            offset += 2 + 2 + 4
            val rdLength = readUint16(data, offset)
            offset += 2
            val rdataStart = offset
            // Type 16 is TXT; an answer whose RDATA overruns the buffer is skipped.
            if (type == 16 && rdataStart + rdLength <= data.size) {
                var textOffset = rdataStart
                val text = StringBuilder()
                // RDATA holds length-prefixed strings: 03 'abc' 02 'de' joins to "abcde".
                while (textOffset < rdataStart + rdLength && textOffset < data.size) {
                    val segmentLength = data[textOffset].toInt() and 0xFF
                    textOffset++
                    if (textOffset + segmentLength > rdataStart + rdLength || textOffset + segmentLength > data.size) {
                        break
                    }
                    text.append(String(data, textOffset, segmentLength, Charsets.UTF_8))
                    textOffset += segmentLength
                }
                records.add(text.toString())
            }
            // Moves past the declared RDATA length whatever the type or an early break.
            offset = rdataStart + rdLength
        }

        // Empty TXT results are dropped.
        return records.filter { it.isNotEmpty() }
    }

    fun readUint16(data: ByteArray, offset: Int): Int {
        // Reads past the end yield 0 instead of throwing.
        if (offset + 1 >= data.size) {
            return 0
        }
        return ((data[offset].toInt() and 0xFF) shl 8) or (data[offset + 1].toInt() and 0xFF)
    }

    // Skips a domain name (labels ending in a zero byte, or a compression pointer).
    private fun skipName(data: ByteArray, start: Int): Int {
        var offset = start
        while (offset < data.size) {
            val length = data[offset].toInt() and 0xFF
            if (length == 0) {
                return offset + 1
            }
            // Top two bits set mark a two-byte pointer, which ends the name.
            if ((length and 0xC0) == 0xC0) {
                return offset + 2
            }
            offset += length + 1
        }
        return offset
    }
}
