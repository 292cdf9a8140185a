// Stand-in for the Bukkit server API: a command a player typed, before it runs.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerCommandPreprocessEvent extends PlayerEvent
{
	public PlayerCommandPreprocessEvent(final Player player, final String message)
	{
		super(player, message);
	}
}
