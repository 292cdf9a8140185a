// Stand-in for the Bukkit server API: the static entry point to the one running Server.
package org.bukkit;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.command.CommandSender;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit
{
	private static Server server;

	static void setServer(final Server s)
	{
		server = s;
	}

	public static Server getServer()
	{
		return server;
	}

	public static BukkitScheduler getScheduler()
	{
		return server.getScheduler();
	}

	public static void broadcastMessage(final String message)
	{
		System.out.println(message);
	}

	public static Server spigot()
	{
		return server;
	}

	/**
	 * Only prints the command, unlike Bukkit, which runs it.
	 */
	public static boolean dispatchCommand(final CommandSender sender, final String command)
	{
		System.out.println("console: " + command);
		return true;
	}

	public static CommandSender getConsoleSender()
	{
		return server.console;
	}
}
