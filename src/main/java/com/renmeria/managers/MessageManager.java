package com.renmeria.managers;

import com.renmeria.RenmeRia;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Texts come from the "messages" section of the plugin's config and use "&" colour codes. The
 * prefix is read again by reload(), after the plugin has reloaded its config.
 */
public class MessageManager {

    private final RenmeRia plugin;
    private String prefix;

    public MessageManager(RenmeRia plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        prefix = colorize(plugin.getConfig().getString("prefix", ""));
    }

    public String getPrefix() {
        return prefix;
    }

    public String get(String key) {
        return colorize(plugin.getConfig().getString("messages." + key, key));
    }

    /**
     * Replacements come in pairs: each placeholder, such as "{player}", is followed by its value.
     */
    public String format(String key, String... replacements) {
        String text = get(key);
        for (int i = 0; i + 1 < replacements.length; i += 2) {
            text = text.replace(replacements[i], replacements[i + 1]);
        }
        return text;
    }

    public void send(CommandSender sender, String key, String... replacements) {
        sender.sendMessage(prefix + format(key, replacements));
    }

    public void sendRaw(Player player, String text) {
        player.sendMessage(text);
    }

    public void sendActionBar(Player player, String text) {
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(text));
    }

    public String colorize(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    public String formatTime(int seconds) {
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
