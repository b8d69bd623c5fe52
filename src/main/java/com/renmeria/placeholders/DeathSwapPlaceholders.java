/*
 * Exposes death swap game state to PlaceholderAPI under the "deathswap" identifier. Each request
 * is answered from the GameManager captured at construction, with keys matched case-insensitively.
 */
package com.renmeria.placeholders;

import com.renmeria.RenmeRia;
import com.renmeria.managers.GameManager;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DeathSwapPlaceholders extends PlaceholderExpansion {

    private final RenmeRia plugin;
    /**
     * Fetched once in the constructor, so the plugin must already hold its GameManager when this
     * expansion is created.
     */
    private final GameManager game;

    public DeathSwapPlaceholders(RenmeRia plugin) {
        this.plugin = plugin;
        this.game = plugin.getGameManager();
    }

    @Override
    public @NotNull String getIdentifier() {
        return "deathswap";
    }

    @Override
    public @NotNull String getAuthor() {
        return "RenmeRia";
    }

    @Override
    public @NotNull String getVersion() {
        return plugin.getDescription().getVersion();
    }

    /**
     * Returning true keeps the expansion registered when PlaceholderAPI reloads.
     */
    @Override
    public boolean persist() {
        return true;
    }

    @Override
    public @Nullable String onPlaceholderRequest(Player player, @NotNull String params) {

        /*
         * Values are read from the game manager's cached state
         */
        switch (params.toLowerCase()) {

            case "timer":
                return game.getCachedTimer();

            case "phase":
                return game.getCachedPhase();

            // An empty player slot shows as "None" rather than null.
            case "player1":
                Player player1 = game.getPlayer1();
                return player1 != null ? player1.getName() : "None";

            case "player2":
                Player player2 = game.getPlayer2();
                return player2 != null ? player2.getName() : "None";

            case "cooldown":
                return game.getCachedCooldown();

            // Null marks the key as unknown, so PlaceholderAPI leaves the placeholder text
            // unreplaced.
            default:
                return null;
        }
    }
}
