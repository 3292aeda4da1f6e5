/*
 * In both send methods, replaces the double 1024 (32 squared) recipient radius with one scaled by
 * the speaker's default volume.
 */
package com.norvavel.hqspeaker.compat.sable.mixin;

import com.norvavel.hqspeaker.peripheral.HQSpeakerPeripheral;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(value = HQSpeakerPeripheral.class, remap = false)
abstract class HQSpeakerPeripheralRangeMixin {
    private static final double BASE_AUDIBLE_RADIUS = 16.0;
    private static final double MAXIMUM_VOLUME = 16.0;

    @Shadow
    private volatile float speakerDefaultVolume;

    @ModifyConstant(
        method = {"sendToNearby", "sendAudioChunkedToNearby"},
        constant = @Constant(doubleValue = 1024.0),
        require = 0,
        remap = false
    )
    private double hqspeakerSableCompat$useVolumeScaledRecipientRadius(double originalRadiusSquared) {
        // Clamped to 0..16 so a negative or oversized default volume cannot produce a radius
        // outside 0..256.
        double volume = Math.clamp(speakerDefaultVolume, 0.0, MAXIMUM_VOLUME);
        // Linear in volume: 2 gives 32, squared 1024 like the original; 16 gives 256, squared
        // 65536; 0 gives 0.
        double radius = BASE_AUDIBLE_RADIUS * volume;
        return radius * radius;
    }
}
