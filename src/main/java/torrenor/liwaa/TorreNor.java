/*
 * Runs a rotating series of chat games (typing a word, unscrambling, writing a sentence, clicking
 * a message, guessing a hidden word, naming an opposite), all through static state shared by the
 * whole plugin. StartReaction picks the next enabled game in a fixed cycle, stores its answer in
 * word, announces it, and starts a seconds counter plus a 60-second timeout. When the timeout
 * fires, a loss is broadcast and another round is scheduled after the configured interval, and
 * StopReactionAndGiveWin schedules the same restart. The send methods fill config messages with
 * placeholders such as <word>, <player> and <time>, and the Give methods run the configured reward
 * entries for a player.
 */
package torrenor.liwaa;

import java.util.List;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class TorreNor
{
	Main plugin;

	public TorreNor(final Main main)
	{
		this.plugin = main;
	}

	/**
	 * These constants are the values stored in whatis to mark which game is running.
	 */
	static String TYPE = "type";

	static String UNSCRAMBLE = "uns";

	static String WRITE = "write";

	static String CLICK = "click";

	static String GUESS = "guess";

	static String OPPOSITE = "opp";

	/**
	 * Set to one of the constants above whenever a round starts, while skipped games leave it
	 * unchanged.
	 */
	static String whatis;

	/**
	 * Looked up by name when the class first loads, so the plugin must be registered as "TorreNor"
	 * by then.
	 */
	static Plugin pl = Bukkit.getServer().getPluginManager().getPlugin("TorreNor");

	/**
	 * Each getter reads its list fresh from Main.words on every call, so Main.onEnable must have
	 * loaded it first, and a missing key gives an empty list.
	 */
	public static List<String> getWords()
	{
		return Main.words.getStringList("words");
	}

	public static List<String> getSentences()
	{
		return Main.words.getStringList("sentences");
	}

	public static List<String> getGuessSentences()
	{
		return Main.words.getStringList("GuessSentences");
	}

	public static List<String> getOppWords()
	{
		return Main.words.getStringList("OppositeWords");
	}

	/**
	 * Seconds since the current round started, raised by the repeating task in StartTimer and read
	 * into every <time> placeholder.
	 */
	static Integer Time = 0;


	/**
	 * The given half of an opposite pair, for example "happy" from "happy/sad", while word holds
	 * the other half.
	 */
	public static String firstWord;

	/**
	 * Here the placeholders are replaced after inColors on the joined prefix and message, so they
	 * are also filled in the prefix, whereas sendTypeWin and most others replace only inside the
	 * message.
	 */
	public static void sendUnsWin(final Player p, final String word)
	{
		Bukkit.broadcastMessage(
				methods.inColors(pl.getConfig().getString("messages.unscramble.prefix") + " " + pl.getConfig().getString("messages.unscramble.win"))
						.replace("<player>", p.getName()).replace("<word>", word).replace("<time>", Time + ""));
	}

	/**
	 * Broadcasts two lines, the time-out notice and the answer, both filling the same <word>.
	 */
	public static void sendUnsLoose(final String word)
	{
		Bukkit.broadcastMessage(
				methods.inColors(pl.getConfig().getString("messages.unscramble.prefix") + " " + pl.getConfig().getString("messages.unscramble.notime"))
						.replace("<word>", word).replace("<time>", Time + ""));
		Bukkit.broadcastMessage(
				methods.inColors(pl.getConfig().getString("messages.unscramble.prefix") + " " + pl.getConfig().getString("messages.unscramble.whatwas"))
						.replace("<word>", word).replace("<time>", Time + ""));
	}

	public static void sendTypeWin(final Player p, final String word)
	{
		Bukkit.broadcastMessage(methods.inColors(pl.getConfig().getString("messages.type.prefix") + " " + pl.getConfig().getString("messages.type.win")
				.replace("<player>", p.getName()).replace("<word>", word).replace("<time>", Time + "")));
	}

	public static void sendTypeLoose(final String word)
	{
		Bukkit.broadcastMessage(methods.inColors(pl.getConfig().getString("messages.type.prefix") + " "
				+ pl.getConfig().getString("messages.type.notime").replace("<word>", word).replace("<time>", Time + "")));
		Bukkit.broadcastMessage(methods.inColors(pl.getConfig().getString("messages.type.prefix") + " "
				+ pl.getConfig().getString("messages.type.whatwas").replace("<word>", word).replace("<time>", Time + "")));
	}

	public static void sendTypeMessage(final String word)
	{
		Bukkit.broadcastMessage(methods.inColors(pl.getConfig().getString("messages.type.prefix") + " "
				+ pl.getConfig().getString("messages.type.message").replace("<word>", word).replace("<time>", Time + "")));
	}

	public static void sendUnsMessage(final String word)
	{
		Bukkit.broadcastMessage(methods.inColors(pl.getConfig().getString("messages.unscramble.prefix") + " "
				+ pl.getConfig().getString("messages.unscramble.message").replace("<word>", word).replace("<time>", Time + "")));
	}

	/**
	 * Both lines fill <sentence> from the static word, which StartReaction sets to the chosen
	 * sentence just before calling this.
	 */
	public static void sendWriteMessage()
	{
		Bukkit.broadcastMessage(methods.inColors(pl.getConfig().getString("messages.write.prefix") + " "
				+ pl.getConfig().getString("messages.write.message").replace("<sentence>", word).replace("<time>", Time + "")));
		Bukkit.broadcastMessage(methods.inColors(pl.getConfig().getString("messages.write.prefix") + " "
				+ pl.getConfig().getString("messages.write.sentence").replace("<sentence>", word).replace("<time>", Time + "")));
	}

	/**
	 * Builds one component carrying the whole coloured text, where hovering shows a fixed hint and
	 * clicking makes the client run /chatgameclickcommand.
	 */
	public static void sendClickMessage()
	{
		final BaseComponent[] message = new ComponentBuilder(methods.inColors(pl.getConfig().getString("messages.click.prefix") + " "
				+ pl.getConfig().getString("messages.click.message").replace("<time>", Time + "")))
						.event(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("Click to Win the Game").create()))
						.event(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/chatgameclickcommand ")).create();
		Bukkit.spigot().broadcast(message);
	}

	public static void sendWriteWin(final Player p, final String word)
	{

		Bukkit.broadcastMessage(
				methods.inColors(pl.getConfig().getString("messages.write.prefix") + " " + pl.getConfig().getString("messages.write.win")
						.replace("<player>", p.getName()).replace("<sentence>", word).replace("<time>", Time + "")));
	}

	public static void sendWriteLoose(final String sentence)
	{
		Bukkit.broadcastMessage(methods.inColors(pl.getConfig().getString("messages.write.prefix") + " "
				+ pl.getConfig().getString("messages.write.notime").replace("<sentence>", word).replace("<time>", Time + "")));
	}

	/**
	 * Each reward entry has the form prefix/text, such as "[command]/give <player> diamond 1",
	 * where splitting on "/" gives q[0] "[command]" and q[1] the command, run from the console
	 * with <player> replaced. "[message]" entries send q[1] to the player, other prefixes are
	 * skipped, and any text after a second slash is dropped.
	 */
	public static void GiveUnsTypeRew(final Player p)
	{
		for (final String k : pl.getConfig().getStringList("rewards.unscramble_type"))
		{
			final String[] q = k.split("/");
			// A matching prefix must be followed by a slash, since q[1] is read without a length
			// check.
			if (q[0].equalsIgnoreCase("[command]"))
			{
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(), q[1].replace("<player>", p.getName()));

			} else if (q[0].equalsIgnoreCase("[message]"))
			{
				p.sendMessage(methods.inColors(q[1]));
			}
		}
	}

	/**
	 * Reads rewards.write with the same entry format as GiveUnsTypeRew.
	 */
	public static void GiveWriteRew(final Player p)
	{
		for (final String k : pl.getConfig().getStringList("rewards.write"))
		{
			final String[] q = k.split("/");
			if (q[0].equalsIgnoreCase("[command]"))
			{
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(), q[1].replace("<player>", p.getName()));

			} else if (q[0].equalsIgnoreCase("[message]"))
			{
				p.sendMessage(methods.inColors(q[1]));
			}
		}
	}

	public static void sendClickWin(final Player p)
	{
		Bukkit.broadcastMessage(
				methods.inColors(pl.getConfig().getString("messages.click.prefix") + " " + pl.getConfig().getString("messages.click.win")
						.replace("<player>", p.getName()).replace("<time>", Time + "")));
	}

	public static void sendClickLoose()
	{
		Bukkit.broadcastMessage(methods.inColors(pl.getConfig().getString("messages.click.prefix") + " "
				+ pl.getConfig().getString("messages.click.notime").replace("<time>", Time + "")));
	}

	public static void GiveClickRew(final Player p)
	{
		for (final String k : pl.getConfig().getStringList("rewards.click"))
		{
			final String[] q = k.split("/");
			if (q[0].equalsIgnoreCase("[command]"))
			{

				Bukkit.dispatchCommand(Bukkit.getConsoleSender(), q[1].replace("<player>", p.getName()));
			} else if (q[0].equalsIgnoreCase("[message]"))
			{
				p.sendMessage(methods.inColors(q[1]));
			}
		}
	}

	/**
	 * For "The Rabbit loves to eat Carrots / Guess:Carrots", parts[0] is "The Rabbit loves to eat
	 * Carrots " and parts[1] is " Guess:Carrots", whose text after the colon gives word "Carrots".
	 * Seven underscores replace it in the shown sentence, and word is kept as the answer. The
	 * entry needs a slash with a colon after it, or the indexing throws.
	 */
	public static void sendGuessMessage(final String sentence)
	{
		final String[] parts = sentence.split("/");
		final String[] guess = parts[1].split(":");
		final String word = guess[1];
		String letters = "";
		for (int i = 1; i <= word.length(); i++)
		{
			letters += "_";
		}
		TorreNor.word = word;
		letters = methods.inColors("&f" + letters);
		// replace swaps every occurrence of the answer, matching case exactly.
		final String sent = parts[0].replace(word, letters);
		Bukkit.broadcastMessage(methods
				.inColors(pl.getConfig().getString("messages.guess.prefix") + " " + pl.getConfig().getString("messages.guess.message")));
		Bukkit.broadcastMessage(methods.inColors(pl.getConfig().getString("messages.guess.prefix") + " "
				+ pl.getConfig().getString("messages.guess.sentence")).replace("<sentence>", sent));
	}

	/**
	 * For "happy/sad" the broadcast shows "happy" as <word>, and "sad" becomes the answer in word.
	 */
	public static void sendOppositeMessage(final String sent)
	{
		final String[] splt = sent.split("/");
		final String word = splt[0];
		firstWord = word;
		TorreNor.word = splt[1];
		Bukkit.broadcastMessage(
				methods.inColors(pl.getConfig().getString("messages.opposite.prefix") + " " + pl.getConfig().getString("messages.opposite.message")
						.replace("<word>", word)));
	}

	/**
	 * Reads the firstWord and word left by the last sendOppositeMessage.
	 */
	public static void sendOppositeloose()
	{
		Bukkit.broadcastMessage(
				methods.inColors(pl.getConfig().getString("messages.opposite.prefix") + " " + pl.getConfig().getString("messages.opposite.notime"))
						.replace("<time>", Time + "").replace("<word>", firstWord).replace("<opposite>", word));
		Bukkit.broadcastMessage(
				methods.inColors(pl.getConfig().getString("messages.opposite.prefix") + " " + pl.getConfig().getString("messages.opposite.whatwas"))
						.replace("<word>", firstWord + "").replace("<opposite>", word));
	}

	public static void sendOppositeWin(final Player p)
	{
		Bukkit.broadcastMessage(
				methods.inColors(pl.getConfig().getString("messages.opposite.prefix") + " " + pl.getConfig().getString("messages.opposite.win")
						.replace("<word>", firstWord).replace("<opposite>", word).replace("<time>", Time + "").replace("<player>", p.getName())));

		Bukkit.broadcastMessage(methods
				.inColors(pl.getConfig().getString("messages.opposite.prefix") + " " + pl.getConfig().getString("messages.opposite.winwas")
						.replace("<word>", firstWord).replace("<opposite>", word)));
	}

	public static void sendGuessloose()
	{
		Bukkit.broadcastMessage(
				methods.inColors(pl.getConfig().getString("messages.guess.prefix") + " " + pl.getConfig().getString("messages.guess.notime"))
						.replace("<time>", Time + ""));
		Bukkit.broadcastMessage(
				methods.inColors(pl.getConfig().getString("messages.guess.prefix") + " " + pl.getConfig().getString("messages.guess.whatwas"))
						.replace("<word>", word + ""));
	}

	/**
	 * Uses the display name for <player>, where the other win messages use the plain name.
	 */
	public static void sendGuessWin(final Player p)
	{
		Bukkit.broadcastMessage(
				methods.inColors(
						pl.getConfig().getString("messages.guess.prefix") + " " + pl.getConfig().getString("messages.guess.win"))
						.replace("<time>", Time + "").replace("<player>", p.getDisplayName()).replace("<word>", word));
	}

	public static void GiveGuessRew(final Player p)
	{

		for (final String k : pl.getConfig().getStringList("rewards.guess"))
		{
			final String[] q = k.split("/");
			if (q[0].equalsIgnoreCase("[command]"))
			{
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(), q[1].replace("<player>", p.getName()));

			} else if (q[0].equalsIgnoreCase("[message]"))
			{
				p.sendMessage(methods.inColors(q[1]));
			}
		}
	}

	public static void GiveOppositeRew(final Player p)
	{
		for (final String k : pl.getConfig().getStringList("rewards.opposite"))
		{
			final String[] q = k.split("/");
			if (q[0].equalsIgnoreCase("[command]"))
			{
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(), q[1].replace("<player>", p.getName()));

			} else if (q[0].equalsIgnoreCase("[message]"))
			{
				p.sendMessage(methods.inColors(q[1]));
			}
		}
	}

	/**
	 * True while a round is running or being chosen. StartReaction returns at once while it is
	 * set, and each path that ends or skips a round clears it before starting the next.
	 */
	static boolean using = false;
	/**
	 * Id of the repeating counter task, null until StartTimer first runs.
	 */
	private static Integer timerTask;

	public static void StartTimer()
	{
		Time = 0;

		try
		{
			// timerTask is null on the very first call, so unboxing it throws and the message is
			// printed. After that, this stops the previous round's counter so only one counter
			// increments Time.
			Bukkit.getScheduler().cancelTask(timerTask);
		} catch (final Exception e)
		{
			System.out.println("NOT STARTED YET");
		}

		// Starts after 1 tick and repeats every 20 ticks, so Time counts seconds at 20 ticks per
		// second.
		timerTask = Bukkit.getScheduler().scheduleSyncRepeatingTask(pl, new Runnable()
		{

			@Override
			public void run()
			{
				Time = Time + 1;

			}

		}, 1, 20);

	}

	public static Integer getTime()
	{
		return Time;
	}

	/**
	 * Answer of the current round: the typed or scrambled word, the sentence to write, the hidden
	 * word of a guess sentence, or the opposite.
	 */
	static String word;

	/**
	 * True only while a type round is running, and every other start or skip sets it false.
	 */
	static boolean type = false;
	/**
	 * Which game StartReaction tries next, from 1 to 6. It starts at the typing game and wraps
	 * from 6 back to 1.
	 */
	static int nextGame = 1;
	/**
	 * Id of the pending 60-second loss task for the current round.
	 */
	static Integer timeoutTask;

	public static void StartReaction()
	{
		if (using == false)
		{
			using = true;
		} else
		{
			return;
		}
		// With every game disabled, the branches below would pass to the next game forever, so no
		// round starts.
		boolean anyEnabled = false;
		// These keys match the enabled checks in the six branches below.
		for (final String game : new String[] { "type", "unscramble", "write", "click", "guess", "opposite" })
		{
			anyEnabled |= "true".equals(pl.getConfig().getString("enabled." + game));
		}
		if (!anyEnabled)
		{
			using = false;
			return;
		}
		// nextGame names the game to try next (1 to 6). Each branch sets it to the following
		// game before doing anything else, so a disabled game is passed over rather than repeated.
		if (nextGame == 1)
		{
			try
			{
				// timeoutTask is null before the first round, and unboxing it throws, so the
				// exception is swallowed. Later, this cancels the previous round's timeout before a
				// new one is scheduled.
				Bukkit.getScheduler().cancelTask(timeoutTask);
			} catch (final Exception e)
			{

			}
			if ("true".equals(pl.getConfig().getString("enabled.type")))
			{
				StartTimer();
				type = true;
				whatis = TYPE;
				// The local copy is what the timeout task below reports, while the static word set
				// afterwards is the answer for this round.
				final String word = methods.getRandomWord();
				sendTypeMessage(word);
				TorreNor.word = word;
				nextGame = 2;

				// 60 * 20 = 1200 ticks, which is 60 seconds at 20 ticks per second. The timer adds
				// 1 every 20 ticks, so <time> reads about 60 when the loss message goes out.
				timeoutTask = Bukkit.getScheduler().scheduleSyncDelayedTask(pl, new Runnable()
				{

					@Override
					public void run()
					{
						using = false;
						sendTypeLoose(word);
						StartReactionAgain();
					}
				}, 60 * 20);
			} else
			{
				nextGame = 2;
				type = false;
				using = false;
				// Clearing using first lets this recursive call pass the guard. For example, with
				// only write and guess enabled, a call at nextGame 1 falls through 1 and 2 to
				// start write and leaves nextGame at 4. The next call skips click and starts
				// guess, and the one after skips opposite, type and unscramble to reach write
				// again.
				StartReaction();
			}
		} else if (nextGame == 2)
		{
			try
			{
				Bukkit.getScheduler().cancelTask(timeoutTask);
			} catch (final Exception e)
			{

			}
			if ("true".equals(pl.getConfig().getString("enabled.unscramble")))
			{
				StartTimer();
				whatis = UNSCRAMBLE;
				nextGame = 3;
				type = false;
				word = methods.getRandomWord();
				// Players see the scrambled form, while the static word keeps the unscrambled
				// answer.
				sendUnsMessage(methods.scramble(word));
				timeoutTask = Bukkit.getScheduler().scheduleSyncDelayedTask(pl, new Runnable()
				{

					@Override
					public void run()
					{
						using = false;
						// word is read when the timeout fires, so it must still hold this round's
						// answer then.
						sendUnsLoose(word);
						StartReactionAgain();
					}
				}, 60 * 20);
			} else
			{
				nextGame = 3;
				type = false;
				using = false;
				StartReaction();
			}
		} else if (nextGame == 3)
		{
			try
			{
				Bukkit.getScheduler().cancelTask(timeoutTask);
			} catch (final Exception e)
			{

			}
			if ("true".equals(pl.getConfig().getString("enabled.write")))
			{
				StartTimer();
				whatis = WRITE;
				nextGame = 4;
				type = false;
				word = methods.getRandomSentence();
				sendWriteMessage();
				timeoutTask = Bukkit.getScheduler().scheduleSyncDelayedTask(pl, new Runnable()
				{

					@Override
					public void run()
					{
						using = false;
						sendWriteLoose(word);
						StartReactionAgain();
					}
				}, 60 * 20);
			} else
			{
				nextGame = 4;
				using = false;
				type = false;
				StartReaction();
			}
		} else if (nextGame == 4)
		{
			try
			{
				Bukkit.getScheduler().cancelTask(timeoutTask);
			} catch (final Exception e)
			{

			}
			if ("true".equals(pl.getConfig().getString("enabled.click")))
			{
				StartTimer();
				whatis = CLICK;
				nextGame = 5;
				type = false;
				// A click round sets no answer and leaves word as the previous round left it.
				sendClickMessage();
				timeoutTask = Bukkit.getScheduler().scheduleSyncDelayedTask(pl, new Runnable()
				{

					@Override
					public void run()
					{
						using = false;
						sendClickLoose();
						StartReactionAgain();
					}
				}, 60 * 20);
			} else
			{
				type = false;
				nextGame = 5;
				using = false;
				StartReaction();
			}
		} else if (nextGame == 5)
		{
			try
			{
				Bukkit.getScheduler().cancelTask(timeoutTask);
			} catch (final Exception e)
			{

			}
			if ("true".equals(pl.getConfig().getString("enabled.guess")))
			{
				StartTimer();
				whatis = GUESS;
				nextGame = 6;
				type = false;
				sendGuessMessage(methods.getRandomGuessSentence());
				timeoutTask = Bukkit.getScheduler().scheduleSyncDelayedTask(pl, new Runnable()
				{
					@Override
					public void run()
					{

						using = false;
						sendGuessloose();
						StartReactionAgain();
					}
				}, 60 * 20);
			} else
			{
				type = false;
				nextGame = 6;
				using = false;
				StartReaction();
			}
		} else if (nextGame == 6)
		{
			try
			{
				Bukkit.getScheduler().cancelTask(timeoutTask);
			} catch (final Exception e)
			{

			}
			if ("true".equals(pl.getConfig().getString("enabled.opposite")))
			{
				StartTimer();
				whatis = OPPOSITE;
				// Opposite is the last game in the cycle, so the next call goes back to the typing
				// game.
				nextGame = 1;
				type = false;
				sendOppositeMessage(methods.getRandomOppSentence());
				timeoutTask = Bukkit.getScheduler().scheduleSyncDelayedTask(pl, new Runnable()
				{

					@Override
					public void run()
					{
						using = false;
						sendOppositeloose();
						StartReactionAgain();
					}
				}, 60 * 20);
			} else
			{
				type = false;
				nextGame = 1;
				using = false;
				StartReaction();
			}
		}

	}

	/**
	 * Read once when the class loads, in seconds, so later changes to the config value are not
	 * seen. With interval 30, the next round is scheduled 30 * 20 = 600 ticks later.
	 */
	static Integer interval = pl.getConfig().getInt("interval");

	/**
	 * Called from each loss timeout. Clearing using again before the call lets StartReaction
	 * through even if nothing cleared it in between.
	 */
	private static void StartReactionAgain()
	{
		Bukkit.getScheduler().scheduleSyncDelayedTask(pl, new Runnable()
		{
			@Override
			public void run()
			{
				using = false;
				StartReaction();
			}
		}, interval * 20);

	}

	/**
	 * Schedules the next round after interval seconds, like StartReactionAgain. The round's
	 * pending loss task is cancelled only by the cancelTask call at the start of the next round's
	 * branch.
	 */
	public static void StopReactionAndGiveWin(final Player p)
	{
		Bukkit.getScheduler().scheduleSyncDelayedTask(pl, new Runnable()
		{
			@Override
			public void run()
			{
				using = false;
				StartReaction();
			}
		}, interval * 20);

	}

}
