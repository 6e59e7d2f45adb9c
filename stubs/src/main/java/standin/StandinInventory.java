// Stand-in for the game server's inventories (not a real server): a window or a player's own inventory, slots kept in an array.
package standin;

import java.util.Arrays;
import java.util.HashMap;
import org.bukkit.Material;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandinInventory implements PlayerInventory {
	private final InventoryHolder holder;
	private final String name;
	private final ItemStack[] slots;

	public StandinInventory(InventoryHolder holder, int size, String name) {
		this.holder = holder;
		this.name = name;
		this.slots = new ItemStack[size];
	}

	public String getName() {
		return name;
	}

	public InventoryHolder getHolder() {
		return holder;
	}

	public ItemStack[] getContents() {
		return slots.clone();
	}

	public ItemStack getItem(int index) {
		return slots[index];
	}

	public void setItem(int index, ItemStack item) {
		slots[index] = item == null || item.getType() == Material.AIR ? null : item;
	}

	public int getSize() {
		return slots.length;
	}

	/**
	 * Never stacks onto existing items as Bukkit does: each item fills the first empty slot whole.
	 */
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int i = 0; i < items.length; i++) {
			int free = Arrays.asList(slots).indexOf(null);
			if (free < 0) {
				left.put(i, items[i]);
			} else {
				slots[free] = items[i];
			}
		}
		return left;
	}
}
