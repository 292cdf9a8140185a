// Stand-in for the Bukkit server API: an online player, whose messages are printed.
package org.bukkit.entity;

public class Player
{
	private final String name;

	public Player(final String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public String getDisplayName()
	{
		return name;
	}

	public void sendMessage(final String message)
	{
		System.out.println("[to " + name + "] " + message);
	}
}
