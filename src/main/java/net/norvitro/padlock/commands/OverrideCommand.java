/*
 * Turns a player's lock override on or off through the OverrideFile passed in at construction. For
 * a player with Padlock.override and exactly one argument, it reads the current state with
 * overrideEnabled. It calls updateUser only when the requested state differs, and otherwise just
 * reports the existing state. Any other argument count or word gets the usage line, and every path
 * returns true.
 */
package net.norvitro.padlock.commands;

import net.norvitro.padlock.files.OverrideFile;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class OverrideCommand implements CommandExecutor {

    /**
     * Per-player override store, read with overrideEnabled and written with updateUser.
     */
    private OverrideFile override;

    public OverrideCommand(OverrideFile override) {
        this.override = override;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            if (player.hasPermission("Padlock.override")) {
                if (args.length == 1) {
                    // Matching is case-sensitive, so "ON" or "Off" fall through to the usage line.
                    if (args[0].equals("on")) {
                        // Reading first avoids a write when the state already matches; the
                        // confirmation is sent before updateUser runs.
                        boolean enabled = override.overrideEnabled(player);
                        if (!enabled) {
                            player.sendMessage(ChatColor.DARK_GREEN + "Lock override " + ChatColor.GREEN + "enabled");
                            override.updateUser(player, true);
                            return true;
                        } else {
                            player.sendMessage(ChatColor.DARK_GREEN + "You already have lock override enabled.");
                            return true;
                        }

                    } else if (args[0].equals("off")) {

                        boolean enabled = override.overrideEnabled(player);
                        if (enabled) {
                            player.sendMessage(ChatColor.DARK_GREEN + "Lock override " + ChatColor.GREEN + "disabled");
                            override.updateUser(player, false);
                            return true;
                        } else {
                            player.sendMessage(ChatColor.DARK_GREEN + "You already have lock override disabled.");
                            return true;
                        }

                    } else {
                        player.sendMessage(ChatColor.GREEN + "/poverride " + ChatColor.DARK_GREEN + "<on:off>");
                        return true;
                    }
                } else {
                    player.sendMessage(ChatColor.GREEN + "/poverride " + ChatColor.DARK_GREEN + "<on:off>");
                    return true;
                }
            } else {
                player.sendMessage(ChatColor.DARK_RED + "You do not have access to that command.");
                return true;
            }
        } else {
            sender.sendMessage("Only players can execute that command.");
        }

        // Reached only by non-player senders, since every player path returns earlier.
        return true;
    }
}
