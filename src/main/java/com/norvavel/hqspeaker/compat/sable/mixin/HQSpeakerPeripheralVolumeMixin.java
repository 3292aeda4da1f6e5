/*
 * Raises the volume limit in both peripheral clamp helpers to 16 in two ways, covering whichever
 * form each helper uses: the configured maximum call is redirected, and any double literal 3 is
 * swapped.
 */
package com.norvavel.hqspeaker.compat.sable.mixin;

import com.norvavel.hqspeaker.peripheral.HQSpeakerPeripheral;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = HQSpeakerPeripheral.class, remap = false)
abstract class HQSpeakerPeripheralVolumeMixin {
    /**
     * Each maxVolume() call inside the helpers returns 16, so the config setting no longer bounds
     * them.
     */
    @Redirect(
        method = {"clampVol", "clampVolChecked"},
        at = @At(value = "INVOKE", target = "Lcom/norvavel/hqspeaker/HQSpeakerConfig;maxVolume()F"),
        require = 0,
        remap = false
    )
    private static float hqspeakerSableCompat$useCompatibilityVolumeMaximum() {
        return 16.0F;
    }

    /**
     * Covers a hard-coded double 3 in the same helpers; require = 0 lets either hook match nothing
     * without error.
     */
    @ModifyConstant(
        method = {"clampVol", "clampVolChecked"},
        constant = @Constant(doubleValue = 3D),
        require = 0,
        remap = false
    )
    private static double hqspeakerSableCompat$raiseLuaVolumeCeiling(double originalMaximum) {
        return 16.0;
    }
}
