// Stand-in for the Bukkit API (no Minecraft server is served here): a repeating scheduled task.
package org.bukkit.scheduler;

public class BukkitTask {

    final Runnable task;
    final long period;
    long nextRun;
    private boolean cancelled;

    BukkitTask(Runnable task, long firstRun, long period) {
        this.task = task;
        this.nextRun = firstRun;
        this.period = period;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
