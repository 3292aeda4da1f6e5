// Stand-in for Sable: sub-levels, each a box of plot blocks that stands at a place in the world.
package dev.ryanhcode.sable;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class Sable {
    public static final Helper HELPER = new Helper();

    public static final class Helper {
        private record SubLevel(Level level, BlockPos plotMin, BlockPos plotMax, Vec3 worldPosition) {
        }

        private final List<SubLevel> subLevels = new ArrayList<>();

        /** Plot blocks plotMin..plotMax, plotMin's corner standing at worldPosition. */
        public void addSubLevel(Level level, BlockPos plotMin, BlockPos plotMax, Vec3 worldPosition) {
            subLevels.add(new SubLevel(level, plotMin, plotMax, worldPosition));
        }

        public Vec3 projectOutOfSubLevel(Level level, Vec3 position) {
            for (SubLevel s : subLevels) {
                BlockPos min = s.plotMin;
                BlockPos max = s.plotMax;
                if (s.level == level && position.x >= min.x() && position.x < max.x() + 1 && position.y >= min.y()
                    && position.y < max.y() + 1 && position.z >= min.z() && position.z < max.z() + 1) {
                    return new Vec3(position.x - min.x() + s.worldPosition.x, position.y - min.y()
                        + s.worldPosition.y, position.z - min.z() + s.worldPosition.z);
                }
            }
            return null;
        }
    }
}
