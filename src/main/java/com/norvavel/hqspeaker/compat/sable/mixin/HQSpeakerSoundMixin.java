/*
 * Swaps each float literal 3 in the five-argument client sound constructor for 16, the same
 * 3-to-16 replacement the packet mixins make.
 */
package com.norvavel.hqspeaker.compat.sable.mixin;

import com.norvavel.hqspeaker.client.HQSpeakerClientHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(value = HQSpeakerClientHandler.HQSpeakerSound.class, remap = false)
abstract class HQSpeakerSoundMixin {
    @ModifyConstant(
        method = "<init>(Lcom/norvavel/hqspeaker/client/HQAudioStream;Lcom/norvavel/hqspeaker/network/HQSpeakerAudioPacket;FFF)V",
        constant = @Constant(floatValue = 3F),
        require = 0,
        remap = false
    )
    private float hqspeakerSableCompat$raiseClientVolumeCeiling(float originalMaximum) {
        // Returns a fixed 16 regardless of originalMaximum; a mismatched descriptor leaves the
        // sound unchanged.
        return 16.0F;
    }
}
