// Stand-in for the Bukkit API (no Minecraft server is served here): the base of a plug-in's main
// class. Its data folder is plugins/<name>/ under the server's folder.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {

    private Server server;
    private PluginDescriptionFile description;
    private File configFile;
    private FileConfiguration config;

    /** Called by the server once it has created the plug-in, before onEnable. */
    public void init(Server server, PluginDescriptionFile description, File dataFolder) {
        this.server = server;
        this.description = description;
        this.configFile = new File(dataFolder, "config.yml");
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public Logger getLogger() {
        return Logger.getLogger(description.getName());
    }

    public PluginCommand getCommand(String name) {
        return server.getCommand(name);
    }

    private InputStream jarConfig() {
        return getClass().getClassLoader().getResourceAsStream("config.yml");
    }

    /** Copies the jar's config.yml to the data folder when none is there. */
    public void saveDefaultConfig() {
        if (configFile.exists()) return;
        try (InputStream in = jarConfig()) {
            configFile.getParentFile().mkdirs();
            Files.copy(in, configFile.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void reloadConfig() {
        try (InputStream defaults = jarConfig();
             InputStream in = configFile.exists() ? Files.newInputStream(configFile.toPath()) : InputStream.nullInputStream()) {
            config = new FileConfiguration(in, new FileConfiguration(defaults, null));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
