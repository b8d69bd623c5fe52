// Stand-in for the Bukkit API (no Minecraft server is served here): the sounds the plug-in plays.
package org.bukkit;

public enum Sound {
    BLOCK_NOTE_BLOCK_BASS,
    BLOCK_NOTE_BLOCK_PLING,
    ENTITY_ENDERMAN_TELEPORT
}
