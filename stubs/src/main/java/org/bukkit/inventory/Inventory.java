// Stand-in for Bukkit's Inventory: only the members called here.
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {
	String getName();

	InventoryHolder getHolder();

	ItemStack[] getContents();

	ItemStack getItem(int index);

	void setItem(int index, ItemStack item);

	int getSize();

	HashMap<Integer, ItemStack> addItem(ItemStack... items);
}
