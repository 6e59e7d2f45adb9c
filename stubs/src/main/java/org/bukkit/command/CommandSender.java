// Stand-in for Bukkit's CommandSender: only the members called here.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);

	boolean hasPermission(String name);
}
