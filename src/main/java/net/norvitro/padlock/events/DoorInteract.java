/*
 * Applies owner and member locking to seven door materials, with records kept in plugin.doors
 * under the lower half's location. Placement creates a DoorUtil record owned by the placer with no
 * members and stores it in the map. Right-clicks are cancelled for anyone who is neither owner nor
 * member, unless the owner is empty or the player has an override on. Breaking is cancelled for
 * anyone but the owner of a record with a non-empty owner; otherwise the record is deleted through
 * SQLUtil. doorLocation maps either half of a door to the same key, so clicking the top half finds
 * the record as well.
 */
package net.norvitro.padlock.events;

import java.util.ArrayList;
import java.util.List;

import net.norvitro.padlock.Padlock;
import net.norvitro.padlock.Utilities.DoorUtil;
import net.norvitro.padlock.Utilities.SQLUtil;
import net.norvitro.padlock.files.OverrideFile;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Bisected;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;

/**
 * Door counterpart of the chest listener; it shares the plugin's doors map and the override file.
 */
public class DoorInteract implements Listener {

    private OverrideFile overrides;
    private Padlock plugin;
    private SQLUtil sqlUtil;

    public DoorInteract(OverrideFile overrideFile, Padlock padlock, SQLUtil sqlHelper) {
        overrides = overrideFile;
        plugin = padlock;
        sqlUtil = sqlHelper;
    }

    @EventHandler
    public void onDoorOpen(PlayerInteractEvent event) {
        // Catches NullPointerException from getClickedBlock on air clicks, and from the override
        // branch when a door has no record.
        try {
            // Only these seven door materials are checked; any other door type stays unlocked
            // here.
            if ((event.getClickedBlock().getType() == Material.DARK_OAK_DOOR) || (event.getClickedBlock().getType() == Material.ACACIA_DOOR)
                    || (event.getClickedBlock().getType() == Material.BIRCH_DOOR) || (event.getClickedBlock().getType() == Material.IRON_DOOR)
                    || (event.getClickedBlock().getType() == Material.JUNGLE_DOOR) || (event.getClickedBlock().getType() == Material.OAK_DOOR)
                    || (event.getClickedBlock().getType() == Material.SPRUCE_DOOR)) {
                if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
                    EquipmentSlot hand = event.getHand();
                    // The off-hand copy of the same click is ignored so the checks and messages
                    // run once.
                    if (hand == EquipmentSlot.OFF_HAND) {
                        return;
                    }
                    // Clicking either half yields the lower half's location, the key used for
                    // lookups.
                    Location doorLoc = doorLocation(event.getClickedBlock());
                    boolean overrideEnabled = overrides.overrideEnabled(event.getPlayer());
                    if (!overrideEnabled) {
                        try {
                            System.out.println("confirming player is owner");
                            // A missing record makes get return null and getOwner throw, so the
                            // inner catch treats the door as unlocked.
                            boolean isOwner = plugin.doors.get(doorLoc).getOwner().equals(event.getPlayer().getUniqueId().toString());
                            System.out.println("owner confirmed");
                            System.out.println(isOwner);
                            if (!isOwner) {
                                boolean isMember = false;
                                List<String> members = plugin.doors.get(doorLoc).getMembers();
                                if (members.contains(event.getPlayer().getUniqueId().toString())) {
                                    isMember = true;
                                }
                                if (!isMember) {
                                    boolean isOwnerNull = false;
                                    String owner = plugin.doors.get(doorLoc).getOwner();
                                    // An owner of "" leaves the door usable by everyone.
                                    if (owner.equals("") || plugin.doors.get(doorLoc) == null) {
                                        isOwnerNull = true;
                                    }
                                    if (!isOwnerNull) {
                                        // Cancelling the interact stops a non-owner, non-member
                                        // player from opening the door.
                                        event.setCancelled(true);
                                        event.getPlayer().sendMessage(ChatColor.DARK_RED + "You do not have access to this door.");
                                    }
                                }
                            }
                        } catch (NullPointerException e) {
                            //unlocked door
                        }
                    } else {
                        // With override on the door always opens. If a record exists and its owner
                        // is online, that owner is told, unless the overriding player is the
                        // owner.
                        String uuid = plugin.doors.get(doorLoc).getOwner();
                        for (Player person : Bukkit.getOnlinePlayers()) {
                            String personUUID = person.getUniqueId().toString();
                            if (personUUID.equals(uuid) && !personUUID.equals(event.getPlayer().getUniqueId().toString())) {
                                person.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + event.getPlayer().getName() + ChatColor.DARK_GREEN + " has opened your door through an override.");
                            }
                        }
                    }
                }
            }
        } catch (NullPointerException e) {
            //no block
        }
    }


    @EventHandler
    public void onDoorPlace(BlockPlaceEvent event) {
        if ((event.getBlock().getType() == Material.DARK_OAK_DOOR) || (event.getBlock().getType() == Material.ACACIA_DOOR)
                || (event.getBlock().getType() == Material.BIRCH_DOOR) || (event.getBlock().getType() == Material.IRON_DOOR)
                || (event.getBlock().getType() == Material.JUNGLE_DOOR) || (event.getBlock().getType() == Material.OAK_DOOR)
                || (event.getBlock().getType() == Material.SPRUCE_DOOR)) {
            // The record is stored under the placed block's location, and its coordinates and
            // world name are also copied into DoorUtil.
            Location loc = event.getBlock().getLocation();
            double x = loc.getX();
            double y = loc.getY();
            double z = loc.getZ();
            String world = loc.getWorld().getName();
            String owner = event.getPlayer().getUniqueId().toString();
            // A new door starts with no members, so only the placer passes the owner check.
            List<String> members = new ArrayList<>();
            DoorUtil door = new DoorUtil(x, y, z, world, members, owner);
            // An existing record at the same location is replaced by the new one.
            plugin.doors.put(loc, door);
            event.getPlayer().sendMessage(ChatColor.DARK_GREEN + "Your door has been locked.");
        }
    }

    @EventHandler
    public void onDoorBreak(BlockBreakEvent event) {
        if ((event.getBlock().getType() == Material.DARK_OAK_DOOR) || (event.getBlock().getType() == Material.ACACIA_DOOR)
                || (event.getBlock().getType() == Material.BIRCH_DOOR) || (event.getBlock().getType() == Material.IRON_DOOR)
                || (event.getBlock().getType() == Material.JUNGLE_DOOR) || (event.getBlock().getType() == Material.OAK_DOOR)
                || (event.getBlock().getType() == Material.SPRUCE_DOOR)) {
            // Normalized to the lower half, so breaking either half checks the same record.
            Location loc = doorLocation(event.getBlock());
            try {
                // If no record exists, getOwner throws and the catch deletes by location, letting
                // the break proceed.
                boolean isOwner = plugin.doors.get(loc).getOwner().equals(event.getPlayer().getUniqueId().toString());
                if (!isOwner) {
                    boolean isOwnerNull = false;
                    String owner = plugin.doors.get(loc).getOwner();
                    if (owner.equals("") || plugin.doors.get(loc) == null) {
                        isOwnerNull = true;
                    }
                    // A non-empty owner with a non-owner breaking it always cancels; members and
                    // non-members differ only in the message.
                    if (!isOwnerNull) {
                        boolean isMember = false;
                        List<String> members = plugin.doors.get(loc).getMembers();
                        if (members.contains(event.getPlayer().getUniqueId().toString())) {
                            isMember = true;
                        }
                        if (!isMember) {
                            event.setCancelled(true);
                            event.getPlayer().sendMessage(ChatColor.DARK_RED + "You do not have access to this chest.");
                        } else {
                            event.setCancelled(true);
                            event.getPlayer().sendMessage(ChatColor.DARK_RED + "You are not the owner of that chest.");
                        }
                    } else {
                        // An empty owner lets anyone break the door and removes its record.
                        sqlUtil.deleteDoor(loc);
                    }
                } else {
                    sqlUtil.deleteDoor(loc);
                }
            } catch (NullPointerException e) {
                // The break proceeds with no record found, and deleteDoor is still called for the
                // normalized location.
                sqlUtil.deleteDoor(loc);
            }
        }
    }

    /**
     * For the top half of a bisected block it returns the block below; for example a top half at
     * y=65 maps to y=64. Bottom halves and non-bisected blocks return their own location.
     */
    static Location doorLocation(Block block) {
        if (block.getBlockData() instanceof Bisected && ((Bisected) block.getBlockData()).getHalf() == Bisected.Half.TOP) {
            return block.getRelative(BlockFace.DOWN).getLocation();
        }
        return block.getLocation();
    }
}
