/*
 * Pays a player for the contents of the sell menu at the top of their open view. Each slot after
 * the first is looked up in the plugin config under a key built from the item's numeric type id
 * and durability. Priced stacks are paid through main.economy, reported and replaced with air,
 * while unpriced ones are reported and left in place. Closing the menu at the end triggers main's
 * close handler, which returns the unpriced leftovers.
 */
package me.lanlaza.salesman;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/*
 * This is the class that handles
 * the selling of all the items.
 */


public class sell {
    
    // Function to confirm the sale
    public static void confirm(Player player){
        // Prices are read from the running plugin instance's config.
        FileConfiguration config = main.getPlugin(main.class).getConfig();
        // Get inventory an content of inventory
        InventoryView invview = player.getOpenInventory();
        Inventory inv = invview.getTopInventory();
        ItemStack[] content = inv.getContents();
        int totalreceived = 0;
        int slot = 0;
        // Get all items and find the price and item id in the config.yml
        for (ItemStack stack1 : content){
            // slot is advanced before use, so the loop visits slots 1 through size minus 1 and
            // never slot 0, where the confirm wool sits; stack1 itself is not read.
            slot++;
            if (inv.getSize() > slot){
                ItemStack stack = inv.getItem(slot);
                // If slot is not empty
                if (stack != null && stack.getType() != Material.AIR && stack.getType() != null){
                    // Named items take this branch so the menu's Confirm sale and Cancel sale wool
                    // are skipped; unnamed items take the else branch, which prices them the same
                    // way.
                    if (stack.hasItemMeta() && stack.getType() != null && stack.getItemMeta().hasDisplayName()){
                        if (!stack.getItemMeta().getDisplayName().contains("Confirm sale") && !stack.getItemMeta().getDisplayName().contains("Cancel sale")){
                            // get item ID
                            int itemID = stack.getTypeId();
                            int itemSubID = stack.getDurability();
                            // Keys have the form typeId.durability; a missing key means the item
                            // has no price and it stays in the menu.
                            if (config.get(itemID + "." + itemSubID) != null){
                                int worth = config.getInt(itemID + "." + itemSubID);
                                int amount = stack.getAmount();
                                // Payment is per stack: a worth of 4 for a stack of 16 gives 64,
                                // deposited in one call.
                                int receive = worth * amount;
                                main.economy.depositPlayer(player, receive);
                                player.sendMessage(ChatColor.GREEN + "Sold " + amount + " of " + stack.getType().toString() + " for " + receive);
                                totalreceived += receive;
                                // Remove stack from inventory
                                inv.setItem(slot, new ItemStack(Material.AIR));
                                // Update the inventory
                                player.updateInventory();
                            }
                            else{
                                // Unpriced stacks are not removed here, so onInventoryClose gives
                                // them back when the menu closes.
                                player.sendMessage(ChatColor.RED + "Unable to sell your " + stack.getType().toString());
                            }
                        }
                    }
                    else{
                        if (stack.getType() != null){
                            // get item ID
                            int itemID = stack.getTypeId();
                            int itemSubID = stack.getDurability();
                            if (config.get(itemID + "." + itemSubID) != null){
                                int worth = config.getInt(itemID + "." + itemSubID);
                                int amount = stack.getAmount();
                                int receive = worth * amount;
                                main.economy.depositPlayer(player, receive);
                                player.sendMessage(ChatColor.GREEN + "Sold " + amount + " of " + stack.getType().toString() + " for " + receive);
                                totalreceived += receive;
                                // Remove stack from inventory
                                inv.setItem(slot, new ItemStack(Material.AIR));
                                // Update the inventory
                                player.updateInventory();
                            }
                            else{
                                player.sendMessage(ChatColor.RED + "Unable to sell your " + stack.getType().toString());
                            }
                        }
                    }
                }
            }
        }
        // Close the inventory and tell the player how much he got
        player.closeInventory();
        // totalreceived sums only the stacks actually paid for in this call.
        player.sendMessage(ChatColor.GREEN + "Sold everything for " + totalreceived);
        player.sendMessage(ChatColor.GREEN + "Your total balance is now: " + main.economy.getBalance(player));
    }

}
