// Stand-in for the Bukkit API, which Maven Central does not serve: only the members Padlock calls.
package org.bukkit.inventory;

import org.bukkit.block.DoubleChest;

public class DoubleChestInventory extends Inventory {

    public DoubleChestInventory(DoubleChest holder) {
        super(holder);
    }
}
