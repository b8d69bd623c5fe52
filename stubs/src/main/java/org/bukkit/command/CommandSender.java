// Stand-in for the Bukkit API (no Minecraft server is served here): a player or the console.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    boolean hasPermission(String permission);
}
