// Stand-in for the speaker mod's chunk packet: one piece of an audio too large for one packet.
package com.norvavel.hqspeaker.network;

import java.util.UUID;

public class HQSpeakerAudioChunkPacket {
    public final float volume;

    public HQSpeakerAudioChunkPacket(UUID speakerId, UUID streamId, HQSpeakerAudioPacket.AudioFormat format,
        float volume, float x, float y, float z, int blockX, int blockY, int blockZ, long startTick, UUID sessionId,
        int sampleRate, int chunkIndex, int chunkCount, int totalLength, byte[] data) {
        this.volume = Math.clamp(volume, 0F, 3F);
    }
}
