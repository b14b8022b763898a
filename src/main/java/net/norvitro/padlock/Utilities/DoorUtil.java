/*
 * Holds one protected door's record: coordinates, world name, owner UUID string and member UUID
 * list. AddMemberEvent finds it in plugin.doors by DoorInteract.doorLocation of the clicked block.
 * It then adds to the list from getMembers in place and passes the same list back through
 * setMembers.
 */
package net.norvitro.padlock.Utilities;

import java.util.List;

public class DoorUtil {

    private double x;
    private double y;
    private double z;
    private String world;
    private List<String> members;
    private String owner;

    public DoorUtil(double x, double y, double z, String world, List<String> members, String owner) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.world = world;
        this.members = members;
        this.owner = owner;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public String getWorld() {
        return world;
    }

    public List<String> getMembers() {
        return members;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String uuid) {
        owner = uuid;
    }

    public void setMembers(List<String> members) {
        this.members = members;
    }
}
