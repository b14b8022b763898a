/*
 * Waits for one right-click from a single player and claims the clicked chest, trapped chest,
 * double chest or door for that player. The plugin keeps three location-keyed tables (chests,
 * doubleChests, doors), and onClick picks the table and key from the block type. It then either
 * writes a new entry with the player's UUID as owner and no members, or reports that the block is
 * already owned. Clicks from other players pass through untouched. Once a right-click on a block
 * has been answered, the listener unregisters itself, so each lock request needs a freshly
 * registered instance.
 */
package net.norvitro.padlock.events;

import java.util.ArrayList;
import java.util.List;

import net.norvitro.padlock.Padlock;
import net.norvitro.padlock.Utilities.ChestUtil;
import net.norvitro.padlock.Utilities.DoorUtil;
import net.norvitro.padlock.Utilities.DoubleChestUtil;

import org.bukkit.ChatColor;
import org.bukkit.Location;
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

public class LockEvent implements Listener {

    /**
     * Holds the chests, doubleChests and doors tables that the lock result is read from and
     * written into.
     */
    private Padlock plugin;
    /**
     * UUID of the player whose click is awaited, kept as a string; it is compared against
     * getUniqueId().toString() and stored as the owner of any new lock.
     */
    private String commandSender;

    public LockEvent(Padlock pl, String sender){
        plugin = pl;
        commandSender = sender;
    }

    @EventHandler
    public void onClick(PlayerInteractEvent event) {

        // Events from any other player return here without being cancelled, so they play out
        // normally and do not use up this one-shot listener.
        if (!commandSender.equals(event.getPlayer().getUniqueId().toString())) {
            return;
        }

        // Only a right-click on a block is handled; every other action falls to the last else,
        // which cancels it and asks again without unregistering.
        if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {

            // only the main-hand event is handled; an off-hand click ends the listener
            EquipmentSlot hand = event.getHand();
            // Returning right after unregistering means no lock is made from this event, and the
            // player has to issue the request again.
            if (hand == EquipmentSlot.OFF_HAND) {
                HandlerList.unregisterAll(this);
                return;
            }

            if(commandSender.equals(event.getPlayer().getUniqueId().toString())) {

                // Both chest kinds share one path; whether the block is half of a double chest
                // decides between the doubleChests and chests tables.
                if (event.getClickedBlock().getType() == Material.CHEST || event.getClickedBlock().getType() == Material.TRAPPED_CHEST) {

                    //start by determining if the chest is a double chest
                    //get the chest block
                    Block theChestBlock = event.getClickedBlock();

                    //get the block state
                    BlockState chestState = theChestBlock.getState();
                    // If the state is not a Chest, no message is sent and the listener stays
                    // registered.
                    if (chestState instanceof Chest) {

                        //cast the state to a chest
                        Chest chest = (Chest) chestState;

                        //get the inventory
                        Inventory inventory = chest.getInventory();

                        // A double chest is keyed by the DoubleChest holder's location rather than
                        // by the clicked block, so clicking either half finds the same entry.
                        if (inventory instanceof DoubleChestInventory) {

                            DoubleChest doubleChest = (DoubleChest) inventory.getHolder();

                            // Unowned means there is no entry at this location, or the entry's
                            // owner is the empty string, which is what UnlockEvent leaves behind.
                            boolean isOwnerNull=false;
                            try{
                                // If the lookup yields null, calling getOwner throws and the catch
                                // marks the chest unowned; a null owner ends the same way through
                                // equals.
                                String owner = plugin.doubleChests.get(doubleChest.getLocation()).getOwner();
                                if(owner.equals("") || plugin.doubleChests.get(doubleChest.getLocation())==null){
                                    isOwnerNull=true;
                                }
                            }catch(NullPointerException e){
                                isOwnerNull=true;
                            }
                            if(isOwnerNull){
                                // Cancelling stops this click from also opening the chest.
                                event.setCancelled(true);

                                // The entry is rebuilt from the location's coordinates and world
                                // name, with the sender as owner and an empty member list. put
                                // replaces any existing entry, so an entry left by UnlockEvent
                                // with owner "" and two members becomes an entry owned by this
                                // UUID with zero members.
                                Location loc = doubleChest.getLocation();
                                double x = loc.getX();
                                double y = loc.getY();
                                double z = loc.getZ();
                                String world = loc.getWorld().getName();
                                String owner = commandSender;
                                List<String> members = new ArrayList<>();
                                DoubleChestUtil doubleChestUtil = new DoubleChestUtil(x, y, z, world, members, owner);
                                plugin.doubleChests.put(loc, doubleChestUtil);

                                event.getPlayer().sendMessage(ChatColor.DARK_GREEN + "Your chest has been protected.");
                                HandlerList.unregisterAll(this);
                            }else {
                                // Reached only when an entry with a non-empty owner exists, so get
                                // and getOwner both return values here.
                                boolean isOwner = plugin.doubleChests.get(doubleChest.getLocation()).getOwner().equals(commandSender);
                                if (!isOwner) {
                                    // This path does not cancel the event.
                                    event.getPlayer().sendMessage(ChatColor.DARK_RED + "You do not own that chest.");
                                    HandlerList.unregisterAll(this);
                                } else {
                                    // Re-locking by the owner changes nothing in the table; the
                                    // click is still cancelled, as it is for a fresh lock.
                                    event.getPlayer().sendMessage(ChatColor.DARK_GREEN + "Your chest is already locked.");
                                    event.setCancelled(true);
                                    HandlerList.unregisterAll(this);
                                }
                            }
                        } else {
                            // Single chests are keyed by the clicked block's own location in the
                            // chests table; the unowned test is the same as in the double-chest
                            // branch.
                            boolean isOwnerNull=false;
                            try{
                                String owner = plugin.chests.get(event.getClickedBlock().getLocation()).getOwner();
                                if(owner.equals("") || plugin.chests.get(event.getClickedBlock().getLocation())==null){
                                    isOwnerNull=true;
                                }
                            }catch(NullPointerException e){
                                isOwnerNull=true;
                            }

                            if(isOwnerNull){
                                event.setCancelled(true);

                                Location loc = event.getClickedBlock().getLocation();
                                double x = loc.getX();
                                double y = loc.getY();
                                double z = loc.getZ();
                                String world = loc.getWorld().getName();
                                String owner = commandSender;
                                List<String> members = new ArrayList<>();
                                ChestUtil chestUtil = new ChestUtil(x, y, z, world, members, owner);
                                plugin.chests.put(loc, chestUtil);

                                event.getPlayer().sendMessage(ChatColor.DARK_GREEN + "Your chest has been protected.");
                                HandlerList.unregisterAll(this);
                            }else {
                                boolean isOwner = plugin.chests.get(event.getClickedBlock().getLocation()).getOwner().equals(commandSender);

                                if (!isOwner) {
                                    event.getPlayer().sendMessage(ChatColor.DARK_RED + "You do not own that chest.");
                                    HandlerList.unregisterAll(this);
                                } else {
                                    event.getPlayer().sendMessage(ChatColor.DARK_GREEN + "Your chest is already locked.");
                                    event.setCancelled(true);
                                    HandlerList.unregisterAll(this);
                                }
                            }
                        }
                    }
                } else if (event.getClickedBlock().getType() == Material.DARK_OAK_DOOR || event.getClickedBlock().getType() == Material.ACACIA_DOOR ||
                        event.getClickedBlock().getType() == Material.BIRCH_DOOR || event.getClickedBlock().getType() == Material.IRON_DOOR ||
                        event.getClickedBlock().getType() == Material.JUNGLE_DOOR || event.getClickedBlock().getType() == Material.OAK_DOOR ||
                        event.getClickedBlock().getType() == Material.SPRUCE_DOOR) {

                    // Door entries are keyed by DoorInteract.doorLocation of the clicked block,
                    // the same key RemoveMemberEvent and UnlockEvent use, so locking and later
                    // commands agree on one location per door. Door types outside the seven listed
                    // fall to the final else.
                    boolean isOwnerNull=false;
                    try{
                        String owner = plugin.doors.get(DoorInteract.doorLocation(event.getClickedBlock())).getOwner();
                        if(owner.equals("") || plugin.doors.get(DoorInteract.doorLocation(event.getClickedBlock()))==null){
                            isOwnerNull=true;
                        }
                    }catch(NullPointerException e){
                        isOwnerNull=true;
                    }
                    if(isOwnerNull){
                        event.setCancelled(true);

                        // Both the stored key and the coordinates saved in DoorUtil come from
                        // doorLocation, not from the clicked block.
                        Location loc = DoorInteract.doorLocation(event.getClickedBlock());
                        double x = loc.getX();
                        double y = loc.getY();
                        double z = loc.getZ();
                        String world = loc.getWorld().getName();
                        String owner = commandSender;
                        List<String> members = new ArrayList<>();
                        DoorUtil doorUtil = new DoorUtil(x, y, z, world, members, owner);
                        plugin.doors.put(loc, doorUtil);

                        event.getPlayer().sendMessage(ChatColor.DARK_GREEN + "Your door has been protected.");
                        HandlerList.unregisterAll(this);
                    }else {
                        // Reached only when a door entry with a non-empty owner exists at that
                        // key.
                        boolean isOwner = plugin.doors.get(DoorInteract.doorLocation(event.getClickedBlock())).getOwner().equals(commandSender);

                        if (!isOwner) {
                            event.getPlayer().sendMessage(ChatColor.DARK_RED + "You do not own that door.");
                            HandlerList.unregisterAll(this);
                        } else {
                            event.getPlayer().sendMessage(ChatColor.DARK_GREEN + "Your door is already locked.");
                            event.setCancelled(true);
                            HandlerList.unregisterAll(this);
                        }
                    }
                } else if (event.getClickedBlock().getType() == Material.AIR) {
                    event.getPlayer().sendMessage(ChatColor.DARK_GREEN + "Please click on a block.");
                    event.setCancelled(true);
                    HandlerList.unregisterAll(this);
                } else {
                    // Any other block, including door types not in the list, ends the request with
                    // this refusal and cancels the click.
                    event.getPlayer().sendMessage(ChatColor.DARK_RED + "That block cannot be protected.");
                    event.setCancelled(true);
                    HandlerList.unregisterAll(this);
                }
            }

        }else{
            // The listener stays registered here, so the same player's next click is handled
            // again; left-clicks and right-clicks on air both land here.
            event.setCancelled(true);
            event.getPlayer().sendMessage(ChatColor.RED + "Please right-click.");
        }
    }
}
