// Stand-in for the Bukkit API (no Minecraft server is served here): an online player. What it
// receives is printed with its name and kept in `received` as "kind: text".
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

    public final List<String> received = new ArrayList<>();
    private final String name;
    private final UUID uniqueId;
    private final Spigot spigot = new Spigot();
    private Location location;
    private boolean op;

    public Player(String name, Location location) {
        this.name = name;
        this.uniqueId = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        this.location = location;
    }

    private void receive(String kind, Object text) {
        received.add(kind + ": " + text);
        System.out.println("[" + name + "] " + kind + ": " + text);
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public String getName() {
        return name;
    }

    public boolean isOnline() {
        return Bukkit.getPlayer(uniqueId) == this;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Always succeeds here; Bukkit first fires a teleport event, and a cancelled one makes
     * teleport return false.
     */
    public boolean teleport(Location to) {
        location = to;
        receive("teleport", to);
        return true;
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // A null subtitle throws here; Bukkit accepts null for either text.
        receive("title", subtitle.isEmpty() ? title : title + " / " + subtitle);
    }

    public void resetTitle() {
        receive("title", "(cleared)");
    }

    public void playSound(Location at, Sound sound, float volume, float pitch) {
        receive("sound", sound + " " + volume + " " + pitch);
    }

    @Override
    public boolean hasPermission(String permission) {
        return op || Bukkit.getServer().isDefaultPermission(permission);
    }

    @Override
    public void sendMessage(String message) {
        receive("chat", message);
    }

    public Spigot spigot() {
        return spigot;
    }

    public class Spigot {
        public void sendMessage(ChatMessageType type, BaseComponent... components) {
            receive(type.name().toLowerCase(), BaseComponent.toLegacyText(components));
        }
    }
}
