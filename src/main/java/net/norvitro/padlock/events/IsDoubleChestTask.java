/*
 * When run, records a lock owned by the given player's UUID for the chest at the given block. If
 * the block's inventory shows it has joined a neighbouring chest, a DoubleChestUtil goes into
 * plugin.doubleChests; otherwise a ChestUtil goes into plugin.chests. Each record starts with an
 * empty list.
 */
package net.norvitro.padlock.events;

import java.util.ArrayList;

import net.norvitro.padlock.Padlock;
import net.norvitro.padlock.Utilities.ChestUtil;
import net.norvitro.padlock.Utilities.DoubleChestUtil;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.DoubleChest;
import org.bukkit.entity.Player;
import org.bukkit.inventory.DoubleChestInventory;
import org.bukkit.inventory.Inventory;

public class IsDoubleChestTask implements Runnable {

    private Padlock plugin;
    private Block block;
    private Player player;

    public IsDoubleChestTask(Padlock pl, Block chestBlock, Player placer) {
        plugin = pl;
        block = chestBlock;
        player = placer;
    }

    @Override
    public void run() {
        String owner = player.getUniqueId().toString();
        BlockState chestState = block.getState();
        Inventory inventory = chestState instanceof Chest ? ((Chest) chestState).getInventory() : null;

        //the chest has joined the one beside it, so the double chest is locked
        if (inventory instanceof DoubleChestInventory) {
            // The double chest's location, not the block's, is the key, so both halves share one
            // record.
            Location loc = ((DoubleChest) inventory.getHolder()).getLocation();
            // putIfAbsent keeps any record already at this location, so the owner recorded first
            // is not replaced.
            plugin.doubleChests.putIfAbsent(loc, new DoubleChestUtil(loc.getX(), loc.getY(), loc.getZ(), loc.getWorld().getName(), new ArrayList<>(), owner));
        } else {
            Location loc = block.getLocation();
            plugin.chests.putIfAbsent(loc, new ChestUtil(loc.getX(), loc.getY(), loc.getZ(), loc.getWorld().getName(), new ArrayList<>(), owner));
        }
    }
}
