// Stand-in for Minecraft's block position: the three block coordinates.
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
}
