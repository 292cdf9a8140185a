/*
 * Loads the word lists from words.yml in the plugin's data folder, writes a default list under
 * each of four keys that is missing, saves them through methods.saveWords, and then sets up the
 * main config, the event listener and the two helper objects. Six seconds after enabling, it
 * starts the first game round through TorreNor, but only if the online player count matches the
 * configured requirement.
 */
package torrenor.liwaa;

import java.io.File;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin
{
	public static File wordsFile;
	public static FileConfiguration words;

	@Override
	public void onEnable()
	{
		wordsFile = new File(getDataFolder(), File.separator + "words.yml");
		words = YamlConfiguration.loadConfiguration(wordsFile);

		// A null here means the key is missing, and only then is the default list written.
		if (words.getString("words") == null)
		{
			final ArrayList<String> s = new ArrayList<>();
			s.add("hi");
			s.add("people");
			s.add("castle");
			words.createSection("words");
			words.set("words", s);
		}

		if (words.getString("OppositeWords") == null)
		{
			final ArrayList<String> s = new ArrayList<>();
			s.add("Beautiful/Ugly");
			s.add("happy/sad");
			s.add("fast/slow");
			words.createSection("OppositeWords");
			words.set("OppositeWords", s);
		}
		if (words.getString("sentences") == null)
		{
			final ArrayList<String> si = new ArrayList<>();
			si.add("hi this is a sentence");
			si.add("people love sentences");
			si.add("camels are such beautiful animals");
			words.createSection("sentences");
			words.set("sentences", si);
		}
		if (words.getString("GuessSentences") == null)
		{
			final ArrayList<String> si = new ArrayList<>();
			si.add("The Rabbit loves to eat Carrots / Guess:Carrots");
			si.add("People Love to drink Water / Guess:Water");
			words.createSection("GuessSentences");
			words.set("GuessSentences", si);
		}

		methods.saveWords();

		getConfig().options().copyDefaults(true);
		saveConfig();
		Bukkit.getServer().getPluginManager().registerEvents(new listener(this), this);
		new methods(this);
		new TorreNor(this);
		final Plugin pl = Bukkit.getServer().getPluginManager().getPlugin("TorreNor");

		// The delay of 120 ticks is 6 seconds at 20 ticks per second.
		Bukkit.getScheduler().scheduleSyncDelayedTask(pl, new Runnable()
		{
			@Override
			public void run()
			{
				final int playersRequired = getConfig().getInt("PlayersRequiredToStart");
				// The count must equal PlayersRequiredToStart exactly, and with more or fewer
				// players online this check starts nothing and is not repeated.
				if (Bukkit.getServer().getOnlinePlayers().size() == playersRequired)
				{
					TorreNor.StartReaction();
				} else
				{
					return;
				}

			}
		}, 120);

	}

}
