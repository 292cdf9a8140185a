/*
 * Ends a running chat game round when a player answers correctly in chat or runs the hidden click
 * command, and starts rounds as players join or leave. Every handler reads and writes TorreNor's
 * static fields: using marks a round as open, whatis picks the game type, word holds the answer
 * and timeoutTask the pending timeout. A winning path cancels the event so the answer is not
 * shown, cancels the timeout, calls TorreNor to announce the win and give the reward, and clears
 * using.
 */
package torrenor.liwaa;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Routes chat, command, join and quit events into the shared static TorreNor round state.
 */
public class listener implements Listener{
	/**
	 * Supplies the config lookups and owns the tasks scheduled from chat threads.
	 */
	Main plugin;
	public listener(Main main) {
		plugin = main;
	}
	
	@EventHandler
	public synchronized void onPlayerChat(AsyncPlayerChatEvent e) {
		// Only a round in progress accepts answers. The match ignores letter case, so "Apple" wins
		// when the word is "apple". Chat comes on several threads: one answer at a time is checked,
		// so only the first wins, and rewards are given on the server's main thread.
		if(TorreNor.using) {
			if(e.getMessage().equalsIgnoreCase(TorreNor.word)) {
				// The branches differ only in which reward and win message are used; a correct
				// answer during a round of any other type, such as a click round, is left to reach
				// chat.
				if(TorreNor.whatis == TorreNor.TYPE) {
					e.setCancelled(true);
					
					// Cancels the round's timeout task before the win is handled.
					Bukkit.getScheduler().cancelTask(TorreNor.timeoutTask);
					TorreNor.StopReactionAndGiveWin(e.getPlayer());
					
					// A delay of 0 ticks runs the reward on the next tick of the main thread.
					Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> TorreNor.GiveUnsTypeRew(e.getPlayer()), 0);
					
					TorreNor.sendTypeWin(e.getPlayer(), TorreNor.word);
					
					TorreNor.using = false;
					
				}else if(TorreNor.whatis == TorreNor.UNSCRAMBLE) {
					e.setCancelled(true);
					Bukkit.getScheduler().cancelTask(TorreNor.timeoutTask);
					
					Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> TorreNor.GiveUnsTypeRew(e.getPlayer()), 0);
					
					TorreNor.StopReactionAndGiveWin(e.getPlayer());
					TorreNor.sendUnsWin(e.getPlayer(), TorreNor.word);
					
					TorreNor.using = false;
					
				}else if(TorreNor.whatis == TorreNor.WRITE) {
					e.setCancelled(true);
					Bukkit.getScheduler().cancelTask(TorreNor.timeoutTask);
					
					Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> TorreNor.GiveWriteRew(e.getPlayer()), 0);
					
					TorreNor.StopReactionAndGiveWin(e.getPlayer());
					TorreNor.sendWriteWin(e.getPlayer(), TorreNor.word);
					
					TorreNor.using = false;
					
				}else if(TorreNor.whatis == TorreNor.GUESS) {
					e.setCancelled(true);
					Bukkit.getScheduler().cancelTask(TorreNor.timeoutTask);
					
					Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> TorreNor.GiveGuessRew(e.getPlayer()), 0);
					
					TorreNor.StopReactionAndGiveWin(e.getPlayer());
					TorreNor.sendGuessWin(e.getPlayer());
					
					TorreNor.using = false;
					
				}else if(TorreNor.whatis == TorreNor.OPPOSITE) {
					
					e.setCancelled(true);
					Bukkit.getScheduler().cancelTask(TorreNor.timeoutTask);
					
					Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> TorreNor.GiveOppositeRew(e.getPlayer()), 0);
					
					TorreNor.StopReactionAndGiveWin(e.getPlayer());
					TorreNor.sendOppositeWin(e.getPlayer());
					
					TorreNor.using = false;
					
				}
			}
		}
	}
	
	@EventHandler
	public void onCommandPreProcess(PlayerCommandPreprocessEvent e) {
		Player p =e.getPlayer();
		// The whole message must match, ignoring case, so any added argument makes it miss. It is
		// cancelled in every round state so the server does not treat it as a normal command.
		if(e.getMessage().equalsIgnoreCase("/chatgameclickcommand")) {
			e.setCancelled(true);
			if(TorreNor.whatis == TorreNor.CLICK) {
				// Clearing using before the rewards means a later click in the same round finds no
				// open round.
				if(TorreNor.using) {
					TorreNor.using = false;
					Bukkit.getScheduler().cancelTask(TorreNor.timeoutTask);
					TorreNor.sendClickWin(p);
					TorreNor.GiveClickRew(p);
					TorreNor.StopReactionAndGiveWin(e.getPlayer());
				}
			}
		}
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) {
		// A round starts only when a join brings the count exactly to the configured number: with
		// 3 required, the third join starts one and a fourth does not.
		int playersRequired = plugin.getConfig().getInt("PlayersRequiredToStart");
		if(Bukkit.getServer().getOnlinePlayers().size()==playersRequired) {
			TorreNor.using = false;
			TorreNor.StartReaction();
			return;
		}
	}
	
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent e) {
		// i is the reported online count plus one. With 3 required, the branch runs when 2 are
		// reported; x is then 2, below 3, so using is set true and a round is started.
		int i = Bukkit.getServer().getOnlinePlayers().size() + 1;
		int playersRequired = plugin.getConfig().getInt("PlayersRequiredToStart");
		if(i==playersRequired) {
			 int x = i - 1;
			 if(x < playersRequired) {
				 TorreNor.using=true;
				 TorreNor.StartReaction();
			 }
		}
	}
}
