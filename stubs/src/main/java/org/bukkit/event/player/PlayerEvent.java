// Stand-in for the Bukkit server API: an event caused by a player, with the text the player sent, if any.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public abstract class PlayerEvent
{
	private final Player player;
	private final String message;
	private boolean cancelled;

	protected PlayerEvent(final Player player, final String message)
	{
		this.player = player;
		this.message = message;
	}

	public Player getPlayer()
	{
		return player;
	}

	public String getMessage()
	{
		return message;
	}

	public boolean isCancelled()
	{
		return cancelled;
	}

	public void setCancelled(final boolean cancel)
	{
		cancelled = cancel;
	}
}
