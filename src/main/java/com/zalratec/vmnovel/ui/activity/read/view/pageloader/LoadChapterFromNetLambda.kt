/*
 * Stateless singleton function over a nullable ChapterWrapper that does nothing when invoked.
 */
package com.zalratec.vmnovel.ui.activity.read.view.pageloader

import com.zalratec.vmnovel.data.entity.ChapterWrapper

internal object LoadChapterFromNetLambda : (ChapterWrapper?) -> Unit {

    override fun invoke(chapter: ChapterWrapper?) {}
}
