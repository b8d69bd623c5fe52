// Stand-in for the Bukkit API (no Minecraft server is served here): a holder of @EventHandler methods.
package org.bukkit.event;

public interface Listener {
}
