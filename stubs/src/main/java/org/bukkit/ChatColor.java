// Stand-in for the Bukkit API (no Minecraft server is served here): colour codes.
package org.bukkit;

import java.util.regex.Pattern;

public final class ChatColor {

    /** Turns the given character before a colour or format code into the section sign. */
    public static String translateAlternateColorCodes(char altColorChar, String text) {
        return text.replaceAll("(?i)" + Pattern.quote(String.valueOf(altColorChar)) + "([0-9a-fk-orx])", "\u00A7$1");
    }
}
