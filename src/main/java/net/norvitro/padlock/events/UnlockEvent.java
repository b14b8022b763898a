/*
 * Waits for one right-click from a single player and releases the chest, double chest or door that
 * player owns at the clicked block. The table and lookup key follow the block type, as in
 * LockEvent. When the owner matches, it is cleared to the empty string instead of removing the
 * entry, so the location stays in its table with its member list and LockEvent later treats it as
 * unowned. Clicks from other players are ignored, and other actions are cancelled with a prompt
 * while the listener waits. An answered right-click on a block unregisters the listener.
 */
package net.norvitro.padlock.events;

import net.norvitro.padlock.Padlock;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.DoubleChest;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.DoubleChestInventory;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;

public class UnlockEvent implements Listener {

    /**
     * UUID string of the player who asked to unlock; it is compared with the owner stored in the
     * entry.
     */
    private String commandSender;
    private Padlock plugin;

    public UnlockEvent(String sender, Padlock pl){
        commandSender = sender;
        plugin = pl;
    }

    @EventHandler
    public void onRightClick(PlayerInteractEvent event) {

        // Other players' events return untouched and do not end this listener.
        if (!commandSender.equals(event.getPlayer().getUniqueId().toString())) {
            return;
        }

        if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {

            // only the main-hand event is handled; an off-hand click ends the listener
            EquipmentSlot hand = event.getHand();
            if (hand == EquipmentSlot.OFF_HAND) {
                HandlerList.unregisterAll(this);
                return;
            }

            if (event.getClickedBlock().getType() == Material.CHEST || event.getClickedBlock().getType() == Material.TRAPPED_CHEST) {

                //get the chest block
                Block theChestBlock = event.getClickedBlock();

                //get the block state
                BlockState chestState = theChestBlock.getState();
                if (chestState instanceof Chest) {

                    //cast the state to a chest
                    Chest chest = (Chest) chestState;

                    //get the inventory
                    Inventory inventory = chest.getInventory();

                    // Double chests are looked up by the holder's location, single chests by the
                    // block location, matching the keys LockEvent writes.
                    if (inventory instanceof DoubleChestInventory) {

                        DoubleChest doubleChest = (DoubleChest) inventory.getHolder();

                        String uuid = event.getPlayer().getUniqueId().toString();

                        // Repeats the sender test made at the top of onRightClick, so it holds on
                        // every path that reaches it.
                        if (uuid.equals(commandSender)) {

                            // An absent entry reads as an empty owner, and an entry that is
                            // already unlocked has owner "", so neither passes for a non-empty
                            // sender. A second unlock therefore gets the "You do not own that
                            // chest." reply.
                            String owner = plugin.doubleChests.containsKey(doubleChest.getLocation()) ? plugin.doubleChests.get(doubleChest.getLocation()).getOwner() : "";
                            if (owner.equals(commandSender)) {
                                event.setCancelled(true);
                                // Only the owner is cleared; the member list stays on the entry
                                // until LockEvent replaces the whole entry.
                                plugin.doubleChests.get(doubleChest.getLocation()).setOwner("");

                                event.getPlayer().sendMessage(ChatColor.DARK_GREEN + "Chest unlocked.");
                                HandlerList.unregisterAll(this);
                            } else {

                                // The refusal does not cancel the click.
                                event.getPlayer().sendMessage(ChatColor.DARK_RED + "You do not own that chest.");
                                HandlerList.unregisterAll(this);
                            }
                        }
                    } else {
                        String uuid = event.getPlayer().getUniqueId().toString();

                        if (uuid.equals(commandSender)) {

                            String owner = plugin.chests.containsKey(event.getClickedBlock().getLocation()) ? plugin.chests.get(event.getClickedBlock().getLocation()).getOwner() : "";
                            if (owner.equals(commandSender)) {
                                event.setCancelled(true);
                                // Same clearing as for double chests, but on the single-chest
                                // entry at the block's own location.
                                plugin.chests.get(event.getClickedBlock().getLocation()).setOwner("");

                                event.getPlayer().sendMessage(ChatColor.DARK_GREEN + "Chest unlocked.");
                                HandlerList.unregisterAll(this);
                            } else {

                                event.getPlayer().sendMessage(ChatColor.DARK_RED + "You do not own that chest.");
                                HandlerList.unregisterAll(this);
                            }
                        }
                    }
                }
            } else if (event.getClickedBlock().getType() == Material.DARK_OAK_DOOR || event.getClickedBlock().getType() == Material.ACACIA_DOOR ||
                    event.getClickedBlock().getType() == Material.BIRCH_DOOR || event.getClickedBlock().getType() == Material.IRON_DOOR ||
                    event.getClickedBlock().getType() == Material.JUNGLE_DOOR || event.getClickedBlock().getType() == Material.OAK_DOOR ||
                    event.getClickedBlock().getType() == Material.SPRUCE_DOOR) {

                String uuid = event.getPlayer().getUniqueId().toString();

                if (uuid.equals(commandSender)) {

                    // Doors are looked up through DoorInteract.doorLocation, the same key
                    // LockEvent and RemoveMemberEvent use.
                    String owner = plugin.doors.containsKey(DoorInteract.doorLocation(event.getClickedBlock())) ? plugin.doors.get(DoorInteract.doorLocation(event.getClickedBlock())).getOwner() : "";
                    if (owner.equals(commandSender)) {
                        event.setCancelled(true);
                        plugin.doors.get(DoorInteract.doorLocation(event.getClickedBlock())).setOwner("");

                        event.getPlayer().sendMessage(ChatColor.DARK_GREEN + "Door unlocked.");
                        HandlerList.unregisterAll(this);
                    } else {

                        event.getPlayer().sendMessage(ChatColor.DARK_RED + "You do not own that door.");
                        HandlerList.unregisterAll(this);
                    }
                }
                // Unregisters after any door click, whichever message was sent above.
                HandlerList.unregisterAll(this);

            } else if (event.getClickedBlock().getType() == Material.AIR) {
                event.getPlayer().sendMessage(ChatColor.DARK_GREEN + "Please click on a block.");
                event.setCancelled(true);
                HandlerList.unregisterAll(this);
            } else {
                // Any other block type cancels the click and ends the request with the same
                // refusal text that LockEvent uses.
                event.getPlayer().sendMessage(ChatColor.DARK_RED + "That block cannot be protected.");
                event.setCancelled(true);
                HandlerList.unregisterAll(this);
            }
        }else {
            // There is no unregister here, so the listener keeps waiting for a right-click on a
            // block.
            event.setCancelled(true);
            event.getPlayer().sendMessage(ChatColor.RED + "Please right-click.");
        }
    }
}
