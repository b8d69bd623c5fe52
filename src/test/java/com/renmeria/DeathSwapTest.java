/*
 * Each test gets a new Server on its own temporary folder, loads the plugin from the compiled
 * classes and joins Alice, an operator, and Bob, who is not. Tests type console lines, advance
 * ticks by hand and check the GameManager's state and the strings the console and players
 * collected. Player entries read "kind: text".
 */
package com.renmeria;

import static org.junit.jupiter.api.Assertions.*;

import com.renmeria.managers.GameManager;
import com.renmeria.managers.GameState;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerKickEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the plugin through the stand-in server: loaded from the build output, players joined,
 * console lines typed and ticks run by hand (20 ticks a second).
 */
class DeathSwapTest {

    /**
     * Never cleared, so it keeps records from every test run so far; checks on it use contains
     * rather than positions.
     */
    static final List<String> LOG = new ArrayList<>();

    static {
        // Records on the logger named RenmeRia, or on its child loggers, reach this handler; only
        // the raw message text is kept, with no parameters filled in.
        Logger.getLogger("RenmeRia").addHandler(new Handler() {
            public void publish(LogRecord record) { LOG.add(record.getMessage()); }
            public void flush() { }
            public void close() { }
        });
    }

    /**
     * A new folder per test, so no test sees a config.yml written by another.
     */
    @TempDir
    File folder;
    Server server;
    GameManager game;
    Player alice;
    Player bob;

    @BeforeEach
    void load() throws Exception {
        // The constructor points Bukkit at this server, so the plugin's static Bukkit calls reach
        // the newest one.
        server = new Server(folder);
        // Needs the compiled plugin and its plugin.yml already in target/classes; the main class
        // named there must be RenmeRia or the cast fails.
        game = ((RenmeRia) server.load(new File("target/classes"))).getGameManager();
        // join takes a name and x y z; op gives Alice every permission, while Bob keeps only those
        // plugin.yml marks default: true.
        console("join Alice 0 64 0", "op Alice", "join Bob 100 70 -50");
        alice = server.getPlayer("Alice");
        bob = server.getPlayer("Bob");
    }

    void console(String... lines) {
        for (String line : lines) server.console(line);
    }

    void ticks(int count) {
        for (int i = 0; i < count; i++) server.getScheduler().tick();
    }

    /** Writes the data folder's config.yml (the jar's values stand for what it leaves out) and reloads. */
    void config(String yaml) throws Exception {
        // The path is the data folder Server.load gives the plugin: plugins/ followed by the
        // plugin's name.
        Files.writeString(new File(folder, "plugins/RenmeRia/config.yml").toPath(), yaml);
        console("ds reload");
    }

    /**
     * Keeps the newest entry starting with kind, or "" when none came, so an empty result proves
     * nothing of that kind arrived.
     */
    static String last(List<String> received, String kind) {
        return received.stream().filter(s -> s.startsWith(kind)).reduce((a, b) -> b).orElse("");
    }

    String lastConsole() {
        return server.consoleReceived.get(server.consoleReceived.size() - 1);
    }

    @Test
    void enableSavesConfigAndLogsAndDisableResets() {
        assertTrue(new File(folder, "plugins/RenmeRia/config.yml").isFile());
        assertTrue(LOG.contains("RenmeRia v1.0.0 enabled."));
        console("ds select Alice Bob", "ds start");
        server.stop();
        assertEquals(GameState.IDLE, game.getGameState());
        assertNull(game.getPlayer1UUID());
    }

    @Test
    void helpGoesToAnySender() {
        // Bob has no admin rights, yet he still gets the command list.
        console("ds", "as Bob ds help");
        assertTrue(server.consoleReceived.stream().anyMatch(s -> s.contains("/ds start")));
        assertTrue(bob.received.stream().anyMatch(s -> s.contains("/ds reload")));
    }

    @Test
    void setPlayer1NeedsAdminANameAndAnOnlinePlayer() {
        // Refusals come in order: permission first, then the missing name, then the offline name.
        // "bob" still finds Bob because names are looked up ignoring case.
        console("as Bob ds setplayer1 Bob");
        assertTrue(last(bob.received, "chat").contains("do not have permission"));
        console("as Alice ds setplayer1");
        assertTrue(last(alice.received, "chat").contains("Usage: /ds setplayer1 <player>"));
        console("as Alice ds setplayer1 Carl");
        assertTrue(last(alice.received, "chat").contains("Player Carl is not online."));
        assertNull(game.getPlayer1UUID());
        console("as Alice ds setplayer1 bob");
        assertTrue(last(alice.received, "chat").contains("Player 1 is now Bob."));
        assertSame(bob, game.getPlayer1());
    }

    @Test
    void setPlayer2() {
        console("ds setplayer2 Alice");
        assertTrue(lastConsole().contains("Player 2 is now Alice."));
        assertSame(alice, game.getPlayer2());
    }

    @Test
    void selectNeedsTwoNamesAndNamesTheFirstOneMissing() {
        // With both names offline only the first is reported, and no failed select keeps a
        // selection.
        console("ds select Alice");
        assertTrue(lastConsole().contains("Usage: /ds select <player1> <player2>"));
        console("ds select Carl Dan");
        assertTrue(lastConsole().contains("Player Carl is not online."));
        console("ds select Alice Dan");
        assertTrue(lastConsole().contains("Player Dan is not online."));
        assertFalse(game.playersSelected());
        console("ds select Alice Bob");
        assertTrue(lastConsole().contains("Selected Alice and Bob."));
        assertSame(bob, game.getPlayer2());
    }

    @Test
    void gamePlaysEachRoundSwapsAndEnds() throws Exception {
        // Rounds of 2 s and 1 s with a 1 s cooldown: at 1 s round 1 shows 00:02; by 3 s the
        // players have swapped and the cooldown runs; by 5 s round 2 counts down; by 7 s it swaps
        // them back and the game ends.
        config("timers: [2, 1]\ncooldown: 1\n");
        console("ds select Alice Bob", "as Bob ds start");
        assertTrue(last(bob.received, "chat").contains("Death Swap started: Alice vs Bob!"));
        ticks(20);
        assertEquals("action_bar: §eDeath Swap 1 §7- §f00:02", last(alice.received, "action_bar"));
        ticks(40);
        assertEquals("100.0 70.0 -50.0", alice.getLocation().toString());
        assertEquals("0.0 64.0 0.0", bob.getLocation().toString());
        assertTrue(last(bob.received, "chat").contains("Alice and Bob swapped places."));
        assertEquals(GameState.COOLDOWN, game.getGameState());
        ticks(40);
        assertEquals("action_bar: §bCooldown: 0s", last(alice.received, "action_bar"));
        assertTrue(last(alice.received, "chat").contains("Death Swap 2 is counting down."));
        ticks(40);
        assertEquals("0.0 64.0 0.0", alice.getLocation().toString());
        assertTrue(last(alice.received, "chat").contains("All rounds are done."));
        assertEquals(GameState.IDLE, game.getGameState());
        assertSame(alice, game.getPlayer1());
    }

    @Test
    void startRefusedWithoutPlayersOrWhileRunning() {
        console("ds start");
        assertTrue(lastConsole().contains("Select two players first."));
        console("ds select Alice Bob", "ds start", "ds start");
        assertTrue(lastConsole().contains("A game is already running."));
    }

    @Test
    void countdownTitlesAndSoundsChangeAt10And6And3() throws Exception {
        // One 11 s round: no title at 1 s; at 2 s it shows 10 in green with a pling, at 6 s 6 in
        // yellow, and at 9 s 3 in red with a bass note at half pitch.
        config("timers: [11]\n");
        console("ds select Alice Bob", "ds start");
        ticks(20);
        assertEquals("", last(alice.received, "title"));
        ticks(20);
        assertEquals("title: §a§l10", last(alice.received, "title"));
        assertEquals("sound: BLOCK_NOTE_BLOCK_PLING 1.0 1.0", last(alice.received, "sound"));
        ticks(80);
        assertEquals("title: §e§l6", last(bob.received, "title"));
        ticks(60);
        assertEquals("title: §c§l3", last(bob.received, "title"));
        assertEquals("sound: BLOCK_NOTE_BLOCK_BASS 1.0 0.5", last(bob.received, "sound"));
    }

    @Test
    void resetStopsTheRoundAndClearsPlayers() {
        // No action bar reaches Alice in the next 2 s, so the reset stopped the round's updates.
        console("ds select Alice Bob", "ds start", "ds reset");
        assertTrue(lastConsole().contains("The game was reset."));
        assertFalse(game.playersSelected());
        ticks(40);
        assertEquals("", last(alice.received, "action_bar"));
    }

    @Test
    void reloadUsesNewTimersCooldownAndMessages() throws Exception {
        // The empty prefix leaves the text exactly "Go!", and the first round already takes its 1
        // s from the new timers.
        config("timers: [1]\ncooldown: 0\nprefix: ''\nmessages:\n  game-started: Go!\n");
        assertEquals("Config reloaded.", lastConsole().substring(2));
        console("ds select Alice Bob", "ds start");
        assertEquals("chat: Go!", last(alice.received, "chat"));
        assertEquals(1, game.getTimeLeft());
    }

    @Test
    void reloadWithShorterTimersEndsAtTheNextRoundAndMissingTimersFallBack() throws Exception {
        // At 2 s round 1 has swapped and the cooldown runs. After the reload to one round, the
        // game ends instead of starting round 2, and with no timers in config.yml a new game
        // starts at 300 s.
        config("timers: [1, 1]\ncooldown: 1\n");
        console("ds select Alice Bob", "ds start");
        ticks(40);
        config("timers: [1]\ncooldown: 1\n");
        ticks(40);
        assertTrue(last(alice.received, "chat").contains("All rounds are done."));
        config("cooldown: 1\n");
        console("ds start");
        assertEquals(300, game.getTimeLeft());
    }

    @Test
    void unknownSubcommandAnswersTheSender() {
        console("ds foo", "as Bob ds foo");
        assertTrue(lastConsole().contains("Unknown subcommand."));
        assertTrue(last(bob.received, "chat").contains("Unknown subcommand."));
    }

    @Test
    void tabCompletesSubcommandsThenOnlinePlayers() {
        // Subcommands are filtered by prefix in their listed order, and player names are matched
        // ignoring case. A trailing space leaves an empty last word, which matches every online
        // player, while start offers nothing.
        assertEquals(List.of("setplayer1", "setplayer2", "select"), server.tabComplete(alice, "ds se"));
        assertEquals(List.of("Bob"), server.tabComplete(alice, "ds setplayer2 b"));
        assertEquals(List.of("Alice", "Bob"), server.tabComplete(alice, "ds select Alice "));
        assertEquals(List.of(), server.tabComplete(alice, "ds start "));
    }

    @Test
    void participantLeavingStopsTheGameAndStartBeginsAgain() {
        // Carl is no participant, and a cancelled kick of Bob changes nothing. Server fires the
        // quit event while Bob is still listed online, and he gets the message too.
        console("ds select Alice Bob", "ds start", "join Carl 1 1 1", "kick Carl");
        assertEquals(GameState.RUNNING, game.getGameState());
        ticks(20);
        PlayerKickEvent cancelled = new PlayerKickEvent(bob);
        cancelled.setCancelled(true);
        server.getPluginManager().callEvent(cancelled);
        assertEquals(GameState.RUNNING, game.getGameState());
        console("quit Bob");
        assertTrue(last(alice.received, "chat").contains("participant disconnected"));
        assertTrue(last(bob.received, "chat").contains("participant disconnected"));
        assertEquals(GameState.IDLE, game.getGameState());
        // The rejoined Bob is a new Player with the same name-derived UUID, so the kept selection
        // still works; a kick event alone, with no quit, then stops the game.
        console("join Bob 5 5 5", "ds start");
        assertEquals(0, game.getCurrentRound());
        server.getPluginManager().callEvent(new PlayerKickEvent(server.getPlayer("Bob")));
        assertEquals(GameState.IDLE, game.getGameState());
    }

    @Test
    void placeholdersGiveTheGameValuesInAnyCase() {
        // Identifiers and keys match in any case, and an unknown key stays as typed.
        String text = "%deathswap_player1% %DeathSwap_Phase% %deathswap_TIMER% %deathswap_cooldown% %deathswap_nope%";
        assertEquals("None Idle 00:00 0 %deathswap_nope%", PlaceholderAPI.setPlaceholders(alice, text));
        console("ds select Alice Bob", "ds start");
        ticks(20);
        assertEquals("Alice Death Swap 1 05:00 0 %deathswap_nope%", PlaceholderAPI.setPlaceholders(alice, text));
        // player2 resolves even when no Player is given.
        assertEquals("Bob", PlaceholderAPI.setPlaceholders(null, "%deathswap_player2%"));
    }
}
