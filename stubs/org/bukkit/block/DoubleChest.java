// Stand-in for the Bukkit API, which Maven Central does not serve: only the members Padlock calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.inventory.InventoryHolder;

public class DoubleChest implements InventoryHolder {

    private final Location location;

    DoubleChest(Location one, Location two) {
        location = new Location(one.getWorld(), (one.getX() + two.getX()) / 2, one.getY(), (one.getZ() + two.getZ()) / 2);
    }

    public Location getLocation() {
        return location;
    }
}
