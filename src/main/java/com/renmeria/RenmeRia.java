/*
 * Plugin entry point that builds the message and game managers, wires the /ds command and the quit
 * and kick listener to them, and registers placeholders when PlaceholderAPI is installed. Other
 * classes reach the managers through the getters or the static instance.
 */
package com.renmeria;

import com.renmeria.commands.DeathSwapCommand;
import com.renmeria.listeners.PlayerListener;
import com.renmeria.managers.GameManager;
import com.renmeria.managers.MessageManager;
import com.renmeria.placeholders.DeathSwapPlaceholders;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class RenmeRia extends JavaPlugin {

    private static RenmeRia instance;
    private GameManager gameManager;
    private MessageManager messageManager;

    @Override
    public void onEnable() {
        instance = this;

        // Config setup
        saveDefaultConfig();

        // Load managers
        messageManager = new MessageManager(this);
        // Created after the message manager because its constructor reads it through
        // getMessageManager(), and before the command and listener, which capture it when they are
        // built.
        gameManager = new GameManager(this);

        // Register command
        DeathSwapCommand commandExecutor = new DeathSwapCommand(this);
        // getCommand returns a command only if "ds" is declared in the plugin descriptor.
        getCommand("ds").setExecutor(commandExecutor);
        getCommand("ds").setTabCompleter(commandExecutor);

        // Register listener
        getServer().getPluginManager().registerEvents(new PlayerListener(this), this);

        // PlaceholderAPI hook
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new DeathSwapPlaceholders(this).register();
            getLogger().info("PlaceholderAPI hooked successfully.");
        }

        getLogger().info("RenmeRia v" + getDescription().getVersion() + " enabled.");
    }

    @Override
    public void onDisable() {
        // Guards a disable that follows an onEnable which never reached the manager. Reset cancels
        // both scheduler tasks and clears the selected players.
        if (gameManager != null) {
            gameManager.reset();
        }
        getLogger().info("RenmeRia disabled.");
    }

    public static RenmeRia getInstance() {
        return instance;
    }

    public GameManager getGameManager() {
        return gameManager;
    }

    public MessageManager getMessageManager() {
        return messageManager;
    }

    /**
     * The config file is reread first so that both managers load the fresh values.
     */
    public void reload() {
        reloadConfig();
        messageManager.reload();
        gameManager.reload();
    }
}
