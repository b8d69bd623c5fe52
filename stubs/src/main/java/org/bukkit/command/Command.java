// Stand-in for the Bukkit API (no Minecraft server is served here): a command, as handlers see it.
package org.bukkit.command;

public abstract class Command {
}
