// Stand-in for the Bukkit server API: loads plug-ins, keeps them by name and hands events to their listeners.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager
{
	private final File pluginsFolder;
	private final Map<String, Plugin> plugins = new HashMap<>();
	private final List<Listener> listeners = new ArrayList<>();

	public PluginManager(final File pluginsFolder)
	{
		this.pluginsFolder = pluginsFolder;
	}

	/**
	 * Reads plugin.yml from a plug-in jar or classes folder, creates its main class with a class
	 * loader of its own, registers it under its name and then enables it.
	 */
	public Plugin loadPlugin(final File file) throws Exception
	{
		final URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
		final Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream())
		{
			description = new Yaml().load(in);
		}
		final String name = String.valueOf(description.get("name"));
		final JavaPlugin plugin = (JavaPlugin) loader.loadClass(String.valueOf(description.get("main"))).getDeclaredConstructor()
				.newInstance();
		plugin.init(new File(pluginsFolder, name));
		plugins.put(name, plugin);
		plugin.onEnable();
		return plugin;
	}

	public Plugin getPlugin(final String name)
	{
		return plugins.get(name);
	}

	public void registerEvents(final Listener listener, final Plugin plugin)
	{
		listeners.add(listener);
	}

	/**
	 * Calls every @EventHandler method whose parameter takes this event; a handler that throws is
	 * reported and the others still run.
	 */
	public <T> T callEvent(final T event)
	{
		for (final Listener listener : listeners)
		{
			for (final Method m : listener.getClass().getMethods())
			{
				if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes()[0].isInstance(event))
				{
					try
					{
						m.invoke(listener, event);
					} catch (final InvocationTargetException e)
					{
						e.getCause().printStackTrace();
					} catch (final IllegalAccessException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		return event;
	}
}
