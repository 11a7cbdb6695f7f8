package com.zalratec.vmnovel.utils

/**
 * Text helpers of the reader.
 */
object StringUtils {
    /**
     * A chapter's text laid out for reading: each paragraph on its own line, indented by two
     * full-width spaces, with blank lines and the paragraphs' own leading and trailing blanks dropped.
     */
    @JvmStatic
    fun formatContent(text: String): String = text.split("\n")
            .map { it.trim { c -> c.isWhitespace() || c == '\u3000' } }
            .filter { it.isNotEmpty() }
            .joinToString("\n") { "\u3000\u3000$it" }
}
