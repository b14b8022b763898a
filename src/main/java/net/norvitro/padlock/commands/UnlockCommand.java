/*
 * Handles the unlock command. A player with Padlock.unlock is asked to right-click the chest to
 * unlock, and a new UnlockEvent listener is registered with the sender's UUID string and the
 * plugin. No arguments are read and every path returns true, so Bukkit's usage text never appears.
 */
package net.norvitro.padlock.commands;

import net.norvitro.padlock.Padlock;
import net.norvitro.padlock.events.UnlockEvent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class UnlockCommand implements CommandExecutor {

    private Padlock plugin;

    public UnlockCommand (Padlock plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if(sender instanceof Player) {
            Player player = (Player) sender;
            if(player.hasPermission("Padlock.unlock")) {

                player.sendMessage(ChatColor.DARK_GREEN + "Please right-click the chest you want to remove the lock from.");
                // The UUID is passed as a string, the same form the lock records hold for owners.
                Bukkit.getServer().getPluginManager().registerEvents(new UnlockEvent(player.getUniqueId().toString(), plugin), plugin);
                return true;

            } else {
                player.sendMessage(ChatColor.DARK_RED + "You do not have access to that command");
                return true;
            }

        } else {
            sender.sendMessage("Only players can execute that command");
        }

        return true;
    }
}
