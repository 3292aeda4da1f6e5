// Stand-in for the speaker mod's client handler: where a received packet plays, and the sound it makes.
package com.norvavel.hqspeaker.client;

import com.norvavel.hqspeaker.network.HQSpeakerAudioPacket;

import net.minecraft.world.level.Level;

public final class HQSpeakerClientHandler {
    public static float[] resolvePacketWorldPos(Level level, HQSpeakerAudioPacket packet) {
        return new float[] {packet.x, packet.y, packet.z};
    }

    public static float[] resolvePacketWorldPos(Level level, HQSpeakerAudioPacket packet, float partialTick) {
        return new float[] {packet.x, packet.y, packet.z};
    }

    public static class HQSpeakerSound {
        public final float volume;

        public HQSpeakerSound(HQAudioStream stream, HQSpeakerAudioPacket packet, float x, float y, float z) {
            this.volume = Math.clamp(packet.volume, 0F, 3F);
        }
    }
}
