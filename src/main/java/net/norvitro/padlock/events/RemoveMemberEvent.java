/*
 * Waits for one right-click from a single player and removes one member from the chest, double
 * chest or door that player owns at the clicked block. The block type selects the chests,
 * doubleChests or doors table and its key, as in LockEvent. The owner read from that entry must
 * equal the sender's UUID string before the member list is touched. Clicks by other players are
 * ignored entirely, and non-right-click actions are cancelled with a prompt while the listener
 * keeps waiting. Once a right-clicked block has been answered, the listener unregisters itself.
 */
package net.norvitro.padlock.events;

import java.util.List;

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

public class RemoveMemberEvent implements Listener {

    /**
     * UUID string of the player who asked for the removal; only this player's clicks are handled.
     */
    private String commandSender;
    private Padlock plugin;
    /**
     * Identifier matched against the entries of the member list; memberToRemoveName appears only
     * in the messages.
     */
    private String memberToRemove;
    private String memberToRemoveName;

    public RemoveMemberEvent(String sender, String member, Padlock pl, String memberName){
        commandSender = sender;
        memberToRemove = member;
        plugin = pl;
        memberToRemoveName = memberName;
    }

    @EventHandler
    public void onClick(PlayerInteractEvent event)
    {

        // The sender test wraps the whole body, so other players' events fall through with no
        // reply and no cancellation.
        String uuid = event.getPlayer().getUniqueId().toString();

        if(uuid.equals(commandSender)){

            if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {

                // only the main-hand event is handled; an off-hand click ends the listener
                EquipmentSlot hand = event.getHand();
                if (hand == EquipmentSlot.OFF_HAND) {
                    HandlerList.unregisterAll(this);
                    return;
                }

                // Chest lookup follows the same split as LockEvent: the DoubleChest holder's
                // location for double chests and the block location for single ones.
                if (event.getClickedBlock().getType() == Material.CHEST || event.getClickedBlock().getType() == Material.TRAPPED_CHEST) {

                    //start by determining if the chest is a double chest
                    //get the chest block
                    Block theChestBlock = event.getClickedBlock();

                    //get the block state
                    BlockState chestState = theChestBlock.getState();
                    if (chestState instanceof Chest) {

                        //cast the state to a chest
                        Chest chest = (Chest) chestState;

                        //get the inventory
                        Inventory inventory = chest.getInventory();

                        if (inventory instanceof DoubleChestInventory) {

                            DoubleChest doubleChest = (DoubleChest) inventory.getHolder();

                            // A missing entry yields an empty owner instead of a null lookup, so
                            // it fails the ownership test for any non-empty sender. An unlocked
                            // entry, whose owner UnlockEvent set to "", fails it the same way.
                            String owner = plugin.doubleChests.containsKey(doubleChest.getLocation()) ? plugin.doubleChests.get(doubleChest.getLocation()).getOwner() : "";
                            // Prints the sender's UUID to standard output on each chest click that
                            // reaches this point.
                            System.out.println("CommandSender: " + commandSender);
                            if (owner.equals(commandSender)) {
                                event.setCancelled(true);

                                boolean success = false;

                                // Runs only after the ownership check has passed, so the entry
                                // exists. List.remove(Object) drops only the first matching
                                // element, so a member listed twice would keep one copy.
                                List<String> members = plugin.doubleChests.get(doubleChest.getLocation()).getMembers();
                                if (members.contains(memberToRemove)) {
                                    members.remove(memberToRemove);
                                    // Writing the list back with setMembers keeps the stored entry
                                    // current whether or not getMembers hands out its own list.
                                    plugin.doubleChests.get(doubleChest.getLocation()).setMembers(members);
                                    success = true;
                                }

                                // Both outcomes end the request; the click was already cancelled
                                // above, so the chest does not open either way.
                                if (success) {
                                    event.getPlayer().sendMessage(ChatColor.GREEN + memberToRemoveName + ChatColor.DARK_GREEN + " has been removed from the chest.");
                                    HandlerList.unregisterAll(this);
                                } else {
                                    event.getPlayer().sendMessage(ChatColor.GREEN + memberToRemoveName + ChatColor.DARK_GREEN + " does not have access to that chest.");
                                    HandlerList.unregisterAll(this);
                                }
                            } else {

                                // The refusal leaves the event uncancelled.
                                event.getPlayer().sendMessage(ChatColor.DARK_RED + "You do not own that chest.");
                                HandlerList.unregisterAll(this);
                            }
                        } else {
                            // Single chests use the block location as the key; otherwise the steps
                            // are the same as in the double-chest branch.
                            String owner = plugin.chests.containsKey(event.getClickedBlock().getLocation()) ? plugin.chests.get(event.getClickedBlock().getLocation()).getOwner() : "";
                            System.out.println("CommandSender: " + commandSender);
                            if (owner.equals(commandSender)) {
                                event.setCancelled(true);

                                boolean success = false;

                                List<String> members = plugin.chests.get(event.getClickedBlock().getLocation()).getMembers();
                                if (members.contains(memberToRemove)) {
                                    members.remove(memberToRemove);
                                    plugin.chests.get(event.getClickedBlock().getLocation()).setMembers(members);
                                    success = true;
                                }

                                if (success) {
                                    event.getPlayer().sendMessage(ChatColor.GREEN + memberToRemoveName + ChatColor.DARK_GREEN + " has been removed from the chest.");
                                    HandlerList.unregisterAll(this);
                                } else {
                                    event.getPlayer().sendMessage(ChatColor.GREEN + memberToRemoveName + ChatColor.DARK_GREEN + " does not have access to that chest.");
                                    HandlerList.unregisterAll(this);
                                }
                            } else {

                                event.getPlayer().sendMessage(ChatColor.DARK_RED + "You do not own that chest.");
                                HandlerList.unregisterAll(this);
                            }
                        }
                    }
                } else if (event.getClickedBlock().getType() == Material.DARK_OAK_DOOR || event.getClickedBlock().getType() == Material.ACACIA_DOOR ||
                        event.getClickedBlock().getType() == Material.BIRCH_DOOR || event.getClickedBlock().getType() == Material.IRON_DOOR ||
                        event.getClickedBlock().getType() == Material.JUNGLE_DOOR || event.getClickedBlock().getType() == Material.OAK_DOOR ||
                        event.getClickedBlock().getType() == Material.SPRUCE_DOOR) {


                    // Doors use DoorInteract.doorLocation for both containsKey and get, which
                    // matches the key LockEvent stored them under.
                    String owner = plugin.doors.containsKey(DoorInteract.doorLocation(event.getClickedBlock())) ? plugin.doors.get(DoorInteract.doorLocation(event.getClickedBlock())).getOwner() : "";
                    System.out.println("CommandSender: " + commandSender);
                    if (owner.equals(commandSender)) {
                        event.setCancelled(true);

                        boolean success = false;

                        // The entry is known to exist here because its owner matched the sender.
                        List<String> members = plugin.doors.get(DoorInteract.doorLocation(event.getClickedBlock())).getMembers();
                        if (members.contains(memberToRemove)) {
                            members.remove(memberToRemove);
                            plugin.doors.get(DoorInteract.doorLocation(event.getClickedBlock())).setMembers(members);
                            success = true;
                        }

                        if (success) {
                            event.getPlayer().sendMessage(ChatColor.GREEN + memberToRemoveName + ChatColor.DARK_GREEN + " has been removed from the door.");
                            HandlerList.unregisterAll(this);
                        } else {
                            event.getPlayer().sendMessage(ChatColor.GREEN + memberToRemoveName + ChatColor.DARK_GREEN + " does not have access to that door.");
                            HandlerList.unregisterAll(this);
                        }
                    } else {

                        event.getPlayer().sendMessage(ChatColor.DARK_RED + "You do not own that door.");
                        HandlerList.unregisterAll(this);
                    }
                } else if (event.getClickedBlock().getType() == Material.AIR) {
                    event.getPlayer().sendMessage(ChatColor.DARK_GREEN + "Please click on a block.");
                    event.setCancelled(true);
                    HandlerList.unregisterAll(this);
                } else {
                    // Any other block type, including door types not in the list, ends the request
                    // with this message.
                    event.getPlayer().sendMessage(ChatColor.DARK_RED + "That block is not protected.");
                    event.setCancelled(true);
                    HandlerList.unregisterAll(this);
                }
            }else{
                // The listener stays registered, so the player can try again with a right-click on
                // a block.
                event.setCancelled(true);
                event.getPlayer().sendMessage(ChatColor.RED + "Please right-click.");
            }
        }
    }
}
