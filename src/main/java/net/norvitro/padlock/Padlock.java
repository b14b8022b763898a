/*
 * Entry point that wires storage, commands and listeners around three shared maps of locks keyed
 * by block location. On enable it prepares the override YAML file and the database, fills the maps
 * from the database, then hands the same OverrideFile and SQLUtil instances to every command and
 * listener so they all work on one state. On disable it writes the maps back to the database.
 */
package net.norvitro.padlock;

import java.util.HashMap;

import net.norvitro.padlock.Utilities.ChestUtil;
import net.norvitro.padlock.Utilities.DoorUtil;
import net.norvitro.padlock.Utilities.DoubleChestUtil;
import net.norvitro.padlock.Utilities.SQLUtil;
import net.norvitro.padlock.commands.AddMemberCommand;
import net.norvitro.padlock.commands.LockCommand;
import net.norvitro.padlock.commands.OverrideCommand;
import net.norvitro.padlock.commands.RemoveMemberCommand;
import net.norvitro.padlock.commands.UnlockCommand;
import net.norvitro.padlock.events.ChestInteract;
import net.norvitro.padlock.events.DoorInteract;
import net.norvitro.padlock.events.JoinEvent;
import net.norvitro.padlock.files.OverrideFile;
import net.norvitro.padlock.files.SQLiteDatabaseFile;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

public class Padlock extends JavaPlugin {

    /**
     * Shared lock state: SQLUtil.load fills all three maps at enable, save writes every entry back
     * at disable, and the SQLUtil delete methods remove a location from a map and its table
     * together.
     */
    public HashMap<Location, ChestUtil> chests = new HashMap<>();
    public HashMap<Location, DoubleChestUtil> doubleChests = new HashMap<>();
    public HashMap<Location, DoorUtil> doors = new HashMap<>();

    private SQLUtil sqlUtil;

    @Override
    public void onEnable() {
        OverrideFile overrideFile = new OverrideFile(this);
        new SQLiteDatabaseFile(this);
        sqlUtil = new SQLUtil(this);
        // The maps are loaded before the listeners are registered, so the first interaction
        // already sees the stored locks.
        sqlUtil.load();

        getCommand("plock").setExecutor(new LockCommand(this));
        getCommand("punlock").setExecutor(new UnlockCommand(this));
        getCommand("paddmember").setExecutor(new AddMemberCommand(this));
        getCommand("premovemember").setExecutor(new RemoveMemberCommand(this));
        getCommand("poverride").setExecutor(new OverrideCommand(overrideFile));

        Bukkit.getServer().getPluginManager().registerEvents(new ChestInteract(overrideFile, this, sqlUtil), this);
        Bukkit.getServer().getPluginManager().registerEvents(new DoorInteract(overrideFile, this, sqlUtil), this);
        Bukkit.getServer().getPluginManager().registerEvents(new JoinEvent(overrideFile), this);
    }

    @Override
    public void onDisable() {
        // sqlUtil is assigned only in onEnable, so this relies on onEnable having run first.
        sqlUtil.save();
    }
}
