// Stand-in of the Spigot 1.12.2 scheduler (stubs/): time moves only when the console says "tick N".
package org.bukkit.craftbukkit.v1_12_R1;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class CraftScheduler implements BukkitScheduler {
    private final CraftServer server;
    private final List<Task> tasks = new ArrayList<Task>();
    private int nextId = 1;
    private long currentTick = 0;

    CraftScheduler(CraftServer server) {
        this.server = server;
    }

    private final class Task implements BukkitTask {
        final int id = nextId++;
        final Runnable runnable;
        final long period;
        long nextRun;

        Task(Runnable runnable, long delay, long period) {
            this.runnable = runnable;
            this.period = period;
            this.nextRun = currentTick + Math.max(delay, 0);
        }

        public int getTaskId() {
            return id;
        }

        public void cancel() {
            cancelTask(id);
        }
    }

    private Task add(Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, delay, period);
        tasks.add(task);
        return task;
    }

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return add(task, delay, -1).id;
    }

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return add(task, delay, period).id;
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return add(task, delay, -1);
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return add(task, delay, period);
    }

    public void cancelTask(int taskId) {
        for (Iterator<Task> it = tasks.iterator(); it.hasNext(); ) {
            if (it.next().id == taskId) {
                it.remove();
            }
        }
    }

    void cancelAll() {
        tasks.clear();
    }

    /** Runs n ticks: each runs the tasks that are due, in the order they were scheduled. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            currentTick++;
            List<Task> due = new ArrayList<Task>();
            for (Task task : tasks) {
                if (task.nextRun <= currentTick) {
                    due.add(task);
                }
            }
            for (Task task : due) {
                if (!tasks.contains(task)) {
                    continue;
                }
                if (task.period > 0) {
                    task.nextRun = currentTick + task.period;
                } else {
                    tasks.remove(task);
                }
                try {
                    task.runnable.run();
                } catch (Throwable ex) {
                    server.report("Task #" + task.id + " generated an exception", ex);
                }
            }
        }
    }
}
