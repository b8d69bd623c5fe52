// Stand-in for PlaceholderAPI (not served here): a set of %identifier_key% placeholders.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() {
        return false;
    }

    /** The value for one key, or null when the key is unknown. */
    public abstract String onPlaceholderRequest(Player player, String params);

    public boolean register() {
        return PlaceholderAPI.register(this);
    }
}
