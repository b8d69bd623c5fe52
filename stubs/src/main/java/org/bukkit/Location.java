// Stand-in for the Bukkit API (no Minecraft server is served here): a spot in the one world.
package org.bukkit;

public class Location {

    private final double x, y, z;

    public Location(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public Location clone() {
        return new Location(x, y, z);
    }

    @Override
    public String toString() {
        return x + " " + y + " " + z;
    }
}
