// Stand-in for the Bukkit API, which Maven Central does not serve: only the members Padlock calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.Bisected;
import org.bukkit.block.data.BlockData;

public class Block {

    final World world;
    final int x;
    final int y;
    final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return world.getType(x, y, z);
    }

    public BlockState getState() {
        return getType() == Material.CHEST || getType() == Material.TRAPPED_CHEST ? new Chest(this) : new BlockState();
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    /**
     * Bisected only where the world recorded a half; in Bukkit the material alone decides the data
     * type.
     */
    public BlockData getBlockData() {
        Bisected.Half half = world.getHalf(x, y, z);
        return half == null ? new BlockData() { } : (Bisected) () -> half;
    }

    public Block getRelative(BlockFace face) {
        return world.getBlockAt(x + face.x, y + face.y, z + face.z);
    }
}
