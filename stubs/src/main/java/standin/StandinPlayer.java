// Stand-in for a player on the game server (not a real server): its messages and windows are printed to the console.
package standin;

import java.util.HashSet;
import java.util.Set;
import org.bukkit.ChatColor;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public class StandinPlayer implements Player {
	final Set<String> permissions = new HashSet<>();
	private final StandinServer server;
	private final StandinInventory inventory = new StandinInventory(this, 36, "Inventory");
	private Inventory window;

	StandinPlayer(StandinServer server) {
		this.server = server;
	}

	public EntityType getType() {
		return EntityType.PLAYER;
	}

	public String getCustomName() {
		return null;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	/**
	 * Top is null with no window open; in Bukkit it is then the player's crafting grid.
	 */
	public InventoryView getOpenInventory() {
		return new InventoryView() {
			public Inventory getTopInventory() {
				return window;
			}
		};
	}

	public InventoryView openInventory(Inventory inv) {
		closeInventory();
		window = inv;
		server.out.println("window " + server.describe(inv));
		return getOpenInventory();
	}

	public void closeInventory() {
		Inventory closed = window;
		if (closed != null) {
			window = null;
			server.getPluginManager().callEvent(new InventoryCloseEvent(this, closed));
			server.out.println("window closed");
		}
	}

	/**
	 * Empty; Bukkit's resends the inventory to the client.
	 */
	public void updateInventory() {
	}

	public void sendMessage(String message) {
		server.out.println("chat: " + ChatColor.stripColor(message));
	}

	public boolean hasPermission(String name) {
		return permissions.contains(name);
	}
}
