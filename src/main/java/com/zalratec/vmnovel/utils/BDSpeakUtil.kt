/*
 * Wraps one lazily built Baidu speech synthesizer shared by the whole app. The first call that
 * needs it sets the app context, the saved speed and online mode, then caches it. Pause, resume
 * and stop act only if it exists, so they do nothing before it has been built. destroy releases
 * it, and the next call builds a fresh one. The speed lives in the preferences, so it survives
 * restarts and is applied again at set-up.
 */
package com.zalratec.vmnovel.utils

import com.baidu.tts.client.SpeechError
import com.baidu.tts.client.SpeechSynthesizeBag
import com.baidu.tts.client.SpeechSynthesizer
import com.baidu.tts.client.SpeechSynthesizerListener
import com.baidu.tts.client.TtsMode
import com.blankj.utilcode.util.SPUtils
import com.zalratec.vmnovel.XsApp

/**
 * Read-aloud through the Baidu TTS SDK; the synthesizer is set up on first use and again after
 * [destroy].
 */
object BDSpeakUtil {
    private const val SPEED_KEY = "speak_speed"
    private var synthesizer: SpeechSynthesizer? = null

    private fun synthesizer(): SpeechSynthesizer = synthesizer ?: SpeechSynthesizer.getInstance().also {
        it.setContext(XsApp.getInstance())
        // The speed is applied before initTts, so a rebuilt synthesizer starts at the saved speed.
        it.setParam(SpeechSynthesizer.PARAM_SPEED, getSpeed().toString())
        it.initTts(TtsMode.ONLINE)
        synthesizer = it
    }

    fun setSpeechSynthesizerListener(listener: SpeechSynthesizerListener) {
        // Setting the listener builds the synthesizer if needed, so it can be called before the
        // first batchSpeak.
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

    /** The speaking speed (0..15, 5 normal), kept in the preferences. */
    fun getSpeed(): Int = SPUtils.getInstance().getInt(SPEED_KEY, 5)

    fun setSpeed(speed: Int) {
        SPUtils.getInstance().put(SPEED_KEY, speed)
        // The new speed is saved even when no synthesizer exists yet; it is then applied when one
        // is set up.
        synthesizer?.setParam(SpeechSynthesizer.PARAM_SPEED, speed.toString())
    }

    fun destroy() {
        synthesizer?.release()
        synthesizer = null
    }

    /** A synthesizer listener that ignores every event; subclasses take the ones they need. */
    open class SimpleSpeakListener : SpeechSynthesizerListener {
        override fun onSynthesizeStart(utteranceId: String) {
        }

        override fun onSynthesizeDataArrived(utteranceId: String, data: ByteArray?, progress: Int) {
        }

        override fun onSynthesizeFinish(utteranceId: String) {
        }

        override fun onSpeechStart(utteranceId: String) {
        }

        override fun onSpeechProgressChanged(utteranceId: String, progress: Int) {
        }

        override fun onSpeechFinish(utteranceId: String) {
        }

        override fun onError(utteranceId: String, error: SpeechError?) {
        }
    }
}
