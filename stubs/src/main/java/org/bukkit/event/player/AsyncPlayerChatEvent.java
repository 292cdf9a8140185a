// Stand-in for the Bukkit server API: a player's chat line.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class AsyncPlayerChatEvent extends PlayerEvent
{
	public AsyncPlayerChatEvent(final Player player, final String message)
	{
		super(player, message);
	}
}
