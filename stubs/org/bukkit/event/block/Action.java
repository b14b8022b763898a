// Stand-in for the Bukkit API, which Maven Central does not serve: only the members Padlock calls.
package org.bukkit.event.block;

/**
 * Lacks Bukkit's air clicks and PHYSICAL.
 */
public enum Action {
    RIGHT_CLICK_BLOCK, LEFT_CLICK_BLOCK
}
