/*
 * Keeps an on/off override flag for each player in overrides.yml, keyed by the player's UUID
 * string, through the inherited config. Each write is saved at once.
 */
package net.norvitro.padlock.files;

import net.norvitro.padlock.Padlock;

import org.bukkit.entity.Player;

public class OverrideFile extends AbstractFiles {

    public OverrideFile(Padlock pl) {
        super(pl, "overrides.yml");
    }

    public void addUser(Player player) {
        String uuid = player.getUniqueId().toString();
        // A new user starts with the flag off. Calling this again for a known player resets the
        // flag to false.
        config.set( uuid, false);
        save();
    }

    public boolean overrideEnabled(Player player) {
        String uuid = player.getUniqueId().toString();
        boolean enabled = config.getBoolean( uuid);
        return enabled;
    }

    public void updateUser(Player player, boolean isEnabled) {
        String uuid = player.getUniqueId().toString();
        config.set( uuid, isEnabled);
        save();
    }

    public String getUser(Player player) {
        String uuid = player.getUniqueId().toString();
        boolean enabled = config.getBoolean( uuid);
        // Returns the UUID only while the flag is on, so null means the flag reads false.
        if( enabled) return uuid;
        return null;
    }

}
