// Stand-in for the Bukkit API (no Minecraft server is served here): an event a handler may cancel.
package org.bukkit.event;

public interface Cancellable {

    boolean isCancelled();

    void setCancelled(boolean cancel);
}
