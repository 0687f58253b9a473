@file:JvmName("a_2")

package t4

import s4.g_2
import s4.o
import s4.s_2

@JvmField
val a: ByteArray = "0123456789abcdef".toByteArray(Charsets.UTF_8)

fun g_2.a(limit: Long): String {
    // The limit > 0 guard keeps q from being called with -1. When the byte before limit is '\r',
    // it is left out of the result and counted in the amount passed to y.
    if (limit > 0 && q(limit - 1) == '\r'.code.toByte()) {
        // Read everything until '\r\n', then skip the '\r\n'.
        val result = w(limit - 1, Charsets.UTF_8)
        y(2L)
        return result
    } else {
        // Read everything until '\n', then skip the '\n'.
        val result = w(limit, Charsets.UTF_8)
        y(1L)
        return result
    }
}

/**
 * Returns a matched index, -1 when nothing matched, or -2 when selectTruncated is set and the data
 * ran out before the trie could decide.
 */
fun g_2.b(options: o, selectTruncated: Boolean): Int {
    val head = this.a
    if (head == null) {
        return if (selectTruncated) -2 else -1
    }

    var segment: s_2? = head
    var data = segment!!.a
    var pos = segment.b
    var limit = segment.c

    val trie = options.b
    var triePos = 0
    // -1 means no prefix has matched yet.
    var prefixIndex = -1

    navigateTrie@ while (true) {
        // Each trie node starts with two ints: a negative scan length or a positive choice count,
        // then a prefix index or -1.
        val scanOrSelect = trie[triePos++]

        val nextStep: Int
        val possiblePrefixIndex = trie[triePos++]
        if (possiblePrefixIndex != -1) {
            prefixIndex = possiblePrefixIndex
        }

        // Checked after the prefix index is taken, so a prefix that ends exactly where the data
        // ends still counts.
        val exhausted = segment === null

        if (exhausted) {
            break@navigateTrie
        }

        if (scanOrSelect < 0) {
            // Scan: take multiple bytes from the buffer and the trie, looking for any mismatch.
            var scanByteCount = -1 * scanOrSelect
            val trieLimit = triePos + scanByteCount
            while (true) {
                // Masking gives 0..255, so the byte compares equal to the int stored in the trie.
                val byte = data[pos++].toInt() and 0xff
                if (byte != trie[triePos++]) return prefixIndex // Fail 'cause we found a mismatch.
                val scanComplete = triePos == trieLimit

                // Advance to the next buffer segment if this one is exhausted.
                if (pos == limit) {
                    // Following f back to head means every segment has been read.
                    segment = segment!!.f!!
                    pos = segment!!.b
                    limit = segment!!.c
                    data = segment!!.a
                    if (segment === head) {
                        segment = null // We were exhausted!
                    }
                }

                if (scanComplete) {
                    nextStep = trie[triePos]
                    break
                }

                // Data ended partway through a scan, so the result comes from the truncation rule
                // after the loop.
                if (segment === null) break@navigateTrie
            }
        } else {
            // Select: take one byte from the buffer and find a match in the trie.
            val selectChoiceCount = scanOrSelect
            val byte = data[pos++].toInt() and 0xff
            val selectLimit = triePos + selectChoiceCount
            while (true) {
                if (triePos == selectLimit) return prefixIndex // Fail 'cause we didn't find a match.
                if (byte == trie[triePos]) {
                    // Next steps follow all choice bytes in the same order, so the choice at
                    // triePos maps to trie[triePos + count].
                    nextStep = trie[triePos + selectChoiceCount]
                    break
                }

                triePos++
            }

            // Advance to the next buffer segment if this one is exhausted.
            if (pos == limit) {
                segment = segment!!.f!!
                pos = segment!!.b
                limit = segment!!.c
                data = segment!!.a
                if (segment === head) {
                    segment = null // No more segments!
                }
            }
        }

        when {
            // A non-negative step is a result index; a negative one is the negated position of the
            // next node.
            nextStep >= 0 -> return nextStep // Found a match.
            else -> triePos = -nextStep // Fall through to the next trie node.
        }
    }

    return if (selectTruncated) -2 else prefixIndex
}
