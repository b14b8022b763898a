/*
 * Enforces per-location ownership on chests and trapped chests through three Bukkit event
 * handlers. Right-clicks look up a record in plugin.doubleChests, keyed by the double chest's
 * location, or in plugin.chests, keyed by the block location. The click is cancelled unless the
 * player is the owner, a listed member, or the record's owner is empty. A player with an override
 * enabled is let through instead, and the owner, if online, is told. Placement hands the block to
 * IsDoubleChestTask on the scheduler, while breaking either cancels the event or deletes the
 * stored record through SQLUtil. A missing record surfaces as a NullPointerException, which each
 * handler catches and treats as an unlocked chest.
 */
package net.norvitro.padlock.events;

import java.util.List;

import net.norvitro.padlock.Padlock;
import net.norvitro.padlock.Utilities.SQLUtil;
import net.norvitro.padlock.files.OverrideFile;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.DoubleChest;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.DoubleChestInventory;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;

/**
 * Listener for chest interaction, placement and breaking; it holds no per-chest state of its own
 * and reads and writes the maps on the plugin instance.
 */
public class ChestInteract implements Listener {

    /**
     * Source of each player's override flag; a player with it on skips the access checks when
     * opening.
     */
    private OverrideFile overrides;
    /**
     * Gives access to the chests and doubleChests maps, and is the owner passed to the scheduler.
     */
    private Padlock plugin;
    /**
     * Deletes chest records when a chest is broken by its owner, is unowned, or has no record.
     */
    private SQLUtil sqlUtil;

    /**
     * All three collaborators are shared with the caller; nothing is copied.
     */
    public ChestInteract(OverrideFile overrideFile, Padlock padlock, SQLUtil sqlHelper) {
        overrides = overrideFile;
        plugin = padlock;
        sqlUtil = sqlHelper;
    }


    /**
     * Handles every interaction, but only a main-hand right click on a chest block reaches the
     * access checks. The owner, a member or anyone on an empty-owner or missing record may open
     * it; everyone else has the event cancelled.
     */
    @EventHandler
    public void onChestOpen(PlayerInteractEvent event) {
        // Left clicks and air clicks fall straight through, so they are never blocked here.
        if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            // Bukkit fires one interact event per hand; returning on the off-hand copy keeps a
            // single click from being checked and messaged twice.
            EquipmentSlot hand = event.getHand();
            if (hand == EquipmentSlot.OFF_HAND) {
                return;
            }

            // For RIGHT_CLICK_BLOCK the clicked block is present, so its state can be read
            // directly.
            Block theChestBlock = event.getClickedBlock();
            BlockState chestState = theChestBlock.getState();
            // Only container states that are chests go on; other blocks are ignored by this
            // handler.
            if (chestState instanceof Chest) {
                Chest chest = (Chest) chestState;
                Inventory inventory = chest.getInventory();

                // Both halves of a double chest report the same DoubleChest holder, so clicking
                // either half looks up the same doubleChests key.
                if (inventory instanceof DoubleChestInventory) {
                    DoubleChestInventory invDC = (DoubleChestInventory) inventory;
                    DoubleChest doubleChest = (DoubleChest) invDC.getHolder();

                    System.out.println("Double chest clicked.");

                    try {
                        // CHEST and TRAPPED_CHEST are the two materials handled; any
                        // NullPointerException raised inside this try and not caught deeper ends
                        // in the catch below and leaves the event alone.
                        if (event.getClickedBlock().getType() == Material.CHEST || event.getClickedBlock().getType() == Material.TRAPPED_CHEST) {
                            if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
                                // With override on, the else branch below runs and the click is
                                // never cancelled.
                                boolean overrideEnabled = overrides.overrideEnabled(event.getPlayer());
                                if (!overrideEnabled) {
                                    try {
                                        System.out.println("confirming player is owner");
                                        // This first lookup doubles as the existence test: if no
                                        // record exists, get returns null and getOwner throws, so
                                        // the inner catch lets the click through as an unlocked
                                        // chest. Owners are compared as UUID strings.
                                        boolean isOwner = plugin.doubleChests.get(doubleChest.getLocation()).getOwner().equals(event.getPlayer().getUniqueId().toString());
                                        System.out.println("owner confirmed");
                                        System.out.println(isOwner);
                                        if (!isOwner) {
                                            System.out.println("Checking if player is member");
                                            boolean isMember = false;
                                            // Members are stored as UUID strings, so contains
                                            // needs an exact string match with the player's UUID.
                                            List<String> members = plugin.doubleChests.get(doubleChest.getLocation()).getMembers();
                                            System.out.println(members.size());
                                            if (members.contains(event.getPlayer().getUniqueId().toString())) {
                                                isMember = true;
                                            }
                                            System.out.println("isMember: " + isMember);
                                            if (!isMember) {
                                                System.out.println("checking if owner is null");
                                                boolean isOwnerNull = false;
                                                String owner = plugin.doubleChests.get(doubleChest.getLocation()).getOwner();
                                                // An owner of "" marks the chest as unowned, so
                                                // anyone may open it; only a non-empty owner leads
                                                // to cancellation.
                                                if (owner.equals("") || plugin.doubleChests.get(doubleChest.getLocation()) == null) {
                                                    isOwnerNull = true;
                                                }
                                                if (!isOwnerNull) {
                                                    // Cancelling the interact event stops the chest from
                                                    // opening for this non-owner, non-member player.
                                                    event.setCancelled(true);
                                                    event.getPlayer().sendMessage(ChatColor.DARK_RED + "You do not have access to this chest.");
                                                }
                                            }
                                            System.out.println("Oops, we got lost.");
                                        }
                                    } catch (NullPointerException e) {
                                        //unlocked chest
                                    }
                                } else {
                                    // Override path: if no record exists, getOwner throws and the
                                    // outer catch ends the handler with no notice sent.
                                    String uuid = plugin.doubleChests.get(doubleChest.getLocation()).getOwner();
                                    for (Player person : Bukkit.getOnlinePlayers()) {
                                        String personUUID = person.getUniqueId().toString();
                                        // The owner is told only while online, and not when the
                                        // overriding player is the owner.
                                        if (personUUID.equals(uuid) && !personUUID.equals(event.getPlayer().getUniqueId().toString())) {
                                            person.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + event.getPlayer().getName() + ChatColor.DARK_GREEN + " has accessed your chest through an override.");
                                        }
                                    }
                                }
                            }
                        }
                    } catch (NullPointerException e) {
                        //no block
                    }
                } else {
                    // Single chest path: the same owner, member and empty-owner sequence, keyed by
                    // the clicked block's own location in plugin.chests.
                    try {
                        if (event.getClickedBlock().getType() == Material.CHEST || event.getClickedBlock().getType() == Material.TRAPPED_CHEST) {
                            if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
                                boolean overrideEnabled = overrides.overrideEnabled(event.getPlayer());
                                if (!overrideEnabled) {
                                    try {
                                        System.out.println("confirming player is owner");
                                        // A missing record throws here and the inner catch treats
                                        // the chest as unlocked.
                                        boolean isOwner = plugin.chests.get(event.getClickedBlock().getLocation()).getOwner().equals(event.getPlayer().getUniqueId().toString());
                                        System.out.println("owner confirmed");
                                        System.out.println(isOwner);
                                        if (!isOwner) {
                                            boolean isMember = false;
                                            List<String> members = plugin.chests.get(event.getClickedBlock().getLocation()).getMembers();
                                            if (members.contains(event.getPlayer().getUniqueId().toString())) {
                                                isMember = true;
                                            }
                                            if (!isMember) {
                                                boolean isOwnerNull = false;
                                                String owner = plugin.chests.get(event.getClickedBlock().getLocation()).getOwner();
                                                // An owner of "" leaves the chest open to everyone.
                                                if (owner.equals("") || plugin.chests.get(event.getClickedBlock().getLocation()) == null) {
                                                    isOwnerNull = true;
                                                }
                                                if (!isOwnerNull) {
                                                    event.setCancelled(true);
                                                    event.getPlayer().sendMessage(ChatColor.DARK_RED + "You do not have access to this chest.");
                                                }
                                            }
                                        }
                                    } catch (NullPointerException e) {
                                        //unlocked chest
                                    }
                                } else {
                                    // With override on and no record, getOwner throws and the
                                    // outer catch swallows it, so nobody is notified.
                                    String uuid = plugin.chests.get(event.getClickedBlock().getLocation()).getOwner();
                                    for (Player person : Bukkit.getOnlinePlayers()) {
                                        String personUUID = person.getUniqueId().toString();
                                        // Skips the notice when the overriding player is the
                                        // chest's own owner.
                                        if (personUUID.equals(uuid) && !personUUID.equals(event.getPlayer().getUniqueId().toString())) {
                                            person.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + event.getPlayer().getName() + ChatColor.DARK_GREEN + " has accessed your chest through an override.");
                                        }
                                    }
                                }
                            }
                        }
                    } catch (NullPointerException e) {
                        //no block
                    }
                }
            }
        }
    }


    /**
     * Reacts only to chest and trapped chest placements; the record itself is built by
     * IsDoubleChestTask, not here.
     */
    @EventHandler
    public void onChestPlace(BlockPlaceEvent event) {
        if ((event.getBlock().getType() == Material.CHEST) || (event.getBlock().getType() == Material.TRAPPED_CHEST)) {
            // One task instance, built from the plugin, the placed block and the placer, is shared
            // by both scheduler calls below.
            Runnable task = new IsDoubleChestTask(plugin, event.getBlock(), event.getPlayer());
            // This call runs the task two ticks from now, and runTask below runs it on the next
            // tick as well, so it executes twice.
            Bukkit.getScheduler().runTaskLater(plugin, task, 2L);
            // The confirmation is sent at once, before either run of the task.
            event.getPlayer().sendMessage(ChatColor.DARK_GREEN + "Your chest has been locked.");
            Bukkit.getScheduler().runTask(plugin, task);
        }
    }

    /**
     * Breaking is allowed for the owner, for an empty-owner record and for a chest with no record,
     * and in each of those cases the stored record is deleted. Members and everyone else have the
     * break cancelled and get different messages.
     */
    @EventHandler
    public void onChestBreak(BlockBreakEvent event) {
        if ((event.getBlock().getType() == Material.CHEST) || (event.getBlock().getType() == Material.TRAPPED_CHEST)) {
            Block theChestBlock = event.getBlock();
            BlockState chestState = theChestBlock.getState();
            if (chestState instanceof Chest) {
                Chest chest = (Chest) chestState;
                Inventory inventory = chest.getInventory();

                // A double chest is keyed by the holder's location, so breaking either half checks
                // and deletes the same doubleChests record.
                if (inventory instanceof DoubleChestInventory) {
                    DoubleChestInventory invDC = (DoubleChestInventory) inventory;
                    DoubleChest doubleChest = (DoubleChest) invDC.getHolder();

                    System.out.println("Is double chest.");
                    // Captured before the try so the catch can still delete by this location when
                    // the lookup throws.
                    Location loc = doubleChest.getLocation();
                    try {
                        System.out.println("Getting owner");
                        // If no record exists, get returns null and getOwner throws; the catch
                        // treats it as unlocked and still calls deleteDoubleChest.
                        boolean isOwner = plugin.doubleChests.get(doubleChest.getLocation()).getOwner().equals(event.getPlayer().getUniqueId().toString());
                        if (!isOwner) {
                            System.out.println("not isOwner");
                            System.out.println("Checking if owner is null");
                            boolean isOwnerNull = false;
                            String owner = plugin.doubleChests.get(doubleChest.getLocation()).getOwner();
                            // Unlike the open handler, the empty-owner test comes before the
                            // member test here. Either way an unowned chest can be broken by
                            // anyone.
                            if (owner.equals("") || plugin.doubleChests.get(doubleChest.getLocation()) == null) {
                                isOwnerNull = true;
                            }
                            if (!isOwnerNull) {
                                System.out.println("not isOwnerNull");
                                boolean isMember = false;
                                List<String> members = plugin.doubleChests.get(doubleChest.getLocation()).getMembers();
                                if (members.contains(event.getPlayer().getUniqueId().toString())) {
                                    isMember = true;
                                }
                                System.out.println("Checking if member");
                                // A member may open the chest but still may not break it: both
                                // outcomes cancel the break, and only the message differs.
                                if (!isMember) {
                                    System.out.println("Not member");
                                    event.setCancelled(true);
                                    event.getPlayer().sendMessage(ChatColor.DARK_RED + "You do not have access to this chest.");
                                } else {
                                    System.out.println("Is member");
                                    event.setCancelled(true);
                                    event.getPlayer().sendMessage(ChatColor.DARK_RED + "You are not the owner of that chest.");
                                }
                            } else {
                                System.out.println("Owner is null");
                                // Unowned double chest: the break proceeds and the record for this
                                // location is removed.
                                sqlUtil.deleteDoubleChest(loc);
                            }
                        } else {
                            System.out.println("Player is owner");
                            // The owner's break proceeds and its record is removed.
                            sqlUtil.deleteDoubleChest(loc);
                        }
                    } catch (NullPointerException e) {
                        System.out.println("Unlocked chest");
                        sqlUtil.deleteDoubleChest(loc);
                    }
                } else {
                    // Single chest path, keyed by the broken block's own location in
                    // plugin.chests; same decision order as the double chest path.
                    Location loc = event.getBlock().getLocation();
                    try {
                        // A missing record throws here and falls into the catch, which deletes by
                        // location anyway.
                        boolean isOwner = plugin.chests.get(event.getBlock().getLocation()).getOwner().equals(event.getPlayer().getUniqueId().toString());
                        if (!isOwner) {
                            boolean isOwnerNull = false;
                            String owner = plugin.chests.get(event.getBlock().getLocation()).getOwner();
                            if (owner.equals("") || plugin.chests.get(event.getBlock().getLocation()) == null) {
                                isOwnerNull = true;
                            }
                            if (!isOwnerNull) {
                                boolean isMember = false;
                                List<String> members = plugin.chests.get(event.getBlock().getLocation()).getMembers();
                                if (members.contains(event.getPlayer().getUniqueId().toString())) {
                                    isMember = true;
                                }
                                // Cancels for non-members with a no-access message and for members
                                // with a not-owner message.
                                if (!isMember) {
                                    event.setCancelled(true);
                                    event.getPlayer().sendMessage(ChatColor.DARK_RED + "You do not have access to this chest.");
                                } else {
                                    event.setCancelled(true);
                                    event.getPlayer().sendMessage(ChatColor.DARK_RED + "You are not the owner of that chest.");
                                }
                            } else {
                                // Empty owner: the break goes ahead and the record is deleted.
                                sqlUtil.deleteChest(loc);
                            }
                        } else {
                            sqlUtil.deleteChest(loc);
                        }
                    } catch (NullPointerException e) {
                        // No record found: the break goes ahead and deleteChest is still called
                        // for this location.
                        sqlUtil.deleteChest(loc);
                    }
                }
            }
        }
    }
}
