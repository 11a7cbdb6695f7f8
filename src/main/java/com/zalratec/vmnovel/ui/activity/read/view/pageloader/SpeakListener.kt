/*
 * Drives continuous text-to-speech reading. Each time an utterance starts, it moves the loader's
 * highlight range and reports true to the callback. When the utterance stored in SpeakQueue
 * finishes, it turns the page and speaks again. Exceptions in either handler are logged, not
 * rethrown.
 */
package com.zalratec.vmnovel.ui.activity.read.view.pageloader

import com.zalratec.vmnovel.utils.BDSpeakUtil
import com.zalratec.vmnovel.utils.MLog

class SpeakListener(loader: PageLoader, callback: (Boolean) -> Unit) : BDSpeakUtil.SimpleSpeakListener() {
    val loader : PageLoader = loader
    val callback = callback
    override fun onSpeechFinish(utteranceId: String) {
        super.onSpeechFinish(utteranceId)
        try {
            // Only the utterance whose id is currently stored in SpeakQueue.utteranceId advances
            // the page; the end of any other segment is ignored.
            if (PageLoader.SpeakQueue.utteranceId == utteranceId) {
                loader.turnPage(true, {
                    // A turnPage result of 3 ends the loop; any other result clears isSpeaking and
                    // calls speak again with the same callback.
                    if (it != 3) {
                        loader.isSpeaking = false
                        loader.speak(callback)
                    }
                })

            }
        }catch (e:Exception){
            MLog.e(e.message)
        }

    }

    override fun onSpeechStart(utteranceId: String) {
        super.onSpeechStart(utteranceId)
        try {
            // An id missing from utteranceMap gives a highlight range of 0 to 0.
            val segment = PageLoader.SpeakQueue.utteranceMap[utteranceId]
            loader.highlightStart = segment?.startPos ?:0
            loader.highlightEnd = segment?.endPos?:0
            callback.invoke(true)
        }catch (e: Exception){
            MLog.e(e.message)
        }

    }
}
