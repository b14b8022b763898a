// Stand-in for the Bukkit API, which Maven Central does not serve: only the members Padlock calls.
// Tasks wait until the server runs them after each action, in order of their delay.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private record Task(Plugin plugin, Runnable task, long delay) {
    }

    private final List<Task> tasks = new ArrayList<>();

    public void runTask(Plugin plugin, Runnable task) {
        runTaskLater(plugin, task, 0L);
    }

    public void runTaskLater(Plugin plugin, Runnable task, long delay) {
        tasks.add(new Task(plugin, task, delay));
    }

    public void runQueued() {
        while (!tasks.isEmpty()) {
            tasks.sort(Comparator.comparingLong(Task::delay));
            tasks.remove(0).task().run();
        }
    }

    public void cancelTasks(Plugin plugin) {
        tasks.removeIf(task -> task.plugin() == plugin);
    }
}
