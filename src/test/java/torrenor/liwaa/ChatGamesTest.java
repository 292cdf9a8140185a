/*
 * Drives the plug-in end to end through typed server lines and scheduler ticks. enable() writes
 * config.yml and words.yml into a temporary plugins folder, sends System.out to a buffer, brings
 * two players online and loads the compiled classes. out() drains that shared buffer, so each
 * helper returns only what its own lines and ticks printed. The plug-in's static round fields, the
 * scheduler's tick count and the online players carry over from one test to the next. The order
 * annotation runs roundStartsSixSecondsAfterEnable first, while the tick count still starts at
 * zero, and the unannotated tests follow it.
 */
package torrenor.liwaa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The plug-in is enabled once, loaded from plugin.yml by the stand-in server with Alice and Bob
 * online, and every test plays it through the server's typed lines and ticks. Each test leaves a
 * round that has just started and no other round pending.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ChatGamesTest
{
	/**
	 * Seconds between rounds as written to config.yml; the tests wait INTERVAL * 20 = 200 ticks
	 * for it, at 20 ticks a second.
	 */
	static final int INTERVAL = 10;

	@TempDir
	static Path dir;
	static Server server;
	static final ByteArrayOutputStream output = new ByteArrayOutputStream();
	static final PrintStream console = System.out;

	@BeforeAll
	static void enable() throws Exception
	{
		// The folder name matches the plug-in name the loader reads from plugin.yml, so these
		// files must exist before loadPlugin for the plug-in to find them when it enables.
		final Path data = Files.createDirectories(dir.resolve("plugins/TorreNor"));
		Files.writeString(data.resolve("config.yml"), "interval: " + INTERVAL + "\n");
		// A single word makes the Type and Unscramble rounds predictable.
		Files.writeString(data.resolve("words.yml"), "words:\n- Zebra\n");
		System.setOut(new PrintStream(output, true, StandardCharsets.UTF_8));
		server = new Server(dir.resolve("plugins").toFile());
		// No listener is registered yet, so these joins only put Alice and Bob online for when the
		// plug-in enables.
		server.handle("join Alice");
		server.handle("join Bob");
		// Loads the build output folder, which must already hold the compiled classes and
		// plugin.yml.
		server.getPluginManager().loadPlugin(new File("target/classes"));
	}

	@AfterAll
	static void restoreConsole()
	{
		System.setOut(console);
	}

	static String run(final String... lines)
	{
		for (final String line : lines)
		{
			server.handle(line);
		}
		return out();
	}

	static String tick(final int ticks)
	{
		server.getScheduler().tick(ticks);
		return out();
	}

	static String out()
	{
		final String s = output.toString(StandardCharsets.UTF_8);
		output.reset();
		return s;
	}

	/**
	 * Ticks until a round starts (its timer still at 0) and returns what it printed.
	 */
	static String nextRound()
	{
		// The cap of 2000 ticks is 100 seconds, above 1200 ticks of timeout plus 200 of interval,
		// so a round left unanswered runs out and the next starts well inside it.
		for (int t = 0; t < 2000; t++)
		{
			server.getScheduler().tick(1);
			if (TorreNor.using && TorreNor.Time == 0)
			{
				return out();
			}
		}
		// fail is generic in its return type, so it can stand as the String result; it throws
		// before returning.
		return fail("no round started");
	}

	static String playUntil(final String game)
	{
		String out = nextRound();
		// Rounds of other games are left unanswered and run out before the next round is checked.
		while (!game.equals(TorreNor.whatis))
		{
			out = nextRound();
		}
		return out;
	}

	/**
	 * Sends the winning line and checks what every win does: the answer kept out of chat, the
	 * rewards given on the next tick, and the next round interval seconds later. Returns what the win
	 * printed.
	 */
	static String win(final String line, final String player)
	{
		final String out = run(line) + tick(1);
		assertFalse(out.contains("<" + player + ">"), out);
		assertTrue(out.contains("console: give " + player + " diamond 1"), out);
		assertTrue(out.contains("[to " + player + "] §aYou won a diamond!"), out);
		assertFalse(TorreNor.using);
		// With the tick above, 1 + 198 = 199 ticks pass without a round and the 200th starts one,
		// so the next round comes exactly INTERVAL * 20 ticks after the winning line.
		tick(INTERVAL * 20 - 2);
		assertFalse(TorreNor.using);
		tick(1);
		assertTrue(TorreNor.using);
		return out;
	}

	@Test
	void enableWritesDefaultsAndKeepsWhatIsSet()
	{
		final File data = dir.resolve("plugins/TorreNor").toFile();
		final FileConfiguration config = YamlConfiguration.loadConfiguration(new File(data, "config.yml"));
		// The interval written before enable survives, while keys it lacked, such as
		// PlayersRequiredToStart, are filled in.
		assertEquals(INTERVAL, config.getInt("interval"));
		assertEquals(2, config.getInt("PlayersRequiredToStart"));
		assertEquals("true", config.getString("enabled.opposite"));
		assertTrue(config.getString("messages.opposite.winwas").contains("<opposite>"));
		assertEquals(2, config.getStringList("rewards.guess").size());
		final FileConfiguration words = YamlConfiguration.loadConfiguration(new File(data, "words.yml"));
		// The word list set up in enable() is kept as written; the other lists are expected to be
		// filled in.
		assertEquals(List.of("Zebra"), words.getStringList("words"));
		for (final String list : new String[] { "OppositeWords", "sentences", "GuessSentences" })
		{
			assertFalse(words.getStringList(list).isEmpty(), list);
		}
	}

	@Test
	@Order(1)
	void roundStartsSixSecondsAfterEnable()
	{
		// Holds only as the first test: 119 silent ticks and a round on the 120th, six seconds at
		// 20 ticks a second after enable.
		assertEquals("", tick(119));
		final String out = tick(1);
		assertTrue(out.contains("[Type] §eThe first to type §bZebra"), out);
	}

	@Test
	void joinReachingPlayersRequiredStartsRound()
	{
		// With Bob gone, one player is online, below the two required, and nothing is printed.
		assertEquals("", run("quit Bob"));
		assertTrue(run("join Bob").contains("§eThe first to"));
		assertEquals("", run("join Carol", "quit Carol"));
	}

	@Test
	void quitFromPlayersRequiredMarksRoundRunning()
	{
		playUntil(TorreNor.TYPE);
		run("chat Alice zebra");
		assertFalse(TorreNor.using);
		assertEquals("", run("quit Bob", "quit Alice"));
		// Both quits print nothing, yet using reads true, and rejoining after the interval has to
		// start a round.
		assertTrue(TorreNor.using);
		tick(INTERVAL * 20);
		assertTrue(run("join Alice", "join Bob").contains("§eThe first to"));
	}

	@Test
	void typeRoundWonInAnyCase()
	{
		playUntil(TorreNor.TYPE);
		// 200 ticks are 10 seconds, the time the win message has to report.
		tick(200);
		// Mixed case checks that the answer is matched without regard to case.
		final String out = win("chat Alice zEBRA", "Alice");
		assertTrue(out.contains("Alice typed §bZebra §afirst, in 10 seconds"), out);
	}

	@Test
	void unscrambleRoundShowsLettersOfWord()
	{
		final Matcher shown = Pattern.compile("unscramble §b(\\S+)").matcher(playUntil(TorreNor.UNSCRAMBLE));
		assertTrue(shown.find());
		// Comparing the sorted letter codes accepts any order of the letters of Zebra, Zebra
		// itself included.
		assertEquals("Zebra".chars().sorted().boxed().toList(), shown.group(1).chars().sorted().boxed().toList());
		assertTrue(win("chat Bob zebra", "Bob").contains("Bob unscrambled §bZebra"));
	}

	@Test
	void writeRoundWonBySentence()
	{
		assertTrue(playUntil(TorreNor.WRITE).contains("§b" + TorreNor.word));
		final String sentence = TorreNor.word;
		assertTrue(win("chat Alice " + sentence, "Alice").contains("Alice wrote §b" + sentence));
	}

	@Test
	void clickRoundWonByClick()
	{
		final String out = playUntil(TorreNor.CLICK);
		// The server keeps this click command, and "click Bob" below sends it as Bob's command.
		assertTrue(out.contains("[click: /chatgameclickcommand ] [hover: Click to Win the Game]"), out);
		final String won = win("click Bob", "Bob");
		assertTrue(won.contains("Bob clicked first"), won);
		// No Unknown command reply means the plug-in cancelled the command event.
		assertFalse(won.contains("Unknown command"), won);
	}

	@Test
	void guessRoundHidesAnswer()
	{
		final String out = playUntil(TorreNor.GUESS);
		final String answer = TorreNor.word;
		// One underscore per letter, so a five-letter answer shows "_____".
		assertTrue(out.contains("§f" + "_".repeat(answer.length())), out);
		assertFalse(out.contains(answer), out);
		assertTrue(win("chat Bob " + answer, "Bob").contains("Bob guessed §b" + answer));
	}

	@Test
	void oppositeRoundWonByOpposite()
	{
		final String out = playUntil(TorreNor.OPPOSITE);
		final String word = TorreNor.firstWord;
		final String opposite = TorreNor.word;
		assertTrue(out.contains("§b" + word), out);
		final String won = win("chat Alice " + opposite, "Alice");
		assertTrue(won.contains("Alice typed the opposite of §b" + word), won);
		assertTrue(won.contains("The opposite of §b" + word + " §eis §b" + opposite), won);
	}

	@Test
	void unansweredRoundTimesOutAfterSixtySeconds()
	{
		playUntil(TorreNor.TYPE);
		// 1199 silent ticks and the timeout on the 1200th: 60 seconds at 20 ticks a second.
		assertEquals("", tick(1199));
		final String out = tick(1);
		assertTrue(out.contains("Nobody typed §bZebra §cin 60 seconds"), out);
		assertTrue(out.contains("The word was §bZebra"), out);
		assertFalse(TorreNor.using);
		// After the timeout the next round waits the full interval, and Unscramble follows Type in
		// the rotation.
		assertEquals("", tick(INTERVAL * 20 - 1));
		assertTrue(tick(1).contains("[Unscramble]"));
	}

	@Test
	void rotationPassesOverDisabledGame()
	{
		final FileConfiguration config = Bukkit.getServer().getPluginManager().getPlugin("TorreNor").getConfig();
		// Changes the loaded config in memory only and is undone below, so later tests see every
		// game enabled.
		config.set("enabled.guess", false);
		playUntil(TorreNor.TYPE);
		final List<String> games = new ArrayList<>();
		// Six rounds after a Type round: with guess off, the five other games cycle and the sixth
		// repeats Unscramble.
		for (int n = 0; n < 6; n++)
		{
			nextRound();
			games.add(TorreNor.whatis);
		}
		config.set("enabled.guess", true);
		assertEquals(List.of(TorreNor.UNSCRAMBLE, TorreNor.WRITE, TorreNor.CLICK, TorreNor.OPPOSITE, TorreNor.TYPE, TorreNor.UNSCRAMBLE),
				games);
		final String[] all = { "type", "unscramble", "write", "click", "guess", "opposite" };
		for (final String game : all)
		{
			config.set("enabled." + game, false);
		}
		// The round times out, and the next one finds no game to start.
		tick(1200 + INTERVAL * 20);
		assertFalse(TorreNor.using);
		for (final String game : all)
		{
			config.set("enabled." + game, true);
		}
		// With every game off no round is pending, so one is started directly for the tests that
		// follow.
		TorreNor.StartReaction();
	}

	@Test
	void nothingWinsOutsideTheRightAnswer()
	{
		playUntil(TorreNor.TYPE);
		// A near miss is no win and reaches chat as an ordinary line.
		assertEquals("<Bob> zebras\n", run("chat Bob zebras"));
		// The click command outside a Click round prints nothing: neither chat nor an Unknown
		// command reply.
		assertEquals("", run("chat Bob /chatgameclickcommand"));
		// Starting while a round runs changes nothing: the game stays Type and nothing is printed.
		TorreNor.StartReaction();
		assertEquals(TorreNor.TYPE, TorreNor.whatis);
		assertEquals("", out());
		assertTrue(TorreNor.using);
	}
}
