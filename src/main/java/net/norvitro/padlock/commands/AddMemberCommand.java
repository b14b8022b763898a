/*
 * Handles the add-member command for players. After the permission check and the single-argument
 * check, it resolves the named online player. It then registers a new AddMemberEvent listener with
 * the sender's UUID, the target's UUID and the typed name, and that listener acts on the sender's
 * next right-click. The command does not touch any lock record itself. Every path returns true, so
 * Bukkit never prints the command's registered usage text, and the usage line is sent by hand
 * instead.
 */
package net.norvitro.padlock.commands;

import net.norvitro.padlock.Padlock;
import net.norvitro.padlock.events.AddMemberEvent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AddMemberCommand implements CommandExecutor {

    private Padlock plugin;

    public AddMemberCommand (Padlock plugin){
        this.plugin = plugin;

    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if(sender instanceof Player) {
            Player player = (Player) sender;
            if (player.hasPermission("Padlock.addmember")) {
                if (args.length == 1) {

                    // Rejects the sender's own name before any lookup; String.equals is
                    // case-sensitive, so only the exact spelling matches.
                    if (args[0].equals(sender.getName())) {
                        sender.sendMessage(ChatColor.DARK_RED + "You may not add yourself as a member of your chest.");
                        return true;
                    } else {

                        // getPlayerExact finds only online players whose name matches exactly, so
                        // offline players get the not-found reply.
                        Player playerToAdd = Bukkit.getPlayerExact(args[0]);
                        if (playerToAdd != null) {
                            player.sendMessage(ChatColor.DARK_GREEN + "Please right-click the chest you want to add a member to.");
                            Bukkit.getServer().getPluginManager().registerEvents(new AddMemberEvent(player.getUniqueId().toString(), playerToAdd.getUniqueId().toString(), plugin, args[0]), plugin);
                            return true;
                        } else {
                            player.sendMessage(ChatColor.DARK_RED + "Could not find player " + ChatColor.RED + args[0] );
                            return true;
                        }
                    }

                } else {
                    sender.sendMessage(ChatColor.GREEN + "/paddmember " + ChatColor.DARK_GREEN + "<playername>");
                }
            } else {
                player.sendMessage(ChatColor.DARK_RED + "You do not access to that command");
            }

        } else {
            sender.sendMessage("Only players can execute that command.");
        }
        return true;
    }
}
