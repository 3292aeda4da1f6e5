/*
 * Moves a speaker peripheral's dispatch origin out of a Sable sublevel. After computeWorldPos
 * returns, the peripheral's current level and block position are read through shadowed accessors,
 * and the block centre is projected. A successful projection replaces the returned coordinates.
 */
package com.norvavel.hqspeaker.compat.sable.mixin;

import com.norvavel.hqspeaker.compat.sable.SableProjection;
import com.norvavel.hqspeaker.peripheral.HQSpeakerPeripheral;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = HQSpeakerPeripheral.class, remap = false)
abstract class HQSpeakerPeripheralMixin {
    @Shadow
    protected abstract Level currentLevel();

    @Shadow
    protected abstract BlockPos currentBlockPos();

    /**
     * The reason argument is not used; only the peripheral's current level and block decide the
     * projected origin.
     */
    @Inject(method = "computeWorldPos", at = @At("RETURN"), cancellable = true, remap = false)
    private void hqspeakerSableCompat$projectDispatchOrigin(String reason, CallbackInfoReturnable<float[]> callback) {
        Level level = currentLevel();
        BlockPos blockPosition = currentBlockPos();
        // Without a level or position there is nothing to project, so the original result stands,
        // as it also does when project returns null.
        if (level == null || blockPosition == null) {
            return;
        }
        Vec3 projected = SableProjection.project(level, Vec3.atCenterOf(blockPosition));
        if (projected == null) {
            return;
        }
        callback.setReturnValue(new float[] {
            (float) projected.x,
            (float) projected.y,
            (float) projected.z
        });
    }
}
