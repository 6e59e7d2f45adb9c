/*
 * Runs a sell-to-server shop for players on top of a Vault economy. Right-clicking a living entity
 * whose name contains the configured salesman name, right-clicking a sign whose first line is
 * [salesman], or running /salesman all lead to openMenu. openMenu builds a holderless chest titled
 * Sell your items, with a green confirm wool in slot 0 and a red cancel wool in slot 8. Clicking
 * those wools either closes the menu or hands off to sell.confirm, and every close of that menu
 * returns what is left in it, other than the two control wools, to the player. The static economy
 * field is filled at enable and read by sell.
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

/*
 * Salesman machine using vault
 * make sure vault and an economy plugin is installed for this plugin to work
 */


public class main extends JavaPlugin implements Listener{
    
    // ECONOMY SETUP
    public static Economy economy = null;
    /**
     * Looks up the Economy service registered through Vault and stores it in the static economy
     * field that sell.confirm deposits into; returns false when no provider is registered, leaving
     * economy null.
     */
    private boolean setupEconomy() {
            RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
            if (economyProvider != null) {
                    economy = economyProvider.getProvider();
            }
            return (economy != null);
    }
    // END ECONOMY SETUP
    
    @Override
    public void onEnable(){
        // Enable events
        getServer().getPluginManager().registerEvents(this, this);
        // Disable plugin when something is wrong
        if (!setupEconomy()){
            // Without an economy provider a sale would have nothing to deposit into, so the plugin
            // logs the problem and disables itself.
            Bukkit.getServer().getLogger().severe(ChatColor.RED + "Salesman requires VAULT and an economy plugin to work!");
            Bukkit.getServer().getLogger().severe(ChatColor.RED + "Please install vault and/or an economy plugin and restart the server!");
            Bukkit.getPluginManager().disablePlugin(this);
        }
        //saves default config:
        this.saveDefaultConfig();
    }
    
    // Interact with the salesman
    @EventHandler
    public void onClickSalesman(PlayerInteractEntityEvent event){
        // Only living entities with a custom name can be a salesman
        if (!(event.getRightClicked() instanceof LivingEntity)){
            return;
        }
        LivingEntity clicked = (LivingEntity) event.getRightClicked();
        Player player = event.getPlayer();
        // Entities without a custom name give null here and are ignored; color codes are stripped
        // so a colored name can still match the configured one.
        final String clickedname = ChatColor.stripColor(clicked.getCustomName());
        if (clickedname == null){
            return;
        }
        // openMenu does its own check that the name contains the configured salesman name, so
        // every named living entity is passed through and only matching ones get a menu.
        openMenu(player, clickedname);
        if (clicked.getType() == EntityType.VILLAGER){
            // For a matching villager the event is cancelled so its own interaction does not run
            // alongside the sell menu; other entity types are not cancelled.
            if (clickedname.contains(getConfig().getString("salesmanname"))){
                event.setCancelled(true);
            }
        }
    }

    // Handle the click evnet
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event){
        Player player = (Player) event.getWhoClicked();
        Inventory inv = event.getInventory();
        if (isSellMenu(inv)){
            ItemStack item = event.getCurrentItem();
            // Clicking outside the inventory has no item
            if (item == null){
                return;
            }
            // Wool color is carried in the durability value: 14 is the red cancel wool and 5 the
            // green confirm wool that openMenu places.
            int damage = item.getDurability();
            if (item.getType() == Material.WOOL){
                // Requiring item meta separates the named control wools from plain wool a player
                // drops into the menu, which stays movable. Closing here fires onInventoryClose,
                // which hands the player's items back.
                if (damage == 14 && item.hasItemMeta()){
                    event.setCancelled(true);
                    player.closeInventory();
                }
                else if (damage == 5 && item.hasItemMeta()){
                    event.setCancelled(true);
                    // The click is cancelled before confirm runs so the green wool is not picked
                    // up; confirm pays for and clears priced stacks, then closes the menu.
                    sell.confirm(player);
                }
            }
        }
    }

    // Handle the close event
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event){
        Player player = (Player) event.getPlayer();
        Inventory inv = event.getInventory();
        if (isSellMenu(inv)){
            // Runs on every close of the menu, including the one made by sell.confirm, so at that
            // point only unsold stacks are left to return to the player's inventory.
            for (ItemStack stack : inv.getContents()){
                if (stack != null && stack.getType() != Material.AIR && stack.getType() != null){
                    if (stack.getType() == Material.WOOL){
                        // Wool of any other color is an ordinary player item and is returned.
                        if (!(stack.getDurability() == 14 || stack.getDurability() == 5)){
                            player.getInventory().addItem(stack);
                        }
                        else {
                            // Red or green wool is kept back only when its name marks it as one of
                            // the menu's controls; unnamed or differently named wool of those
                            // colors is returned.
                            if (stack.hasItemMeta() && stack.getItemMeta().hasDisplayName()){
                                if (!stack.getItemMeta().getDisplayName().contains("Confirm sale") && !stack.getItemMeta().getDisplayName().contains("Cancel sale")){
                                    player.getInventory().addItem(stack);
                                }
                            }
                            else {
                                player.getInventory().addItem(stack);
                            }
                        }
                    }
                    else {
                        player.getInventory().addItem(stack);
                    }
                }
            }
        }
    }
    
    // The sales gui is created without a holder, unlike block or entity inventories
    private boolean isSellMenu(Inventory inv){
        // The title is compared with colors stripped and case ignored, so the dark green prefix
        // added in openMenu does not affect the match.
        String invname = ChatColor.stripColor(inv.getName());
        return invname != null && invname.equalsIgnoreCase("Sell your items") && inv.getHolder() == null;
    }
    
    // Open the sales gui
    public void openMenu(Player player, String clickedname){
        String neededname = this.getConfig().getString("salesmanname");
        // Callers pass either an entity name or the configured name itself; the command and sign
        // paths pass the configured name, so this containment test passes for them.
        if (clickedname.contains(neededname)){
   
        // Create the inventory
        int size = this.getConfig().getInt("invrows") * 9;
        Inventory inv = Bukkit.createInventory(null, size, ChatColor.DARK_GREEN + "Sell your items");
        
        // Create modern accept item
        ItemStack green = new ItemStack(Material.WOOL, 1, (short) 5);
        ItemMeta greenmeta = green.getItemMeta();
        greenmeta.setDisplayName(ChatColor.GREEN + "Confirm sale");
        ArrayList<String> greenlore = new ArrayList<>();
        greenlore.add(ChatColor.DARK_PURPLE + "Place items in the center");
        greenlore.add(ChatColor.DARK_PURPLE + "And click the green wool to sell it!");
        greenmeta.setLore(greenlore);
        green.setItemMeta(greenmeta);
        // Slot 0 is skipped by the loop in sell.confirm, so the confirm wool is never priced.
        inv.setItem(0 , green);
        
        // Create modern cancel item
        ItemStack red = new ItemStack(Material.WOOL, 1, (short) 14);
        ItemMeta redmeta = red.getItemMeta();
        redmeta.setDisplayName(ChatColor.RED + "Cancel sale");
        ArrayList<String> redlore = new ArrayList<>();
        redlore.add(ChatColor.DARK_PURPLE + "Click me to cancel the sale...");
        redmeta.setLore(redlore);
        red.setItemMeta(redmeta);
        // Slot 8 ends the first row; sell.confirm reaches this slot but passes over the wool
        // because of its Cancel sale display name.
        inv.setItem(8, red);
        
        // Open inventory
        player.openInventory(inv);
            
            
        }
    }
    
    // Command handling
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String Label, String[] args)
    {
        if (cmd.getName().equalsIgnoreCase("salesman")){
            if (!(sender instanceof Player)){
                // Only players can use the menu; returning false for other senders lets Bukkit
                // show the command's usage.
                return false;
            }
            final Player player = (Player) sender;
            openMenu(player, this.getConfig().getString("salesmanname"));
        }
        return true;
    }
    
    // Support sale sign
    @EventHandler
    public void onClickSign(PlayerInteractEvent event){
        // Get blocks on events
        Block block = event.getClickedBlock();
        // If right click
        if (event.getAction() == Action.RIGHT_CLICK_BLOCK && (block.getType() == Material.SIGN_POST || block.getType() == Material.WALL_SIGN)){
            // Get line 1
            Sign sign = (Sign) block.getState();
            String line1 = sign.getLine(0);
            final Player player = event.getPlayer();
            // Color codes and letter case on the first line are ignored, matching the check made
            // when the sign was created.
            if (ChatColor.stripColor(line1).equalsIgnoreCase("[salesman]")){
                    openMenu(player, this.getConfig().getString("salesmanname"));
            }
        }
    }
    
    // Handle the creation of a sale sign
    @EventHandler
    public void onSignCreation(SignChangeEvent event){
        // Get event data
        Player player = event.getPlayer();
        Block block = event.getBlock();
        // If it is a sign
        if (block.getType() == Material.WALL_SIGN || block.getType() == Material.SIGN_POST){
            // Get line 1
            String line1 = ChatColor.stripColor(event.getLine(0));
            // Detect if it is the player has the perm
            if (line1.equalsIgnoreCase("[salesman]")){
                if (player.hasPermission("salesman.createsign")){
                    player.sendMessage(ChatColor.GREEN + "Successfully created a new salesman sign!");
                }
                else {
                    // Removing the sign block keeps players without salesman.createsign from
                    // leaving a working salesman sign in the world.
                    block.setType(Material.AIR);
                    player.sendMessage(ChatColor.RED + "You are not permitted to create a new salesman sign!");
                }
            }
        }
    }
    
}
