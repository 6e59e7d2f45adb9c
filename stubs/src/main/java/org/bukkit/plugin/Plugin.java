// Stand-in for Bukkit's Plugin: only the members called here.
package org.bukkit.plugin;

public interface Plugin {
	boolean isEnabled();
}
