// Stand-in for the Bukkit server API: runs tasks on the server's ticks, 20 ticks to a second.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler
{
	private static final class Task
	{
		final Runnable runnable;
		final long period;
		long due;

		Task(final Runnable runnable, final long due, final long period)
		{
			this.runnable = runnable;
			this.due = due;
			this.period = period;
		}
	}

	private final Map<Integer, Task> tasks = new TreeMap<>();
	private long tick;
	private int lastId;

	public int scheduleSyncDelayedTask(final Plugin plugin, final Runnable task, final long delay)
	{
		return scheduleSyncRepeatingTask(plugin, task, delay, 0);
	}

	/**
	 * A period of 0 runs the task once.
	 */
	public int scheduleSyncRepeatingTask(final Plugin plugin, final Runnable task, final long delay, final long period)
	{
		tasks.put(++lastId, new Task(task, tick + Math.max(delay, 1), period));
		return lastId;
	}

	public void cancelTask(final int id)
	{
		tasks.remove(id);
	}

	/**
	 * Advances the server by the given number of ticks, running each task when it falls due.
	 */
	public void tick(final int count)
	{
		for (int n = 0; n < count; n++)
		{
			tick++;
			for (final Map.Entry<Integer, Task> e : new ArrayList<>(tasks.entrySet()))
			{
				final Task t = e.getValue();
				if (t.due != tick || tasks.get(e.getKey()) != t)
				{
					continue;
				}
				if (t.period > 0)
				{
					t.due += t.period;
				} else
				{
					tasks.remove(e.getKey());
				}
				t.runnable.run();
			}
		}
	}
}
