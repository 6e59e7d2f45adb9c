// Stand-in for Bukkit's ItemMeta: only the members called here.
package org.bukkit.inventory.meta;

import java.util.List;

public interface ItemMeta {
	boolean hasDisplayName();

	String getDisplayName();

	void setDisplayName(String name);

	void setLore(List<String> lore);
}
