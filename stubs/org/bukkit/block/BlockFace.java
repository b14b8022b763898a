// Stand-in for the Bukkit API, which Maven Central does not serve: only the members Padlock calls.
package org.bukkit.block;

public enum BlockFace {
    /**
     * Only DOWN; Bukkit defines every direction.
     */
    DOWN(0, -1, 0);

    final int x;
    final int y;
    final int z;

    BlockFace(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
