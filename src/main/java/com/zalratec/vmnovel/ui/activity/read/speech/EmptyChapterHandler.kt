/*
 * Chapter handler that accepts any chapter, including null, and does nothing.
 */
package com.zalratec.vmnovel.ui.activity.read.speech

import com.zalratec.vmnovel.data.entity.ChapterWrapper

internal val EmptyChapterHandler: (ChapterWrapper?) -> Unit = { _ -> }
