// Stand-in for Bukkit's InventoryView: only the members called here.
package org.bukkit.inventory;

public abstract class InventoryView {
	public abstract Inventory getTopInventory();
}
