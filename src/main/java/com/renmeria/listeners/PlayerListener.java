package com.renmeria.listeners;

import com.renmeria.RenmeRia;
import com.renmeria.managers.GameManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Quit and kick both end up in handlePlayerOffline; a kick another plug-in cancelled is skipped.
 * MONITOR priority runs after every other handler has seen the event.
 */
public class PlayerListener implements Listener {

    private final GameManager game;

    public PlayerListener(RenmeRia plugin) {
        this.game = plugin.getGameManager();
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        game.handlePlayerOffline(player.getUniqueId());
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerKick(PlayerKickEvent event) {
        Player player = event.getPlayer();
        game.handlePlayerOffline(player.getUniqueId());
    }
}
