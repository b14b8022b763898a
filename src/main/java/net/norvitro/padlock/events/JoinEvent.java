/*
 * On each join, adds the player to OverrideFile when getUser returns null for them; players
 * already present are left as they are.
 */
package net.norvitro.padlock.events;

import net.norvitro.padlock.files.OverrideFile;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinEvent implements Listener {

    private OverrideFile overrides;

    public JoinEvent(OverrideFile overrideFile) {
        overrides = overrideFile;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        String retrieved = overrides.getUser(player);
        // Only players unknown to OverrideFile are added, so repeat joins do not add them again.
        if (retrieved == null) {
            overrides.addUser(player);
        }
    }


}
