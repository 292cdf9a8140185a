// Stand-in for the Bukkit server API: a plug-in's main class, with its data folder and config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin
{
	private File dataFolder;
	private FileConfiguration config;

	/**
	 * Called by the server's loader before onEnable.
	 */
	public final void init(final File dataFolder)
	{
		this.dataFolder = dataFolder;
	}

	public void onEnable()
	{
	}

	public File getDataFolder()
	{
		return dataFolder;
	}

	/**
	 * config.yml of the data folder, with the config.yml inside the plug-in as its defaults.
	 */
	@Override
	public FileConfiguration getConfig()
	{
		if (config == null)
		{
			config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
			try (Reader bundled = new InputStreamReader(getClass().getClassLoader().getResourceAsStream("config.yml"),
					StandardCharsets.UTF_8))
			{
				config.setDefaults(YamlConfiguration.loadConfiguration(bundled));
			} catch (final IOException e)
			{
				e.printStackTrace();
			}
		}
		return config;
	}

	public void saveConfig()
	{
		try
		{
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (final IOException e)
		{
			e.printStackTrace();
		}
	}
}
