// Stand-in for the Bukkit API and the Minecraft world, which Maven Central does not serve:
// blocks by whole x, y, z, AIR where nothing was placed; a door's halves are kept as Bisected halves.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.block.data.Bisected;

public class World {

    private final String name;
    private final Map<List<Integer>, Material> types = new HashMap<>();
    private final Map<List<Integer>, Bisected.Half> halves = new HashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Material getType(int x, int y, int z) {
        return types.getOrDefault(List.of(x, y, z), Material.AIR);
    }

    public Bisected.Half getHalf(int x, int y, int z) {
        return halves.get(List.of(x, y, z));
    }

    public void setType(int x, int y, int z, Material type, Bisected.Half half) {
        types.put(List.of(x, y, z), type);
        halves.put(List.of(x, y, z), half);
    }
}
