// Stand-in for the speaker mod's audio packet: one whole audio, sent from server to client.
package com.norvavel.hqspeaker.network;

import java.util.UUID;

public class HQSpeakerAudioPacket {
    public enum AudioFormat { PCM_S8 }

    public final float volume;
    public final float x;
    public final float y;
    public final float z;
    public final int blockX;
    public final int blockY;
    public final int blockZ;

    public HQSpeakerAudioPacket(UUID speakerId, AudioFormat format, float volume, float x, float y, float z,
        int blockX, int blockY, int blockZ, byte[] audio, String dimension, long startTick, UUID streamId,
        int sampleRate) {
        this.volume = Math.clamp(volume, 0F, 3F);
        this.x = x;
        this.y = y;
        this.z = z;
        this.blockX = blockX;
        this.blockY = blockY;
        this.blockZ = blockZ;
    }
}
