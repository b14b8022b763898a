// Stand-in for the Bukkit API, which Maven Central does not serve: only the members Padlock calls.
// A chest joins a chest of the same material beside it (x or z one off) into a double chest.
package org.bukkit.block;

import org.bukkit.inventory.DoubleChestInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class Chest extends BlockState implements InventoryHolder {

    private final Block block;

    Chest(Block block) {
        this.block = block;
    }

    public Inventory getInventory() {
        for (int[] side : new int[][] {{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
            Block other = block.world.getBlockAt(block.x + side[0], block.y, block.z + side[1]);
            if (other.getType() == block.getType()) {
                return new DoubleChestInventory(new DoubleChest(block.getLocation(), other.getLocation()));
            }
        }
        return new Inventory(this);
    }
}
