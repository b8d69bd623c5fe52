/*
 * Runs the Death Swap game as a timer-driven state machine. start() begins round 0, and a
 * repeating scheduler task counts that round's seconds down and swaps the two players' positions
 * at zero. A cooldown task then counts down before the next round, until every entry in the timers
 * list has been used. Players are stored as UUIDs and resolved to online Player objects on each
 * tick, so a slot can change mid-game. The cached strings and getters expose the timer, phase and
 * cooldown text for other classes to read, and reset or a participant going offline cancels the
 * tasks.
 */
package com.renmeria.managers;

import com.renmeria.RenmeRia;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public class GameManager {

    private final RenmeRia plugin;
    private final MessageManager msg;

    /**
     * Null means the slot is empty; start needs both slots set.
     */
    private UUID player1UUID = null;
    private UUID player2UUID = null;

    private GameState gameState = GameState.IDLE;
    /**
     * Index into timers for the round being played or about to start; players see it as
     * currentRound + 1.
     */
    private int currentRound = 0;
    private int timeLeft = 0;       // seconds remaining in current timer phase
    private int cooldownLeft = 0;   // seconds remaining in cooldown phase
    /**
     * Seconds for each round, one entry per round, so the number of swaps equals the list's size.
     */
    private List<Integer> timers = new ArrayList<>();
    private int cooldownDuration = 30;

    /**
     * Display strings read through getters; endGame and reset put them back to these defaults.
     */
    private String cachedTimer = "00:00";
    private String cachedPhase = "Idle";
    private String cachedCooldown = "0";

    /**
     * Handles kept so the repeating tasks can be cancelled; null when nothing is scheduled.
     */
    private BukkitTask roundTask = null;
    private BukkitTask cooldownTask = null;

    public GameManager(RenmeRia plugin) {
        this.plugin = plugin;
        this.msg = plugin.getMessageManager();
        loadConfig();
    }

    private void loadConfig() {
        // getIntegerList gives an empty list when the key is missing, which leads to the default
        // of three rounds lasting 300, 180 and 120 seconds.
        timers = plugin.getConfig().getIntegerList("timers");
        if (timers.isEmpty()) {
            timers.add(300);
            timers.add(180);
            timers.add(120);
        }
        // The second argument is the value used when the key is missing.
        cooldownDuration = plugin.getConfig().getInt("cooldown", 30);
    }

    public void reload() {
        loadConfig();
    }

    // ---- Player Management ----

    public boolean setPlayer1(Player player) {
        player1UUID = player.getUniqueId();
        return true;
    }

    public boolean setPlayer2(Player player) {
        player2UUID = player.getUniqueId();
        return true;
    }

    public boolean setPlayers(Player p1, Player p2) {
        player1UUID = p1.getUniqueId();
        player2UUID = p2.getUniqueId();
        return true;
    }

    public boolean playersSelected() {
        return player1UUID != null && player2UUID != null;
    }

    // ---- Game Control ----

    public boolean start() {
        if (!playersSelected()) return false;
        if (gameState != GameState.IDLE) return false;

        // Restarting from round 0 also covers a game paused by handlePlayerOffline, which leaves
        // currentRound where it was.
        currentRound = 0;
        startRound();
        return true;
    }

    private void startRound() {
        // A reload during cooldown can leave timers shorter than currentRound, so this check ends
        // the game before timers.get would throw.
        if (currentRound >= timers.size()) {
            // All rounds done
            endGame();
            return;
        }

        gameState = GameState.RUNNING;
        // With the default list, round index 1 loads 180 seconds.
        timeLeft = timers.get(currentRound);
        cachedPhase = "Death Swap " + (currentRound + 1);

        Player p1 = getPlayer1();
        Player p2 = getPlayer2();

        // Only round 0 sends the start announcement. The p1 != p2 test stops one player holding
        // both slots from getting it twice, and "?" fills a missing partner's name.
        if (currentRound == 0) {
            if (p1 != null) msg.send(p1, "game-started", "{player1}", p1.getName(), "{player2}", p2 != null ? p2.getName() : "?");
            if (p2 != null && p1 != p2) msg.send(p2, "game-started", "{player1}", p1 != null ? p1.getName() : "?", "{player2}", p2.getName());
        } else {
            String roundStr = String.valueOf(currentRound + 1);

            if (p1 != null) {
                msg.sendRaw(p1, msg.getPrefix() + msg.get("next-swap-started"));
                msg.sendRaw(p1, msg.getPrefix() + msg.format("next-swap-message", "{round}", roundStr));
            }
            if (p2 != null) {
                msg.sendRaw(p2, msg.getPrefix() + msg.get("next-swap-started"));
                msg.sendRaw(p2, msg.getPrefix() + msg.format("next-swap-message", "{round}", roundStr));
            }
        }

        // The first tick comes after 20 server ticks, then one every 20 ticks, which is one second
        // at the normal 20 ticks per second.
        roundTask = Bukkit.getScheduler().runTaskTimer(plugin, this::roundTick, 20L, 20L);
    }

    private void roundTick() {
        Player p1 = getPlayer1();
        Player p2 = getPlayer2();

        // Formatted before the decrement. For 300 seconds, the first tick shows 300, the 301st
        // shows 0, and that same tick performs the swap.
        cachedTimer = msg.formatTime(timeLeft);

        // Action bar update
        String actionBar = msg.format("timer-actionbar", "{round}", String.valueOf(currentRound + 1), "{time}", cachedTimer);
        if (p1 != null && p1.isOnline()) msg.sendActionBar(p1, actionBar);
        if (p2 != null && p2.isOnline()) msg.sendActionBar(p2, actionBar);

        // 10-second countdown title
        if (timeLeft <= 10 && timeLeft > 0) {
            showCountdownTitle(p1, p2, timeLeft);
        }

        if (timeLeft <= 0) {
            performSwap();
            return;
        }

        timeLeft--;
    }

    private void showCountdownTitle(Player p1, Player p2, int seconds) {
        String num = String.valueOf(seconds);
        String color;
        // Colour bands: 10 to 7 green, 6 to 4 yellow, 3 to 1 red.
        if (seconds <= 3)       color = "&c";
        else if (seconds <= 6)  color = "&e";
        else                    color = "&a";

        String title = msg.colorize(color + "&l" + num);
        // The last three seconds switch to a bass note played at pitch 0.5.
        Sound sound = (seconds <= 3) ? Sound.BLOCK_NOTE_BLOCK_BASS : Sound.BLOCK_NOTE_BLOCK_PLING;

        if (p1 != null && p1.isOnline()) {
            // No fade, held for 25 ticks, a little longer than the one-second gap, so a number is
            // still showing when the next one arrives.
            p1.sendTitle(title, "", 0, 25, 0);
            p1.playSound(p1.getLocation(), sound, 1f, seconds <= 3 ? 0.5f : 1f);
        }
        if (p2 != null && p2.isOnline()) {
            p2.sendTitle(title, "", 0, 25, 0);
            p2.playSound(p2.getLocation(), sound, 1f, seconds <= 3 ? 0.5f : 1f);
        }
    }

    private void performSwap() {
        // Cancel round task
        cancelRoundTask();
        // IDLE holds only briefly: the abort path calls reset, and startCooldown or endGame below
        // sets the final state.
        gameState = GameState.IDLE;

        Player p1 = getPlayer1();
        Player p2 = getPlayer2();

        // Players are resolved again because either may have left since the last tick. The abort
        // clears both slots through reset, so the pair must be selected again.
        if (p1 == null || p2 == null || !p1.isOnline() || !p2.isOnline()) {
            broadcastToBoth("&cSwap aborted! A player is offline or dead.");
            reset();
            return;
        }

        // Get locations
        Location loc1 = p1.getLocation().clone();
        Location loc2 = p2.getLocation().clone();

        // Teleport
        p1.teleport(loc2);
        p2.teleport(loc1);

        // Clears the countdown title still showing from the 1-second tick.
        p1.resetTitle();
        p2.resetTitle();

        // Send messages
        String p1name = p1.getName();
        String p2name = p2.getName();

        msg.sendRaw(p1, msg.getPrefix() + msg.get("swap-completed"));
        msg.sendRaw(p1, msg.getPrefix() + msg.format("swap-message", "{player1}", p1name, "{player2}", p2name));
        msg.sendRaw(p2, msg.getPrefix() + msg.get("swap-completed"));
        msg.sendRaw(p2, msg.getPrefix() + msg.format("swap-message", "{player1}", p1name, "{player2}", p2name));

        // Sounds
        p1.playSound(p1.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1f, 1f);
        p2.playSound(p2.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1f, 1f);

        // Counted only after a completed swap. With three timers, the third swap sets it to 3 and
        // ends the game instead of starting a cooldown.
        currentRound++;

        if (currentRound >= timers.size()) {
            endGame();
        } else {
            startCooldown();
        }
    }

    private void startCooldown() {
        gameState = GameState.COOLDOWN;
        // cooldownDuration is read here, so a reload changes the next cooldown but not one already
        // counting.
        cooldownLeft = cooldownDuration;
        cachedPhase = "Cooldown";

        cooldownTask = Bukkit.getScheduler().runTaskTimer(plugin, this::cooldownTick, 20L, 20L);
    }

    private void cooldownTick() {
        Player p1 = getPlayer1();
        Player p2 = getPlayer2();

        // Like roundTick, it shows the value before decrementing: a 30-second cooldown shows 30
        // down to 0 and starts the next round on the 31st tick.
        cachedCooldown = String.valueOf(cooldownLeft);
        String actionBar = msg.format("cooldown-actionbar", "{time}", String.valueOf(cooldownLeft));
        if (p1 != null && p1.isOnline()) msg.sendActionBar(p1, actionBar);
        if (p2 != null && p2.isOnline()) msg.sendActionBar(p2, actionBar);

        if (cooldownLeft <= 0) {
            // The cooldown task is cancelled before startRound schedules the round task, so the
            // two do not run together.
            cancelCooldownTask();
            startRound();
            return;
        }

        cooldownLeft--;
    }

    private void endGame() {
        // Unlike reset, this keeps both player UUIDs, so /ds start can replay with the same pair.
        cancelAllTasks();
        gameState = GameState.IDLE;
        cachedPhase = "Idle";
        cachedTimer = "00:00";
        cachedCooldown = "0";

        Player p1 = getPlayer1();
        Player p2 = getPlayer2();

        if (p1 != null && p1.isOnline()) msg.sendRaw(p1, msg.getPrefix() + msg.get("all-rounds-done"));
        if (p2 != null && p2.isOnline()) msg.sendRaw(p2, msg.getPrefix() + msg.get("all-rounds-done"));
    }

    /**
     * Clears all state and both slots; used by /ds reset, plugin disable and an aborted swap.
     */
    public void reset() {
        cancelAllTasks();
        gameState = GameState.IDLE;
        currentRound = 0;
        timeLeft = 0;
        cooldownLeft = 0;
        player1UUID = null;
        player2UUID = null;
        cachedTimer = "00:00";
        cachedPhase = "Idle";
        cachedCooldown = "0";
    }

    // ---- Task Helpers ----

    private void cancelRoundTask() {
        // Does nothing when no task is held or the held task is already cancelled.
        if (roundTask != null && !roundTask.isCancelled()) {
            roundTask.cancel();
            roundTask = null;
        }
    }

    private void cancelCooldownTask() {
        if (cooldownTask != null && !cooldownTask.isCancelled()) {
            cooldownTask.cancel();
            cooldownTask = null;
        }
    }

    private void cancelAllTasks() {
        cancelRoundTask();
        cancelCooldownTask();
    }

    // ---- Messaging ----

    private void broadcastToBoth(String message) {
        Player p1 = getPlayer1();
        Player p2 = getPlayer2();
        // Only online players receive the text, so if both are offline nothing is sent.
        if (p1 != null && p1.isOnline()) msg.sendRaw(p1, msg.colorize(message));
        if (p2 != null && p2.isOnline()) msg.sendRaw(p2, msg.colorize(message));
    }

    // ---- Getters ----

    public Player getPlayer1() {
        // Bukkit.getPlayer(UUID) finds only online players, so an offline participant gives null
        // here while the UUID stays stored.
        if (player1UUID == null) return null;
        return Bukkit.getPlayer(player1UUID);
    }

    public Player getPlayer2() {
        if (player2UUID == null) return null;
        return Bukkit.getPlayer(player2UUID);
    }

    public UUID getPlayer1UUID() {
        return player1UUID;
    }

    public UUID getPlayer2UUID() {
        return player2UUID;
    }

    public GameState getGameState() {
        return gameState;
    }

    public int getCurrentRound() {
        return currentRound;
    }

    public int getTimeLeft() {
        return timeLeft;
    }

    public int getCooldownLeft() {
        return cooldownLeft;
    }

    public String getCachedTimer() {
        return cachedTimer;
    }

    public String getCachedPhase() {
        return cachedPhase;
    }

    public String getCachedCooldown() {
        return cachedCooldown;
    }

    public boolean isRunning() {
        return gameState == GameState.RUNNING;
    }

    public boolean isCooldown() {
        return gameState == GameState.COOLDOWN;
    }

    // ---- Disconnect Handling ----

    public void handlePlayerOffline(UUID uuid) {
        // The null checks let an empty slot never match.
        boolean isPlayer1 = player1UUID != null && player1UUID.equals(uuid);
        boolean isPlayer2 = player2UUID != null && player2UUID.equals(uuid);

        // Acts only during RUNNING or COOLDOWN. The state goes to IDLE but the UUIDs stay, so a
        // later /ds start replays from round 0 with the same pair.
        if ((isPlayer1 || isPlayer2) && gameState != GameState.IDLE) {
            cancelAllTasks();
            broadcastToBoth("&cA Death Swap participant disconnected! Game paused. Use /ds reset to fully reset.");
            gameState = GameState.IDLE;
        }
    }
}
