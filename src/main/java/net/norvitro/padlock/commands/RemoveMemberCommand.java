/*
 * Handles the remove-member command. For a player with Padlock.removemember and one name argument,
 * it resolves that name to a UUID. It then registers a new RemoveMemberEvent listener with the
 * sender's UUID, the target's UUID and the typed name, to act on the sender's next right-click.
 * Unlike the add command, it accepts players who are offline and does not reject the sender's own
 * name.
 */
package net.norvitro.padlock.commands;

import net.norvitro.padlock.Padlock;
import net.norvitro.padlock.events.RemoveMemberEvent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class RemoveMemberCommand implements CommandExecutor{

    private Padlock plugin;

    public RemoveMemberCommand(Padlock plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if(sender instanceof Player) {
            Player player = (Player) sender;
            if (player.hasPermission("Padlock.removemember")) {
                if (args.length == 1) {
                    // Online players are tried first, matching the name exactly.
                    Player memberToRemove = Bukkit.getPlayerExact(args[0]);
                    if(memberToRemove != null) {
                        player.sendMessage(ChatColor.DARK_GREEN + "Please right-click the chest you want to remove a member from.");
                        Bukkit.getServer().getPluginManager().registerEvents(new RemoveMemberEvent(player.getUniqueId().toString(), memberToRemove.getUniqueId().toString(), plugin, args[0]), plugin);
                        return true;
                    } else {
                        // Fallback for names with no online match. Bukkit.getOfflinePlayer by name
                        // returns an object rather than null, even for a name that has never
                        // joined, so there is no not-found reply here and a UUID is always passed
                        // on.
                        OfflinePlayer memberToRemoveOffline = Bukkit.getOfflinePlayer(args[0]);
                        player.sendMessage(ChatColor.DARK_GREEN + "Please right-click the chest you want to remove a member from.");
                        Bukkit.getServer().getPluginManager().registerEvents(new RemoveMemberEvent(player.getUniqueId().toString(), memberToRemoveOffline.getUniqueId().toString(), plugin, args[0]), plugin);
                        return true;
                    }

                } else {
                    sender.sendMessage(ChatColor.GREEN + "/premovemember " + ChatColor.DARK_GREEN + "<playername>");
                    return true;
                }
            } else {
                player.sendMessage(ChatColor.DARK_RED + "You do not access to that command");
                return true;
            }

        } else {
            sender.sendMessage("Only players can execute that command.");
        }

        return true;
    }
}
