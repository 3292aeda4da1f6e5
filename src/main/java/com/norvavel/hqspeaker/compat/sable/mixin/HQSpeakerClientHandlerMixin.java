/*
 * Replaces the client's computed world position for an incoming speaker packet with a
 * Sable-projected one. Both resolvePacketWorldPos overloads are hooked at return and send their
 * arguments to one shared helper. That helper centres the packet's block coordinates, asks
 * SableProjection to move them out of a sublevel, and overrides the returned array only when
 * projection succeeds. In every other case the handler's own result stands.
 */
package com.norvavel.hqspeaker.compat.sable.mixin;

import com.norvavel.hqspeaker.client.HQSpeakerClientHandler;
import com.norvavel.hqspeaker.compat.sable.SableProjection;
import com.norvavel.hqspeaker.network.HQSpeakerAudioPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = HQSpeakerClientHandler.class, remap = false)
abstract class HQSpeakerClientHandlerMixin {
    /**
     * Hooks the two-argument overload; cancellable lets setReturnValue replace its result, and
     * require = 0 leaves a missing overload unhooked.
     */
    @Inject(method = "resolvePacketWorldPos(Lnet/minecraft/world/level/Level;Lcom/norvavel/hqspeaker/network/HQSpeakerAudioPacket;)[F",
        at = @At("RETURN"), cancellable = true, require = 0, remap = false)
    private static void hqspeakerSableCompat$projectOutOfSubLevel(
        Level level, HQSpeakerAudioPacket packet,
        CallbackInfoReturnable<float[]> callback
    ) {
        hqspeakerSableCompat$projectPacketPosition(level, packet, callback);
    }

    /**
     * Hooks the overload that takes a partial tick, which the projection ignores, so both
     * overloads yield the same point.
     */
    @Inject(method = "resolvePacketWorldPos(Lnet/minecraft/world/level/Level;Lcom/norvavel/hqspeaker/network/HQSpeakerAudioPacket;F)[F",
        at = @At("RETURN"), cancellable = true, require = 0, remap = false)
    private static void hqspeakerSableCompat$projectOutOfSubLevelWithPartialTick(
        Level level, HQSpeakerAudioPacket packet, float partialTick,
        CallbackInfoReturnable<float[]> callback
    ) {
        hqspeakerSableCompat$projectPacketPosition(level, packet, callback);
    }

    private static void hqspeakerSableCompat$projectPacketPosition(
        Level level,
        HQSpeakerAudioPacket packet,
        CallbackInfoReturnable<float[]> callback
    ) {
        // With no level there is nothing to project into, so the handler's original array is kept.
        if (level == null) {
            return;
        }
        BlockPos blockPosition = new BlockPos(packet.blockX, packet.blockY, packet.blockZ);
        // The block centre, e.g. block (10, 64, -3) becoming (10.5, 64.5, -2.5), is the local
        // position handed to Sable.
        Vec3 projected = SableProjection.project(level, Vec3.atCenterOf(blockPosition));
        // Null covers Sable being absent, the call failing, or no position coming back.
        if (projected == null) {
            return;
        }
        // Narrowed to floats in x, y, z order to match the array the handler returns.
        callback.setReturnValue(new float[] {
            (float) projected.x,
            (float) projected.y,
            (float) projected.z
        });
    }
}
