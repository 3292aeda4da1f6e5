// Stand-in for the speaker mod's server config: the configured volume maximum.
package com.norvavel.hqspeaker;

public final class HQSpeakerConfig {
    public static volatile float configuredMaxVolume = 3F;

    public static float maxVolume() {
        return configuredMaxVolume;
    }
}
