// Stand-in for the Bukkit API, which Maven Central does not serve: only the members Padlock calls.
// A message is printed as "[name] message" without colour codes and kept for tests.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;

/**
 * A class here; in Bukkit, CommandSender is an interface.
 */
public abstract class CommandSender {

    public final List<String> messages = new ArrayList<>();
    private final String name;

    protected CommandSender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        String plain = ChatColor.stripColor(message);
        messages.add(plain);
        System.out.println("[" + name + "] " + plain);
    }
}
