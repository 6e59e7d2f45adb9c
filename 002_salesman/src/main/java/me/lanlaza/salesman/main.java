/*
 * Runs a Bukkit plugin that lets players sell items for money through a nine-slot menu. The menu
 * opens when a player right-clicks a living entity whose custom name contains the configured
 * salesman name, runs the salesman command, or right-clicks a sign whose first line is [salesman].
 * Slots 0 and 1 hold green confirm buttons, slots 7 and 8 hold red cancel buttons, and slots 2 to
 * 6 take the items for sale. Prices are read from config keys of the form typeId.durability, and
 * money is paid through the Vault economy held in the shared static field. Closing the menu
 * returns whatever is still in the sale slots to the player.
 */
package me.lanlaza.salesman;

import java.util.ArrayList;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin implements Listener {
	/**
	 * Stays null until setupEconomy finds a Vault provider; every payout and balance query in the
	 * click handler goes through it.
	 */
	public static Economy economy = null;

	/**
	 * Looks up the economy service registered with Vault and returns false when no provider is
	 * registered.
	 */
	private boolean setupEconomy() {
		RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(Economy.class);
		if (economyProvider != null) {
			economy = economyProvider.getProvider();
		}

		return (economy != null);
	}


	@Override
	public void onEnable() {		
		getServer().getPluginManager().registerEvents(this, this);	
		// Listeners are registered before this check, but disabling the plugin takes it out of
		// service when no economy exists.
		if (!setupEconomy() ) {
			Bukkit.getServer().getLogger().severe(ChatColor.RED +"Salesman requires VAULT and an economy plugin to work!");
			Bukkit.getServer().getLogger().severe(ChatColor.RED +"Please install vault and/or an economy plugin and restart the server!");
			Bukkit.getPluginManager().disablePlugin(this);
		}
		// Writes the bundled config.yml to the data folder if none exists yet, so salesmanname and
		// the prices can be read.
		saveDefaultConfig();
	}   





	@EventHandler
	public void onClickSalesman(PlayerInteractEntityEvent event){
		if (!(event.getRightClicked() instanceof LivingEntity)) {
			return;
		}
		LivingEntity clicked = (LivingEntity) event.getRightClicked();
		Player player = event.getPlayer();
		// stripColor lets a coloured name tag still match the plain configured name.
		String clickedname = ChatColor.stripColor(clicked.getCustomName());
		// entities without a custom name can never be a salesman
		if (clickedname == null) {
			return;
		}
		// openMenu does its own name check, so any named living entity whose name contains the
		// salesman name opens the menu, not only villagers.
		openMenu(player, clickedname);
		// Cancelling only for villagers stops their own trading window from opening on top of the
		// sell menu.
		if (clicked.getType() == EntityType.VILLAGER && clickedname.contains(this.getConfig().getString("salesmanname"))) {
			event.setCancelled(true);
		}
	}

	@EventHandler
	public void onInventoryClick(InventoryClickEvent event){
		Player player = (Player) event.getWhoClicked();
		Inventory inv = event.getInventory();
		String invname = ChatColor.stripColor(inv.getName());
		// A null holder, together with the colour-stripped title, picks out the menu built by
		// openMenu from other inventories.
		if (invname.equalsIgnoreCase("Sell your items") && inv.getHolder() == null) {
			ItemStack item = event.getCurrentItem();	
			// clicks outside the inventory window have no item
			if (item == null) {
				return;
			}
			int damage = item.getDurability();
			ItemStack item1 = inv.getItem(2);
			ItemStack item2 = inv.getItem(3);
			ItemStack item3 = inv.getItem(4);
			ItemStack item4 = inv.getItem(5);
			ItemStack item5 = inv.getItem(6);
			// Green wool with durability 5 and item meta is the confirm button; plain wool of that
			// colour without meta does not trigger a sale.
			if (item.getType() == Material.WOOL && damage == 5 && item.hasItemMeta()) {
				// Cancelling keeps the button from being picked up.
				event.setCancelled(true);				
				if (item1 != null) {
					// Checking get for null first matters, because getInt returns 0 for a missing
					// key and the item would otherwise be sold for nothing. Example: key "1.0" set
					// to 3 and a stack of 10 pays 3 * 10 = 30.
					if (getConfig().get(item1.getTypeId() + "." + item1.getDurability()) != null) {
						int nr1 = getConfig().getInt(item1.getTypeId() + "." + item1.getDurability());
						int give1 = nr1 * item1.getAmount();
						economy.depositPlayer(player, give1);
						// Clearing the slot after payment keeps onInventoryClose from also handing
						// the sold stack back.
						inv.setItem(2, null);
						player.sendMessage(ChatColor.GREEN + "Sold " + ChatColor.RED + item1.getAmount() + ChatColor.GREEN + " of " + ChatColor.RED + item1.getTypeId() + ChatColor.GREEN + " for " + ChatColor.DARK_AQUA + give1);
					} else {
						// Slots before this one are already paid and cleared; closing here makes
						// onInventoryClose return this item and every later slot unsold.
						player.sendMessage(ChatColor.RED + "You can't sell item #1");
						player.closeInventory();
						return;
					}
				} 
				if (item2 != null) {
					if (getConfig().get(item2.getTypeId() + "." + item2.getDurability()) != null) {
						int nr2 = getConfig().getInt(item2.getTypeId() + "." + item2.getDurability());
						int give2 = nr2 * item2.getAmount();
						economy.depositPlayer(player, give2);
						inv.setItem(3, null);				
						player.sendMessage(ChatColor.GREEN + "Sold " + ChatColor.RED + item2.getAmount() + ChatColor.GREEN + " of " + ChatColor.RED + item2.getTypeId() + ChatColor.GREEN + " for " + ChatColor.DARK_AQUA + give2);
					} else {
						player.sendMessage(ChatColor.RED + "You can't sell item #2");
						player.closeInventory();
						return;
					}
				}
				if (item3 != null) {
					if (getConfig().get(item3.getTypeId() + "." + item3.getDurability()) != null) {
						int nr3 = getConfig().getInt(item3.getTypeId() + "." + item3.getDurability());
						int give3 = nr3 * item3.getAmount();
						economy.depositPlayer(player, give3);
						inv.setItem(4, null)	;			
						player.sendMessage(ChatColor.GREEN + "Sold " + ChatColor.RED + item3.getAmount() + ChatColor.GREEN + " of " + ChatColor.RED + item3.getTypeId() + ChatColor.GREEN + " for " + ChatColor.DARK_AQUA + give3);
					} else {
						player.sendMessage(ChatColor.RED + "You can't sell item #3");
						player.closeInventory();
						return;
					}
				} 
				if (item4 != null) {
					if (getConfig().get(item4.getTypeId() + "." + item4.getDurability()) != null) {
						int nr4 = getConfig().getInt(item4.getTypeId() + "." + item4.getDurability());
						int give4 = nr4 * item4.getAmount();
						economy.depositPlayer(player, give4);
						inv.setItem(5, null);					
						player.sendMessage(ChatColor.GREEN + "Sold " + ChatColor.RED + item4.getAmount() + ChatColor.GREEN + " of " + ChatColor.RED + item4.getTypeId() + ChatColor.GREEN + " for " + ChatColor.DARK_AQUA + give4);
					} else {
						player.sendMessage(ChatColor.RED + "You can't sell item #4");
						player.closeInventory();
						return;
					}
				}
				if (item5 != null) {
					if (getConfig().get(item5.getTypeId() + "." + item5.getDurability()) != null) {
						int nr5 = getConfig().getInt(item5.getTypeId() + "." + item5.getDurability());
						int give5 = nr5 * item5.getAmount();
						economy.depositPlayer(player, give5);
						inv.setItem(6, null);								
						player.sendMessage(ChatColor.GREEN + "Sold " + ChatColor.RED + item5.getAmount() + ChatColor.GREEN + " of " + ChatColor.RED + item5.getTypeId() + ChatColor.GREEN + " for " + ChatColor.DARK_AQUA + give5);
					} else {
						player.sendMessage(ChatColor.RED + "You can't sell item #5");
						player.closeInventory();
						return;
					}
				} 
				// Every sale slot is empty by this point, so the close handler gives nothing back.
				player.closeInventory();
				player.sendMessage(ChatColor.GREEN + "You now have " + ChatColor.RED + economy.getBalance(player));
			} else if (item.getType() == Material.WOOL && damage == 14 && item.hasItemMeta()) {
				event.setCancelled(true);
				player.closeInventory();
			}
		} 
	}

	@EventHandler 
	public void onInventoryClose(InventoryCloseEvent event) {
		Player player = (Player) event.getPlayer();
		Inventory inv = event.getInventory();
		String invname = ChatColor.stripColor(inv.getName());
		// Runs on every close of the sell menu, whether by cancel, by an unsellable item or by the
		// player leaving it.
		if (invname.equalsIgnoreCase("Sell your items") && inv.getHolder() == null) {
			ItemStack item1 = inv.getItem(2);
			ItemStack item2 = inv.getItem(3);
			ItemStack item3 = inv.getItem(4);
			ItemStack item4 = inv.getItem(5);
			ItemStack item5 = inv.getItem(6);
			if (item1 != null) {
				// Items are returned as whole stacks in slot order.
				player.getInventory().addItem(item1);
			}
			if (item2 != null) {
				player.getInventory().addItem(item2);
			}
			if (item3 != null) {
				player.getInventory().addItem(item3);
			}
			if (item4 != null) {
				player.getInventory().addItem(item4);
			}
			if (item5 != null) {
				player.getInventory().addItem(item5);
			}
		}
	}

	/**
	 * The menu opens only when clickedname contains the configured salesman name. The command and
	 * sign paths pass that name itself, so for them the check always passes.
	 */
	public void openMenu(Player player, String clickedname) {
		String neededname = this.getConfig().getString("salesmanname");
		if (clickedname.contains(neededname)) {
			// A null holder and a nine-slot size make one row. The handlers strip the dark green
			// colour from this title and compare it ignoring case.
			Inventory inv = Bukkit.createInventory(null,9, ChatColor.DARK_GREEN + "Sell your items"); 
			ItemStack green = new ItemStack(Material.WOOL, 1,(short) 5);
			ItemMeta greenmeta = green.getItemMeta();
			greenmeta.setDisplayName(ChatColor.GREEN + "Confirm sale");
			ArrayList<String> greenlore = new ArrayList<String>();
			greenlore.add(ChatColor.DARK_PURPLE + "Place items in the center");
			greenlore.add(ChatColor.DARK_PURPLE + "And click the green wool to sell it!");
			greenmeta.setLore(greenlore);
			green.setItemMeta(greenmeta);
			// Each button fills two slots, leaving slots 2 to 6 free for items.
			inv.setItem(0, green);
			inv.setItem(1, green);
			ItemStack red = new ItemStack(Material.WOOL, 1, (short) 14);
			ItemMeta redmeta = red.getItemMeta();
			redmeta.setDisplayName(ChatColor.RED + "Cancel sale");
			ArrayList<String> redlore = new ArrayList<String>();
			redlore.add(ChatColor.DARK_PURPLE + "Click me to cancel the sale...");
			redmeta.setLore(redlore);
			red.setItemMeta(redmeta);
			inv.setItem(7, red);		
			inv.setItem(8, red);		
			player.openInventory(inv);
		}
	}

	public boolean onCommand(CommandSender sender, Command cmd, String Label, String[] args) {
		if (cmd.getName().equalsIgnoreCase("salesman")) {
			if (!(sender instanceof Player)) {
				// Returning false makes Bukkit show the command usage to senders that are not
				// players, such as the console.
				return false;
			}
			Player player = (Player) sender;
			openMenu(player, this.getConfig().getString("salesmanname"));
		}
		return true;
	}

	@EventHandler
	public void onClickSign(PlayerInteractEvent event) {
		Block block = event.getClickedBlock();
		// The action is checked first because getClickedBlock is null for clicks that hit no
		// block; the && stops before block.getType is reached.
		if (event.getAction() == Action.RIGHT_CLICK_BLOCK && (block.getType() == Material.SIGN_POST || block.getType() == Material.WALL_SIGN)) {
			Sign sign = (Sign) block.getState();
			String line1 = sign.getLine(0);
			Player player = event.getPlayer();
			// Only the first line is read, with its colours stripped and case ignored.
			if (ChatColor.stripColor(line1).equalsIgnoreCase("[salesman]")) {
				openMenu(player, this.getConfig().getString("salesmanname"));
			}
		}
	}

	@EventHandler
	public void onSignCreation(SignChangeEvent event) {
		Player player = event.getPlayer();
		Block block = event.getBlock();
		if (block.getType() == Material.WALL_SIGN || block.getType() == Material.SIGN_POST) {
			String line1 = ChatColor.stripColor(event.getLine(0));
			// The text typed on the first line is checked the same way as in onClickSign.
			if (line1.equalsIgnoreCase("[salesman]")) {
				if (player.hasPermission("salesman.createsign")) {
					player.sendMessage(ChatColor.GREEN + "Successfully created a new salesman sign!");
				} else {
					// Turning the block into air removes the sign, so a player without
					// salesman.createsign cannot leave a working salesman sign.
					block.setType(Material.AIR);
					player.sendMessage(ChatColor.RED + "You are not permitted to create a new salesman sign!");
				}
			} 
		}
	}
}
