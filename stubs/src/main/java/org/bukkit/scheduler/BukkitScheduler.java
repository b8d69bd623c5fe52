// Stand-in for the Bukkit API (no Minecraft server is served here): runs tasks on server ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(task, currentTick + delay, period);
        tasks.add(scheduled);
        return scheduled;
    }

    /** One server tick: runs each task that is due. A task may cancel itself or schedule another. */
    public void tick() {
        currentTick++;
        for (BukkitTask task : new ArrayList<>(tasks)) {
            if (task.isCancelled() || task.nextRun > currentTick) continue;
            task.nextRun += task.period;
            try {
                task.task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        tasks.removeIf(BukkitTask::isCancelled);
    }
}
