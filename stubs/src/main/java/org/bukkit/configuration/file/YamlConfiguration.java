// Stand-in for the Bukkit server API: reads a configuration from YAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration
{
	@SuppressWarnings("unchecked")
	private YamlConfiguration(final Object loaded)
	{
		super(loaded instanceof Map ? (Map<String, Object>) loaded : new LinkedHashMap<>());
	}

	public static YamlConfiguration loadConfiguration(final Reader reader)
	{
		return new YamlConfiguration(new Yaml().load(reader));
	}

	/**
	 * A missing file gives an empty configuration.
	 */
	public static YamlConfiguration loadConfiguration(final File file)
	{
		if (!file.isFile())
		{
			return new YamlConfiguration(null);
		}
		try (Reader reader = Files.newBufferedReader(file.toPath()))
		{
			return loadConfiguration(reader);
		} catch (final IOException e)
		{
			// A read error throws here, unlike Bukkit, which logs it and returns an empty
			// configuration.
			throw new UncheckedIOException(e);
		}
	}
}
