// The example start (see README.md): a speaker plays a short and a long audio, one for each send path, and each
// player's client plays what reached it.
package example;

import java.util.ArrayList;
import java.util.Arrays;

import com.norvavel.hqspeaker.client.HQAudioStream;
import com.norvavel.hqspeaker.client.HQSpeakerClientHandler;
import com.norvavel.hqspeaker.network.HQSpeakerAudioChunkPacket;
import com.norvavel.hqspeaker.network.HQSpeakerAudioPacket;
import com.norvavel.hqspeaker.peripheral.HQSpeakerPeripheral;

import dev.ryanhcode.sable.Sable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class Start {
    public static void main(String[] args) {
        Level level = new Level();
        Sable.HELPER.addSubLevel(level, new BlockPos(0, 64, 0), new BlockPos(15, 79, 15), new Vec3(1000, 80, 2000));
        double[] numbers = Arrays.stream(args).mapToDouble(Double::parseDouble).toArray();
        for (int i = 4; i + 2 < numbers.length; i += 3)
            level.players.put(new Vec3(numbers[i], numbers[i + 1], numbers[i + 2]), new ArrayList<>());
        HQSpeakerPeripheral speaker = new HQSpeakerPeripheral(level,
            new BlockPos((int) numbers[1], (int) numbers[2], (int) numbers[3]));
        try {
            System.out.println("volume set: " + speaker.setVolume(numbers[0]));
        } catch (IllegalArgumentException e) {
            System.out.println("volume refused: " + e.getMessage());
            return;
        }
        System.out.println("dispatch origin: " + Arrays.toString(speaker.computeWorldPos("example")));
        speaker.playAudio(new byte[HQSpeakerPeripheral.CHUNK_SIZE]);
        speaker.playAudio(new byte[3 * HQSpeakerPeripheral.CHUNK_SIZE]);
        for (var player : level.players.entrySet()) {
            System.out.println("player at " + player.getKey() + (player.getValue().isEmpty() ? ": not reached" : ":"));
            for (Object packet : player.getValue()) {
                if (packet instanceof HQSpeakerAudioChunkPacket chunk)
                    System.out.println("  chunk packet, volume " + chunk.volume);
                if (packet instanceof HQSpeakerAudioPacket audio) {
                    float[] position = HQSpeakerClientHandler.resolvePacketWorldPos(level, audio);
                    System.out.println("  audio packet, volume " + audio.volume + "; client position "
                        + Arrays.toString(position) + ", with partial tick "
                        + Arrays.toString(HQSpeakerClientHandler.resolvePacketWorldPos(level, audio, 0.5F))
                        + "; sound volume " + new HQSpeakerClientHandler.HQSpeakerSound(new HQAudioStream(), audio,
                            position[0], position[1], position[2]).volume);
                }
            }
        }
    }
}
