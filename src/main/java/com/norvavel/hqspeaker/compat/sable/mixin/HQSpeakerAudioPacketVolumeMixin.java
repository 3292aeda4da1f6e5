/*
 * Swaps each float literal 3 in the single audio packet's full constructor for 16, raising the
 * ceiling that the method name presents as the packet volume maximum.
 */
package com.norvavel.hqspeaker.compat.sable.mixin;

import com.norvavel.hqspeaker.network.HQSpeakerAudioPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(value = HQSpeakerAudioPacket.class, remap = false)
abstract class HQSpeakerAudioPacketVolumeMixin {
    @ModifyConstant(
        method = "<init>(Ljava/util/UUID;Lcom/norvavel/hqspeaker/network/HQSpeakerAudioPacket$AudioFormat;FFFFIII[BLjava/lang/String;JLjava/util/UUID;I)V",
        constant = @Constant(floatValue = 3F),
        require = 0,
        remap = false
    )
    private float hqspeakerSableCompat$raisePacketVolumeCeiling(float originalMaximum) {
        // Returns a fixed 16 whatever originalMaximum is; with require = 0, a changed constructor
        // descriptor just leaves the packet unmodified instead of failing to apply.
        return 16.0F;
    }
}
