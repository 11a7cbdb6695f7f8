package com.zalratec.vmnovel.data.entity

/**
 * A reader font: its name, its FontManager key and where its file is downloaded from (empty for a
 * font that needs no file).
 */
class FontData(val name: String, val key: String, val url: String = "")
