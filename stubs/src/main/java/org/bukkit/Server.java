// Stand-in for a Minecraft server (none can be had here): loads one plug-in jar as a server does,
// holds the online players, runs the scheduler and takes console lines (see the README).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

    /** What the console received, for tests to read. */
    public final List<String> consoleReceived = new ArrayList<>();
    public final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            consoleReceived.add(message);
            System.out.println(message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };
    private final File folder;
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Set<String> defaultPermissions = new HashSet<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private JavaPlugin plugin;

    /** A server whose data lies in the given folder; PlaceholderAPI counts as installed. */
    public Server(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
        pluginManager.addPlugin("PlaceholderAPI", new Plugin() {
        });
    }

    /** Loads a plug-in jar (or classes folder) with its own class loader and enables it. */
    public JavaPlugin load(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[]{file.toURI().toURL()}, getClass().getClassLoader());
        PluginDescriptionFile description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new PluginDescriptionFile(in);
        }
        description.getCommands().keySet().forEach(name -> commands.put(name, new PluginCommand()));
        description.getPermissions().forEach((name, permission) -> {
            if (Boolean.TRUE.equals(permission.get("default"))) defaultPermissions.add(name);
        });
        plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
        pluginManager.addPlugin(description.getName(), plugin);
        plugin.onEnable();
        return plugin;
    }

    public void stop() {
        plugin.onDisable();
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    public boolean isDefaultPermission(String permission) {
        return defaultPermissions.contains(permission);
    }

    /**
     * Only a whole name, in any case, matches here; Bukkit's getPlayer(String) also falls back to
     * the closest online name that starts with the text.
     */
    public Player getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    public Player getPlayer(UUID uniqueId) {
        return players.values().stream().filter(p -> p.getUniqueId().equals(uniqueId)).findFirst().orElse(null);
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    /** Runs one console line: join, op, quit, kick, as, tab, papi, or else a command. */
    public void console(String line) {
        if (line.isBlank()) return;
        String[] words = line.split(" ", 3);
        Player player = words.length > 1 ? getPlayer(words[1]) : null;
        if (player == null && List.of("op", "quit", "kick", "as", "papi").contains(words[0])) {
            System.out.println("No player " + (words.length > 1 ? words[1] : "named") + " is online.");
            return;
        }
        switch (words[0]) {
            case "join" -> {
                String[] at = line.split(" ");
                players.put(at[1].toLowerCase(), new Player(at[1], new Location(
                        Double.parseDouble(at[2]), Double.parseDouble(at[3]), Double.parseDouble(at[4]))));
                System.out.println(at[1] + " joined the game.");
            }
            case "op" -> player.setOp(true);
            case "quit", "kick" -> {
                // Quit and removal follow even when a handler cancels the kick; on a server, a
                // cancelled kick leaves the player online.
                if (words[0].equals("kick")) pluginManager.callEvent(new PlayerKickEvent(player));
                pluginManager.callEvent(new PlayerQuitEvent(player));
                players.remove(player.getName().toLowerCase());
                System.out.println(player.getName() + " left the game.");
            }
            case "as" -> dispatch(player, words[2]);
            case "tab" -> System.out.println(tabComplete(console, line.substring(4)));
            case "papi" -> System.out.println(PlaceholderAPI.setPlaceholders(player, words[2]));
            default -> dispatch(console, line);
        }
    }

    private String[] words(String line) {
        return (line.startsWith("/") ? line.substring(1) : line).split(" ", -1);
    }

    public void dispatch(CommandSender sender, String line) {
        String[] args = words(line);
        PluginCommand command = commands.get(args[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + args[0]);
        } else {
            // No command permission from plugin.yml is checked before the executor runs; Bukkit's
            // PluginCommand.execute checks it first.
            command.execute(sender, args[0], Arrays.copyOfRange(args, 1, args.length));
        }
    }

    public List<String> tabComplete(CommandSender sender, String line) {
        String[] args = words(line);
        PluginCommand command = commands.get(args[0].toLowerCase());
        return command == null ? List.of() : command.tabComplete(sender, args[0], Arrays.copyOfRange(args, 1, args.length));
    }

    /** The console: java -jar <this jar> <plug-in jar>, then one line at a time from standard input. */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        Server server = new Server(new File("."));
        // One thread runs the ticks and the typed lines, so they never run at once.
        ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
        thread.submit(() -> server.load(new File(args[0]))).get();
        thread.scheduleAtFixedRate(server.scheduler::tick, 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.equals("stop"); ) {
            String typed = line;
            try {
                thread.submit(() -> server.console(typed)).get();
            } catch (ExecutionException e) {
                e.getCause().printStackTrace();
            }
        }
        thread.submit(server::stop).get();
        System.exit(0);
    }
}
