// Stand-in for the Baidu TTS SDK (not served): where speech is synthesized.
package com.baidu.tts.client;

public enum TtsMode {
    /**
     * Only ONLINE exists here; the SDK also offers MIX.
     */
    ONLINE
}
