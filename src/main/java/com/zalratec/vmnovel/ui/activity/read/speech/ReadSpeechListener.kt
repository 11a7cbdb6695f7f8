/*
 * Handles speech-engine events. When an utterance starts, it looks up that utterance's cached
 * segment, sets the highlight offsets and reports true. When the current utterance finishes, it
 * stops speech. Unless the stop result is 3, it then clears the speaking flag and restarts speech.
 * Exceptions are only logged.
 */
package com.zalratec.vmnovel.ui.activity.read.speech

import com.zalratec.vmnovel.utils.BDSpeakUtil
import com.zalratec.vmnovel.utils.MLog

class ReadSpeechListener internal constructor(
    private val controller: ReaderController,
    private val callback: (Boolean) -> Unit
) : BDSpeakUtil.SimpleSpeakListener() {

    override fun onSpeechFinish(utteranceId: String) {
        super.onSpeechFinish(utteranceId)
        try {
            // Finish events for any other utterance id are ignored, so only the current one stops
            // and restarts speech.
            if (ReaderController.SpeechState.UtteranceCache.currentId() == utteranceId) {
                controller.stopSpeech(true, SpeakResultHandler())
            }
        } catch (e: Exception) {
            MLog.e(e.message)
        }
    }

    override fun onSpeechStart(utteranceId: String) {
        super.onSpeechStart(utteranceId)
        try {
            val segment = ReaderController.SpeechState.UtteranceCache.segments()[utteranceId]
            // An id with no cached segment gives a 0..0 highlight.
            controller.setHighlightStart(segment?.startOffset() ?: 0)
            controller.setHighlightEnd(segment?.endOffset() ?: 0)
            callback(true)
        } catch (e: Exception) {
            MLog.e(e.message)
        }
    }

    private inner class SpeakResultHandler : (Int) -> Unit {
        override fun invoke(result: Int) {
            if (result != 3) {
                controller.setSpeaking(false)
                controller.restartSpeech(callback)
            }
        }
    }
}
