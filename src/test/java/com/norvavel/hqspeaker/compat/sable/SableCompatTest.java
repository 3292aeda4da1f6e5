/*
 * Checks that speaker audio plays from where a Sable sub-level stands in the world, both at the
 * server's send origin and at the client's resolved position, while blocks off the plot keep their
 * own centre. Players are level.players entries whose lists collect the packets sent to them.
 * Volume is expected to top out at 16, from setVolume through both packet kinds to the client
 * sound.
 */
package com.norvavel.hqspeaker.compat.sable;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.norvavel.hqspeaker.HQSpeakerConfig;
import com.norvavel.hqspeaker.client.HQAudioStream;
import com.norvavel.hqspeaker.client.HQSpeakerClientHandler;
import com.norvavel.hqspeaker.network.HQSpeakerAudioChunkPacket;
import com.norvavel.hqspeaker.network.HQSpeakerAudioPacket;
import com.norvavel.hqspeaker.peripheral.HQSpeakerPeripheral;

import dev.ryanhcode.sable.Sable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Runs under the loader stand-in: the classes named here have this mod's mixins woven in. */
class SableCompatTest {
    /**
     * Block (5, 70, 5) has centre (5.5, 70.5, 5.5); take away the plot corner (0, 64, 0) and add
     * the world position (1000, 80, 2000).
     */
    private static final float[] PROJECTED_CENTRE = {1005.5F, 86.5F, 2005.5F};
    /**
     * Centre of block (100, 64, -3), which lies outside the plot's x range 0..15, so no projection
     * applies.
     */
    private static final float[] OFF_CENTRE = {100.5F, 64.5F, -2.5F};

    private final Level level = new Level();
    private final HQSpeakerPeripheral offSubLevel = new HQSpeakerPeripheral(level, new BlockPos(100, 64, -3));

    SableCompatTest() {
        Sable.HELPER.addSubLevel(level, new BlockPos(0, 64, 0), new BlockPos(15, 79, 15), new Vec3(1000, 80, 2000));
    }

    /**
     * Same x and y as OFF_CENTRE, so the distance to that speaker is z + 2.5: 37.5 gives 40 blocks
     * and 47.5 gives 50.
     */
    private List<Object> player(double z) {
        List<Object> received = new ArrayList<>();
        level.players.put(new Vec3(100.5, 64.5, z), received);
        return received;
    }

    /**
     * A 16-byte audio goes as one whole packet and a 17-byte one as (17 + 15) / 16 = 2 chunk
     * packets, so a reached player gets three.
     */
    private void playBothPaths() {
        offSubLevel.playAudio(new byte[HQSpeakerPeripheral.CHUNK_SIZE]);
        offSubLevel.playAudio(new byte[HQSpeakerPeripheral.CHUNK_SIZE + 1]);
    }

    private static HQSpeakerAudioPacket packetFor(int x, int y, int z) {
        return new HQSpeakerAudioPacket(UUID.randomUUID(), HQSpeakerAudioPacket.AudioFormat.PCM_S8, 1F, x + 0.5F,
            y + 0.5F, z + 0.5F, x, y, z, new byte[1], "overworld", 0L, UUID.randomUUID(), 48000);
    }

    @Test
    void clientPlaysFromWhereTheSubLevelStands() {
        HQSpeakerAudioPacket onSubLevel = packetFor(5, 70, 5);
        assertArrayEquals(PROJECTED_CENTRE, HQSpeakerClientHandler.resolvePacketWorldPos(level, onSubLevel));
        assertArrayEquals(PROJECTED_CENTRE, HQSpeakerClientHandler.resolvePacketWorldPos(level, onSubLevel, 0.5F));
        assertArrayEquals(OFF_CENTRE, HQSpeakerClientHandler.resolvePacketWorldPos(level, packetFor(100, 64, -3)));
        assertArrayEquals(new float[] {5.5F, 70.5F, 5.5F},
            HQSpeakerClientHandler.resolvePacketWorldPos(null, onSubLevel, 0.5F));
    }

    @Test
    void serverSendsFromWhereTheSubLevelStands() {
        assertArrayEquals(PROJECTED_CENTRE, new HQSpeakerPeripheral(level, new BlockPos(5, 70, 5)).computeWorldPos(""));
        assertArrayEquals(OFF_CENTRE, offSubLevel.computeWorldPos(""));
    }

    @Test
    void rangeGrowsWithVolumeOnBothSendPaths() {
        List<Object> at40 = player(37.5);
        List<Object> at50 = player(47.5);
        offSubLevel.setVolume(3);
        playBothPaths();
        assertEquals(3, at40.size());
        assertEquals(List.of(), at50);
    }

    @Test
    void volumeCeilingIsSixteenAtEveryLayer() {
        List<Object> received = player(-2.5);
        // A cap of 16 is expected even with the configured maximum at 2. The finally block
        // restores the shared static, so a failed assert can't leak it into other tests.
        HQSpeakerConfig.configuredMaxVolume = 2F;
        try {
            assertEquals(16.0, offSubLevel.setVolume(20));
            assertEquals(10.0, offSubLevel.setVolume(10));
        } finally {
            HQSpeakerConfig.configuredMaxVolume = 3F;
        }
        playBothPaths();
        // The short audio is played first, so index 0 is the whole packet and index 1 is the first
        // chunk.
        HQSpeakerAudioPacket packet = (HQSpeakerAudioPacket) received.get(0);
        assertEquals(10F, packet.volume);
        assertEquals(10F, ((HQSpeakerAudioChunkPacket) received.get(1)).volume);
        assertEquals(10F, new HQSpeakerClientHandler.HQSpeakerSound(new HQAudioStream(), packet, 0F, 0F, 0F).volume);
    }
}
