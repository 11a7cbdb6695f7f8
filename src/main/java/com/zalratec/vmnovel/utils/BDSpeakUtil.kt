package com.zalratec.vmnovel.utils

import com.baidu.tts.client.SpeechSynthesizeBag
import com.baidu.tts.client.SpeechSynthesizer
import com.baidu.tts.client.SpeechSynthesizerListener
import com.baidu.tts.client.TtsMode
import com.zalratec.vmnovel.XsApp

/**
 * Read-aloud through the Baidu TTS SDK; the synthesizer is set up on first use and again after
 * [distroy].
 */
object BDSpeakUtil {
    private var synthesizer: SpeechSynthesizer? = null

    private fun synthesizer(): SpeechSynthesizer = synthesizer ?: SpeechSynthesizer.getInstance().also {
        it.setContext(XsApp.getInstance())
        it.initTts(TtsMode.ONLINE)
        synthesizer = it
    }

    fun setSpeechSynthesizerListener(listener: SpeechSynthesizerListener) {
        synthesizer().setSpeechSynthesizerListener(listener)
    }

    /** Speaks the utterances in order; the listener hears each one start and finish. */
    fun batchSpeak(bags: List<SpeechSynthesizeBag>) {
        synthesizer().batchSpeak(bags)
    }

    fun pauseSpeak() {
        synthesizer?.pause()
    }

    fun resumeSpeak() {
        synthesizer?.resume()
    }

    fun stopSpeak() {
        synthesizer?.stop()
    }

    fun distroy() {
        synthesizer?.release()
        synthesizer = null
    }
}
