// Stand-in for the Bukkit API, which Maven Central does not serve: only the members Padlock calls.
// The UUID is the offline-mode one; a permission is held where plugin.yml gives it "default: true", or by an op.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender implements OfflinePlayer {

    private final UUID uuid;
    private final boolean op;

    public Player(String name, boolean op) {
        super(name);
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.op = op;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    public boolean hasPermission(String permission) {
        return op || Bukkit.getServer().isDefaultPermission(permission);
    }
}
