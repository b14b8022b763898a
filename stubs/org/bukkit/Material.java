// Stand-in for the Bukkit API, which Maven Central does not serve: only the members Padlock calls.
package org.bukkit;

/**
 * Only these constants exist; Bukkit's Material has many more.
 */
public enum Material {
    AIR, STONE, CHEST, TRAPPED_CHEST,
    ACACIA_DOOR, BIRCH_DOOR, DARK_OAK_DOOR, IRON_DOOR, JUNGLE_DOOR, OAK_DOOR, SPRUCE_DOOR
}
