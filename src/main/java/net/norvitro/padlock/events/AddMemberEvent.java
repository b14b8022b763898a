/*
 * Waits for the next right-click by the player who ran the add-member command, then adds the
 * target UUID to the lock on the clicked block. One instance is registered per command run, and it
 * ignores other players' clicks. It sorts the block into double chest, single chest or door, then
 * looks up the record in plugin.doubleChests, plugin.chests or plugin.doors. Only the record's
 * owner may add members, and the event is cancelled so the block is not opened or used. Other
 * actions keep the listener waiting, while most right-click branches unregister it.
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

public class AddMemberEvent implements Listener{

    /**
     * UUID string of the player who ran the command, compared both to each clicker and to the
     * record's owner.
     */
    private String commandSender;
    private Padlock plugin;
    /**
     * Target's UUID string, the value stored in member lists.
     */
    private String memberToAdd;
    /**
     * Name as typed in the command, used only in chat replies.
     */
    private String memberToAddName;

    public AddMemberEvent(String commandSender, String memberToAdd, Padlock plugin, String memberToAddName) {
        this.commandSender = commandSender;
        this.memberToAdd = memberToAdd;
        this.plugin = plugin;
        this.memberToAddName = memberToAddName;
    }

    @EventHandler
    public void onClick(PlayerInteractEvent event) {

        String uuid = event.getPlayer().getUniqueId().toString();

        // Clicks by anyone else pass through untouched, neither cancelled nor answered.
        if(uuid.equals(commandSender)) {
            if(event.getAction() == Action.RIGHT_CLICK_BLOCK) {
                EquipmentSlot hand = event.getHand();
                // An off-hand interaction unregisters the listener without changing anything, so
                // the player would have to run the command again.
                if(hand == EquipmentSlot.OFF_HAND) {
                    HandlerList.unregisterAll(this);
                    return;
                }
                // Chests and trapped chests share one path; the double-chest check below decides
                // which store to consult.
                if(event.getClickedBlock().getType() == Material.CHEST || event.getClickedBlock().getType() == Material.TRAPPED_CHEST) {

                    Block theChestBlock = event.getClickedBlock();
                    BlockState chestState = theChestBlock.getState();


                    // If the state is not a Chest, nothing happens and the listener stays
                    // registered.
                    if (chestState instanceof Chest) {

                        Chest chest = (Chest) chestState;

                        Inventory inventory = chest.getInventory();

                        // A chest joined to a neighbour exposes a DoubleChestInventory whose
                        // holder is the DoubleChest. That holder's location, not the clicked
                        // block's, is the key in plugin.doubleChests.
                        if (inventory instanceof DoubleChestInventory) {

                            DoubleChest doubleChest = (DoubleChest) inventory.getHolder();

                            // A missing record yields an empty owner, which never equals a UUID
                            // string, so clicking an unlocked double chest reports that the sender
                            // does not own it.
                            String owner = plugin.doubleChests.containsKey(doubleChest.getLocation()) ? plugin.doubleChests.get(doubleChest.getLocation()).getOwner() : "";

                            System.out.println("CommandSender: " + commandSender);
                            if(owner.equals(commandSender)) {
                                // Cancelling stops the click from also opening the chest.
                                event.setCancelled(true);
                                boolean success = false;
                                // getMembers returns the stored list, so add updates the record in
                                // place; setMembers then stores that same list again.
                                List<String> members = plugin.doubleChests.get(doubleChest.getLocation()).getMembers();
                                // Skipping existing entries keeps each UUID at most once, and a
                                // repeat add reports that the player already has access.
                                if(!members.contains(memberToAdd)) {
                                    members.add(memberToAdd);
                                    plugin.doubleChests.get(doubleChest.getLocation()).setMembers(members);
                                    success = true;
                                }
                                if(success) {
                                    event.getPlayer().sendMessage(ChatColor.GREEN + memberToAddName + ChatColor.DARK_GREEN + " has been added to the chest.");
                                    HandlerList.unregisterAll(this);
                                } else {
                                    event.getPlayer().sendMessage(ChatColor.GREEN + memberToAddName + ChatColor.DARK_GREEN + " already has access to that chest.");
                                    HandlerList.unregisterAll(this);
                                }
                            } else {
                                event.setCancelled(true);
                                event.getPlayer().sendMessage(ChatColor.DARK_RED + "You do not own that chest.");
                                HandlerList.unregisterAll(this);
                            }
                        } else {

                            //this is a normal chest lock

                            String owner = plugin.chests.containsKey(event.getClickedBlock().getLocation()) ? plugin.chests.get(event.getClickedBlock().getLocation()).getOwner() : "";
                            System.out.println("CommandSender: " + commandSender);
                            // Single chests are keyed by the clicked block's own location; as
                            // above, a missing record gives an empty owner and the not-owner
                            // reply.
                            if(owner.equals(commandSender)) {
                                event.setCancelled(true);
                                boolean success = false;
                                List<String> members = plugin.chests.get(event.getClickedBlock().getLocation()).getMembers();
                                // Member counts before and after the add are printed to standard
                                // output.
                                System.out.println(members.size());
                                if(!members.contains(memberToAdd)) {
                                    members.add(memberToAdd);
                                    System.out.println(members.size());
                                    plugin.chests.get(event.getClickedBlock().getLocation()).setMembers(members);
                                    success = true;
                                }
                                if(success) {
                                    event.getPlayer().sendMessage(ChatColor.GREEN + memberToAddName + ChatColor.DARK_GREEN + " has been added to the chest.");
                                    HandlerList.unregisterAll(this);
                                } else {
                                    event.getPlayer().sendMessage(ChatColor.GREEN + memberToAddName + ChatColor.DARK_GREEN + " already has access to that chest.");
                                    HandlerList.unregisterAll(this);
                                }
                            } else {
                                event.setCancelled(true);
                                event.getPlayer().sendMessage(ChatColor.DARK_RED + "You do not own that chest.");
                                HandlerList.unregisterAll(this);
                            }

                        }
                    }
                } else if (event.getClickedBlock().getType() == Material.DARK_OAK_DOOR || event.getClickedBlock().getType() == Material.ACACIA_DOOR || event.getClickedBlock().getType() == Material.BIRCH_DOOR || event.getClickedBlock().getType() == Material.IRON_DOOR || event.getClickedBlock().getType() == Material.JUNGLE_DOOR || event.getClickedBlock().getType() == Material.OAK_DOOR || event.getClickedBlock().getType() == Material.SPRUCE_DOOR) {
                    // Doors are keyed by DoorInteract.doorLocation of the clicked block rather
                    // than the block's own location, and that call is repeated for each map lookup
                    // below.
                    String owner = plugin.doors.containsKey(DoorInteract.doorLocation(event.getClickedBlock())) ? plugin.doors.get(DoorInteract.doorLocation(event.getClickedBlock())).getOwner() : "";
                    System.out.println("CommandSender: " + commandSender);
                    if(owner.equals(commandSender)) {
                        event.setCancelled(true);
                        boolean success = false;
                        List<String> members = plugin.doors.get(DoorInteract.doorLocation(event.getClickedBlock())).getMembers();
                        if(!members.contains(memberToAdd)) {
                            members.add(memberToAdd);
                            plugin.doors.get(DoorInteract.doorLocation(event.getClickedBlock())).setMembers(members);
                            success = true;
                        }
                        if(success) {
                            event.getPlayer().sendMessage(ChatColor.GREEN + memberToAddName + ChatColor.DARK_GREEN + " has been added to the door.");
                            HandlerList.unregisterAll(this);
                        } else {
                            // For doors, an existing member is skipped silently: the listener is
                            // removed with no reply to the player.
                            HandlerList.unregisterAll(this);
                        }
                    } else {
                        event.setCancelled(true);
                        event.getPlayer().sendMessage(ChatColor.DARK_RED + "You do not own that door.");
                        HandlerList.unregisterAll(this);
                    }

                } else {
                    // Blocks that are neither chests nor the listed door types get a reply and end
                    // the listener; the AIR case only changes the wording.
                    if(event.getClickedBlock().getType() == Material.AIR) {
                        event.getPlayer().sendMessage(ChatColor.DARK_GREEN + "Please click on a block.");
                        event.setCancelled(true);
                        HandlerList.unregisterAll(this);
                    } else {
                        event.getPlayer().sendMessage(ChatColor.DARK_RED + "That block is not protected.");
                        event.setCancelled(true);
                        HandlerList.unregisterAll(this);
                    }
                }

            } else {
                // Any action other than a right-click on a block, such as a left-click or a click
                // in the air, is cancelled and prompts again. The listener stays registered for
                // the next attempt.
                event.setCancelled(true);
                event.getPlayer().sendMessage(ChatColor.RED + "Please right-click.");
            }
        }
    }
}
