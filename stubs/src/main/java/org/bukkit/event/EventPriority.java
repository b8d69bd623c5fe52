// Stand-in for the Bukkit API (no Minecraft server is served here): handlers run from first to last.
package org.bukkit.event;

public enum EventPriority {
    LOWEST,
    LOW,
    NORMAL,
    HIGH,
    HIGHEST,
    MONITOR
}
