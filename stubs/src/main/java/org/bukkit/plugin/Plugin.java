// Stand-in for the Bukkit API (no Minecraft server is served here): a loaded plug-in.
package org.bukkit.plugin;

public interface Plugin {
}
