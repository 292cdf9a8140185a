// Stand-in for a Bukkit server: loads the plug-in jars named on its command line, ticks 20 times a
// second and plays what players do from lines typed on its console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.hover.content.Content;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server
{
	private static final String USAGE = "type: join NAME | quit NAME | chat NAME TEXT | click NAME | stop";

	final CommandSender console = new CommandSender()
	{
	};
	private final PluginManager pluginManager;
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private String clickCommand;

	public Server(final File pluginsFolder)
	{
		pluginManager = new PluginManager(pluginsFolder);
		Bukkit.setServer(this);
	}

	public PluginManager getPluginManager()
	{
		return pluginManager;
	}

	public BukkitScheduler getScheduler()
	{
		return scheduler;
	}

	public Collection<Player> getOnlinePlayers()
	{
		return players.values();
	}

	/**
	 * Prints the components' text, then their click command and hover text. The click command is
	 * kept for the next "click NAME".
	 */
	public void broadcast(final BaseComponent... components)
	{
		// Prints one line to standard output instead of sending the components to players' clients
		// as Spigot does.
		final StringBuilder line = new StringBuilder(BaseComponent.toPlainText(components));
		for (final BaseComponent c : components)
		{
			if (c.getClickEvent() != null)
			{
				clickCommand = c.getClickEvent().getValue();
				line.append(" [click: ").append(clickCommand).append(']');
			}
			if (c.getHoverEvent() != null)
			{
				for (final Content content : c.getHoverEvent().getContents())
				{
					final Object value = ((Text) content).getValue();
					line.append(" [hover: ")
							.append(value instanceof BaseComponent[] ? BaseComponent.toPlainText((BaseComponent[]) value) : value).append(']');
				}
			}
		}
		System.out.println(line);
	}

	/**
	 * Handles one typed line; false for "stop".
	 */
	public boolean handle(final String line)
	{
		final String[] w = line.trim().split(" +", 3);
		if (w[0].equals("stop"))
		{
			return false;
		}
		if (w[0].equals("join") && w.length > 1)
		{
			final Player player = new Player(w[1]);
			players.put(w[1], player);
			pluginManager.callEvent(new PlayerJoinEvent(player));
			return true;
		}
		final Player player = w.length > 1 ? players.get(w[1]) : null;
		if (player != null && w[0].equals("quit"))
		{
			pluginManager.callEvent(new PlayerQuitEvent(player));
			players.remove(w[1]);
		} else if (player != null && w[0].equals("chat"))
		{
			// Chat reaches listeners on the calling thread, unlike Bukkit, which fires player chat
			// events off the main thread.
			input(player, w.length > 2 ? w[2] : "");
		} else if (player != null && w[0].equals("click") && clickCommand != null)
		{
			input(player, clickCommand);
		} else
		{
			System.out.println(USAGE + " (NAME online)");
		}
		return true;
	}

	/**
	 * What a player's client sends, trimmed with runs of spaces made one: a command or chat.
	 */
	private void input(final Player player, final String text)
	{
		final String message = text.trim().replaceAll(" +", " ");
		if (message.startsWith("/"))
		{
			// A command that no listener cancels is only answered as unknown and never runs,
			// unlike Bukkit, which runs a registered command.
			if (!pluginManager.callEvent(new PlayerCommandPreprocessEvent(player, message)).isCancelled())
			{
				player.sendMessage("Unknown command.");
			}
		} else if (!pluginManager.callEvent(new AsyncPlayerChatEvent(player, message)).isCancelled())
		{
			System.out.println("<" + player.getName() + "> " + message);
		}
	}

	public static void main(final String[] args) throws Exception
	{
		final Server server = new Server(new File("plugins"));
		for (final String path : args)
		{
			server.pluginManager.loadPlugin(new File(path));
		}
		final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		final Thread reader = new Thread(() ->
		{
			try
			{
				final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
				for (String l; (l = in.readLine()) != null;)
				{
					lines.add(l);
				}
			} catch (final IOException e)
			{
				e.printStackTrace();
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		System.out.println(USAGE);
		for (long next = System.nanoTime();; next += 50_000_000)
		{
			for (String line; (line = lines.poll()) != null;)
			{
				if (!server.handle(line))
				{
					return;
				}
			}
			server.scheduler.tick(1);
			Thread.sleep(Math.max(0, (next - System.nanoTime()) / 1_000_000));
		}
	}
}
