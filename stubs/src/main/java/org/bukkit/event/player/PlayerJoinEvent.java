// Stand-in for the Bukkit server API: a player came online.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerJoinEvent extends PlayerEvent
{
	public PlayerJoinEvent(final Player player)
	{
		super(player, null);
	}
}
