// Stand-in for the Bukkit server API: whoever runs a command, here only the console.
package org.bukkit.command;

public interface CommandSender
{
}
