/*
 * Handles /ds by sending the first argument to a handler. Each handler checks permission and
 * arguments, resolves online players, calls the game manager and answers the sender with text from
 * the message manager. Tab completion offers subcommands for the first word and online player
 * names for the player arguments of setplayer1, setplayer2 and select. The managers are captured
 * once in the constructor, so the plugin must build them before this object.
 */
package com.renmeria.commands;

import com.renmeria.RenmeRia;
import com.renmeria.managers.GameManager;
import com.renmeria.managers.GameState;
import com.renmeria.managers.MessageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class DeathSwapCommand implements CommandExecutor, TabCompleter {

    private final RenmeRia plugin;
    private final GameManager game;
    private final MessageManager msg;

    public DeathSwapCommand(RenmeRia plugin) {
        this.plugin = plugin;
        this.game = plugin.getGameManager();
        this.msg = plugin.getMessageManager();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // A bare /ds shows the help list instead of an error.
        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        // Lowercased so subcommands match in any case; for example, /ds START runs handleStart.
        String sub = args[0].toLowerCase();

        switch (sub) {
            case "setplayer1" -> handleSetPlayer1(sender, args);
            case "setplayer2" -> handleSetPlayer2(sender, args);
            case "select" -> handleSelect(sender, args);
            case "start" -> handleStart(sender);
            case "reset" -> handleReset(sender);
            case "reload" -> handleReload(sender);
            case "help" -> sendHelp(sender);
            default -> msg.send(sender, "invalid-usage");
        }

        // Returning true for every input stops Bukkit from also printing the command's usage line,
        // since each branch has already replied.
        return true;
    }

    private void handleSetPlayer1(CommandSender sender, String[] args) {
        // Player selection, reset and reload need renmeria.admin, while starting needs only
        // renmeria.start.
        if (!sender.hasPermission("renmeria.admin")) {
            sender.sendMessage(msg.getPrefix() + msg.get("no-permission"));
            return;
        }
        if (args.length < 2) {
            sender.sendMessage(msg.getPrefix() + msg.colorize("&cUsage: /ds setplayer1 <player>"));
            return;
        }
        // Bukkit.getPlayer(String) finds only online players, so an offline name lands in the
        // not-found branch.
        Player target = Bukkit.getPlayer(args[1]);
        if (target == null) {
            sender.sendMessage(msg.getPrefix() + msg.format("player-not-found", "{player}", args[1]));
            return;
        }
        // Replaces only the first slot and leaves the game state alone, so this can run mid-game
        // and the next tick and swap will use the new player.
        game.setPlayer1(target);
        // The reply uses target.getName() rather than args[1], so it shows the name as the server
        // holds it.
        sender.sendMessage(msg.getPrefix() + msg.format("player1-set", "{player}", target.getName()));
    }

    private void handleSetPlayer2(CommandSender sender, String[] args) {
        if (!sender.hasPermission("renmeria.admin")) {
            sender.sendMessage(msg.getPrefix() + msg.get("no-permission"));
            return;
        }
        if (args.length < 2) {
            sender.sendMessage(msg.getPrefix() + msg.colorize("&cUsage: /ds setplayer2 <player>"));
            return;
        }
        Player target = Bukkit.getPlayer(args[1]);
        if (target == null) {
            sender.sendMessage(msg.getPrefix() + msg.format("player-not-found", "{player}", args[1]));
            return;
        }
        game.setPlayer2(target);
        sender.sendMessage(msg.getPrefix() + msg.format("player2-set", "{player}", target.getName()));
    }

    private void handleSelect(CommandSender sender, String[] args) {
        if (!sender.hasPermission("renmeria.admin")) {
            sender.sendMessage(msg.getPrefix() + msg.get("no-permission"));
            return;
        }
        // Needs both names: /ds select A B gives an args array of length 3.
        if (args.length < 3) {
            sender.sendMessage(msg.getPrefix() + msg.colorize("&cUsage: /ds select <player1> <player2>"));
            return;
        }
        // Both names are looked up before either is checked, and the first missing one is
        // reported, so if both are offline only args[1] appears in the reply.
        Player p1 = Bukkit.getPlayer(args[1]);
        Player p2 = Bukkit.getPlayer(args[2]);
        if (p1 == null) {
            sender.sendMessage(msg.getPrefix() + msg.format("player-not-found", "{player}", args[1]));
            return;
        }
        if (p2 == null) {
            sender.sendMessage(msg.getPrefix() + msg.format("player-not-found", "{player}", args[2]));
            return;
        }
        game.setPlayers(p1, p2);
        sender.sendMessage(msg.getPrefix() + msg.format("players-selected",
                "{player1}", p1.getName(),
                "{player2}", p2.getName()));
    }

    private void handleStart(CommandSender sender) {
        if (!sender.hasPermission("renmeria.start")) {
            sender.sendMessage(msg.getPrefix() + msg.get("no-permission"));
            return;
        }
        // RUNNING and COOLDOWN both count as a game in progress; only IDLE allows a start.
        if (game.getGameState() != GameState.IDLE) {
            sender.sendMessage(msg.getPrefix() + msg.get("game-already-running"));
            return;
        }
        // These checks pick a specific message for each case, and start() repeats them.
        if (!game.playersSelected()) {
            sender.sendMessage(msg.getPrefix() + msg.get("not-enough-players"));
            return;
        }
        // start() returns false only when players are missing or the state is not IDLE, and both
        // are ruled out just above. On success the game manager sends the opening messages to the
        // two players, so the sender gets no reply here.
        boolean started = game.start();
        if (!started) {
            sender.sendMessage(msg.getPrefix() + msg.colorize("&cFailed to start game. Check console."));
        }
    }

    private void handleReset(CommandSender sender) {
        if (!sender.hasPermission("renmeria.admin")) {
            sender.sendMessage(msg.getPrefix() + msg.get("no-permission"));
            return;
        }
        // Cancels the timers and clears both player slots, so the pair must be chosen again before
        // the next start.
        game.reset();
        sender.sendMessage(msg.getPrefix() + msg.get("game-reset"));
    }

    private void handleReload(CommandSender sender) {
        if (!sender.hasPermission("renmeria.admin")) {
            sender.sendMessage(msg.getPrefix() + msg.get("no-permission"));
            return;
        }
        // New timer values apply only to rounds started after this, because the current round's
        // seconds are already loaded. A shorter list can end a game early at the next round
        // boundary.
        plugin.reload();
        sender.sendMessage(msg.getPrefix() + msg.get("config-reloaded"));
    }

    private void sendHelp(CommandSender sender) {
        // The help lines are fixed colorized text, not message keys, and are sent without the
        // prefix.
        sender.sendMessage(msg.colorize("&8&m-----&r &c&lDeathSwap &r&8&m-----"));
        sender.sendMessage(msg.colorize("&e/ds setplayer1 <player> &7- Set Player 1"));
        sender.sendMessage(msg.colorize("&e/ds setplayer2 <player> &7- Set Player 2"));
        sender.sendMessage(msg.colorize("&e/ds select <p1> <p2> &7- Select both players"));
        sender.sendMessage(msg.colorize("&e/ds start &7- Start the game"));
        sender.sendMessage(msg.colorize("&e/ds reset &7- Reset the game (OP)"));
        sender.sendMessage(msg.colorize("&e/ds reload &7- Reload config (OP)"));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();

        // args holds the words typed so far, the last one possibly empty. For one word the
        // subcommands are filtered by prefix; for example, "s" yields setplayer1, setplayer2,
        // select and start.
        if (args.length == 1) {
            List<String> subs = Arrays.asList("setplayer1", "setplayer2", "select", "start", "reset", "reload", "help");
            String input = args[0].toLowerCase();
            subs.stream()
                    .filter(s -> s.startsWith(input))
                    .forEach(completions::add);
        } else if (args.length == 2) {
            String sub = args[0].toLowerCase();
            // Second word: a player name for setplayer1, setplayer2 and the first slot of select.
            // Other subcommands take no argument, so their list stays empty.
            if (sub.equals("setplayer1") || sub.equals("setplayer2") || sub.equals("select")) {
                String input = args[1].toLowerCase();
                Bukkit.getOnlinePlayers().stream()
                        .map(Player::getName)
                        .filter(n -> n.toLowerCase().startsWith(input))
                        .forEach(completions::add);
            }
        } else if (args.length == 3 && args[0].equalsIgnoreCase("select")) {
            // A third word exists only for select's second player. Matching ignores case, but the
            // suggested names keep their own case.
            String input = args[2].toLowerCase();
            Bukkit.getOnlinePlayers().stream()
                    .map(Player::getName)
                    .filter(n -> n.toLowerCase().startsWith(input))
                    .forEach(completions::add);
        }

        // An empty list makes the client show no suggestions instead of Bukkit's default
        // player-name completion.
        return completions;
    }
}
