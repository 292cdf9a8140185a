// Stand-in for the Bukkit server API: settings held as nested sections, addressed by dotted paths.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration
{
	public class Options
	{
		/**
		 * With true, every default that has no value yet is copied in, so a save writes it.
		 */
		public Options copyDefaults(final boolean value)
		{
			if (value)
			{
				copyMissing(defaults, root);
			}
			return this;
		}
	}

	final Map<String, Object> root;
	private Map<String, Object> defaults = new LinkedHashMap<>();

	FileConfiguration(final Map<String, Object> root)
	{
		this.root = root;
	}

	public void setDefaults(final FileConfiguration defaults)
	{
		this.defaults = defaults.root;
	}

	public Options options()
	{
		return new Options();
	}

	@SuppressWarnings("unchecked")
	private static void copyMissing(final Map<String, Object> from, final Map<String, Object> to)
	{
		for (final Map.Entry<String, Object> e : from.entrySet())
		{
			final Object have = to.get(e.getKey());
			if (have == null)
			{
				to.put(e.getKey(), e.getValue());
			} else if (have instanceof Map && e.getValue() instanceof Map)
			{
				copyMissing((Map<String, Object>) e.getValue(), (Map<String, Object>) have);
			}
		}
	}

	/**
	 * Reads only the loaded values, unlike Bukkit, which falls back to the defaults for a missing
	 * path; here defaults show only after copyDefaults(true).
	 */
	private Object get(final String path)
	{
		Object node = root;
		for (final String key : path.split("\\."))
		{
			if (!(node instanceof Map))
			{
				return null;
			}
			node = ((Map<?, ?>) node).get(key);
		}
		return node;
	}

	/**
	 * Any value that is set comes back as its text; null only when the path is absent.
	 */
	public String getString(final String path)
	{
		final Object value = get(path);
		return value == null ? null : String.valueOf(value);
	}

	/**
	 * Always an ArrayList, empty when the path holds no list.
	 */
	public List<String> getStringList(final String path)
	{
		final Object value = get(path);
		final ArrayList<String> list = new ArrayList<>();
		if (value instanceof List)
		{
			for (final Object o : (List<?>) value)
			{
				list.add(String.valueOf(o));
			}
		}
		return list;
	}

	public int getInt(final String path)
	{
		final Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	@SuppressWarnings("unchecked")
	public void set(final String path, final Object value)
	{
		final String[] keys = path.split("\\.");
		Map<String, Object> node = root;
		for (int i = 0; i < keys.length - 1; i++)
		{
			if (!(node.get(keys[i]) instanceof Map))
			{
				node.put(keys[i], new LinkedHashMap<String, Object>());
			}
			node = (Map<String, Object>) node.get(keys[i]);
		}
		// A null value is stored under the key, unlike Bukkit, which removes the key.
		node.put(keys[keys.length - 1], value);
	}

	public void createSection(final String path)
	{
		set(path, new LinkedHashMap<String, Object>());
	}

	public void save(final File file) throws IOException
	{
		file.getAbsoluteFile().getParentFile().mkdirs();
		final DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		Files.writeString(file.toPath(), new Yaml(options).dump(root));
	}
}
