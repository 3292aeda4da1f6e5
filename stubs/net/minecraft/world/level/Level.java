// Stand-in for Minecraft's Level: its players' positions, each with the packets sent to that player.
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.phys.Vec3;

public class Level {
    public final Map<Vec3, List<Object>> players = new LinkedHashMap<>();
}
