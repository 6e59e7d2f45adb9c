// Stand-in for Bukkit's ServicesManager: only the members called here.
package org.bukkit.plugin;

public interface ServicesManager {
	<T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
