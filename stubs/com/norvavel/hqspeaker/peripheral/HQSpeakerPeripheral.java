// Stand-in for the speaker mod's peripheral: its Lua calls, and sending audio to nearby players.
package com.norvavel.hqspeaker.peripheral;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.norvavel.hqspeaker.HQSpeakerConfig;
import com.norvavel.hqspeaker.network.HQSpeakerAudioChunkPacket;
import com.norvavel.hqspeaker.network.HQSpeakerAudioPacket;
import com.norvavel.hqspeaker.network.HQSpeakerAudioPacket.AudioFormat;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class HQSpeakerPeripheral {
    public static final int CHUNK_SIZE = 16;

    private final Level level;
    private final BlockPos blockPos;
    private final UUID speakerId = UUID.randomUUID();
    private volatile float speakerDefaultVolume = 1F;

    public HQSpeakerPeripheral(Level level, BlockPos blockPos) {
        this.level = level;
        this.blockPos = blockPos;
    }

    protected Level currentLevel() {
        return level;
    }

    protected BlockPos currentBlockPos() {
        return blockPos;
    }

    public float[] computeWorldPos(String reason) {
        return new float[] {blockPos.x() + 0.5F, blockPos.y() + 0.5F, blockPos.z() + 0.5F};
    }

    static double clampVol(double volume) {
        return Math.clamp(volume, 0.0, Math.min(HQSpeakerConfig.maxVolume(), 3D));
    }

    static double clampVolChecked(double volume) {
        if (!Double.isFinite(volume) || volume < 0)
            throw new IllegalArgumentException("bad volume " + volume);
        return Math.min(volume, Math.min(HQSpeakerConfig.maxVolume(), 3D));
    }

    /** Lua: setVolume(volume), returning the volume kept. */
    public final double setVolume(double volume) {
        speakerDefaultVolume = (float) clampVolChecked(volume);
        return speakerDefaultVolume;
    }

    /** Lua: playAudio(audio), at the default volume. */
    public final void playAudio(byte[] audio) {
        float[] pos = computeWorldPos("play");
        float volume = (float) clampVol(speakerDefaultVolume);
        if (audio.length > CHUNK_SIZE) {
            sendAudioChunkedToNearby(audio, volume, pos);
            return;
        }
        sendToNearby(new HQSpeakerAudioPacket(speakerId, AudioFormat.PCM_S8, volume, pos[0], pos[1], pos[2],
            blockPos.x(), blockPos.y(), blockPos.z(), audio, "overworld", 0L, UUID.randomUUID(), 48000), pos);
    }

    private void sendToNearby(HQSpeakerAudioPacket packet, float[] pos) {
        sendWithin(packet, pos, 1024.0);
    }

    private void sendAudioChunkedToNearby(byte[] audio, float volume, float[] pos) {
        UUID streamId = UUID.randomUUID();
        int count = (audio.length + CHUNK_SIZE - 1) / CHUNK_SIZE;
        for (int i = 0; i < count; i++) {
            byte[] data = Arrays.copyOfRange(audio, i * CHUNK_SIZE, Math.min(audio.length, (i + 1) * CHUNK_SIZE));
            sendWithin(new HQSpeakerAudioChunkPacket(speakerId, streamId, AudioFormat.PCM_S8, volume, pos[0], pos[1],
                pos[2], blockPos.x(), blockPos.y(), blockPos.z(), 0L, streamId, 48000, i, count, audio.length, data),
                pos, 1024.0);
        }
    }

    private void sendWithin(Object packet, float[] origin, double maxDistanceSquared) {
        for (Map.Entry<Vec3, List<Object>> player : level.players.entrySet()) {
            double dx = player.getKey().x - origin[0];
            double dy = player.getKey().y - origin[1];
            double dz = player.getKey().z - origin[2];
            if (dx * dx + dy * dy + dz * dz <= maxDistanceSquared)
                player.getValue().add(packet);
        }
    }
}
