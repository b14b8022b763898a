/*
 * Handles the lock command for players with Padlock.lock. It asks the player to right-click a
 * chest and registers a new LockEvent listener given the plugin and the sender's UUID string.
 * Arguments are never read, and every path returns true.
 */
package net.norvitro.padlock.commands;

import net.norvitro.padlock.Padlock;
import net.norvitro.padlock.events.LockEvent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class LockCommand implements CommandExecutor {

    private Padlock plugin;

    public LockCommand(Padlock plugin) {
        this.plugin = plugin;

    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            if(player.hasPermission("Padlock.lock")) {
                String uuid = player.getUniqueId().toString();
                player.sendMessage(ChatColor.DARK_GREEN + "Please right-click the chest you would like to lock.");
                // Each run registers another listener instance, so running the command twice
                // before clicking leaves two registered.
                Bukkit.getServer().getPluginManager().registerEvents(new LockEvent(plugin, uuid), plugin);

            } else {
                player.sendMessage(ChatColor.DARK_RED + "You do not access to that command");
            }

        } else {
            sender.sendMessage("Only players can execute that command");
        }

        return true;

    }
}
