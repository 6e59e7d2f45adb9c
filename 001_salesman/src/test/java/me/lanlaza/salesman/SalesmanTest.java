/*
 * Drives the plug-in by feeding console lines to StandinServer and checking the text it prints.
 * Each test calls start, which builds a new server over one temporary plugins folder. Within a
 * test that folder stays the same, so a config.yml edited between starts is kept. run then feeds
 * more lines and returns only what they printed. NEWER picks which window layout and sale outcome
 * to expect, and the two layout-specific tests skip themselves with assumeTrue under the other.
 */
package me.lanlaza.salesman;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import standin.StandinServer;

// Each job through the stand-in server as its console drives it; one source serves 001 and 002.
public class SalesmanTest {
    /**
     * True when a sell class sits in main's package, because getResource with a relative name
     * resolves against main's package.
     */
    private static final boolean NEWER = main.class.getResource("sell.class") != null;
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Collects all server output; start and run reset it so each returns only its own part.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private StandinServer server;

    private String start(boolean economy, String... lines) throws Exception {
        main.economy = null; // static: keep an earlier start's economy out
        output.reset();
        server = new StandinServer(new PrintStream(output, true), folder.getRoot(), economy);
        // Taken before run resets the buffer, so the enabling log stays part of start's result.
        String enabling = output.toString();
        return enabling + run(lines);
    }

    private String run(String... lines) {
        output.reset();
        for (String line : lines) {
            server.run(line);
        }
        return output.toString();
    }

    @Test
    public void enableWritesConfigOrDisablesWithoutEconomy() throws Exception {
        // With an economy, enabling logs nothing at SEVERE and writes the default config.yml in
        // the plug-in's data folder.
        assertFalse(start(true).contains("SEVERE"));
        assertTrue(new File(folder.getRoot(), "Salesman/config.yml").exists());
        // Without an economy the plug-in says it needs Vault, and the later command and sign find
        // it disabled and open no window.
        assertTrue(start(false).contains("Salesman requires VAULT"));
        String out = run("/salesman", "sign [salesman]");
        assertTrue(out.contains("plugin is disabled"));
        assertFalse(out.contains("window \""));
    }

    @Test
    public void commandOpensWindowButNotFromConsole() throws Exception {
        // Each expected text ends in a newline, so no item may follow the last one listed.
        assertTrue(start(true, "/salesman").contains(NEWER
                ? "(27 slots): 0=WOOL:5 x1 \"Confirm sale\" 8=WOOL:14 x1 \"Cancel sale\"\n"
                : "(9 slots): 0=WOOL:5 x1 \"Confirm sale\" 1=WOOL:5 x1 \"Confirm sale\" 7=WOOL:14 x1 \"Cancel sale\" 8=WOOL:14 x1 \"Cancel sale\"\n"));
        // From the console the command must open no window and must not throw.
        String out = run("close", "console /salesman");
        assertFalse(out.contains("window \""));
        assertFalse(out.contains("Exception"));
    }

    @Test
    public void namedEntityOpensWindow() throws Exception {
        // A villager named exactly Salesman opens the window with its event cancelled, a zombie
        // whose name only contains it opens one uncancelled, and an unnamed villager opens
        // nothing.
        String out = start(true, "entity VILLAGER Salesman");
        assertTrue(out.contains("window \"Sell your items\"") && out.contains("cancelled: true"));
        out = run("close", "entity ZOMBIE Bob the Salesman");
        assertTrue(out.contains("window \"Sell your items\"") && out.contains("cancelled: false"));
        assertFalse(run("close", "entity VILLAGER").contains("window \""));
    }

    @Test
    public void salesmanSignOpensWindow() throws Exception {
        // The sign's first line matches regardless of case, so [Salesman] opens the window and
        // [shop] does not.
        assertTrue(start(true, "sign [Salesman]").contains("window \"Sell your items\""));
        assertFalse(run("close", "sign [shop]").contains("window \""));
    }

    @Test
    public void placingSignNeedsPermission() throws Exception {
        // Without salesman.createsign the sign is refused and its block set to AIR; once granted,
        // the sign is created and still stands.
        String out = start(true, "place [salesman]");
        assertTrue(out.contains("not permitted") && out.contains("block is AIR"));
        out = run("perm salesman.createsign", "place [salesman]");
        assertTrue(out.contains("Successfully created") && out.contains("sign stands"));
    }

    @Test
    public void confirmSellsAndPays() throws Exception {
        // 10 stone at 1 and 5 cobblestone at 2 make the 20.0 balance, prices the sums in the other
        // tests also fit; the player gets nothing back.
        String out = start(true, "/salesman", "put 2 STONE:0 10", "put 3 COBBLESTONE:0 5", "click 0", "inventory");
        assertTrue(out.contains("window closed") && out.contains("(36 slots):, balance 20.0"));
        // a stack with item meta but no name (an enchanted one) is sold, or comes back when unpriced
        start(true, "/salesman");
        ItemStack stone = new ItemStack(Material.STONE, 2, (short) 0);
        ItemStack wool = new ItemStack(Material.WOOL, 1, (short) 5);
        ItemMeta meta = stone.getItemMeta();
        meta.setLore(Arrays.asList("Sharpness I"));
        stone.setItemMeta(meta);
        // The wool has the confirm button's type and data but no name, so it must come back to the
        // player, as 0=WOOL:5 x1 shows.
        wool.setItemMeta(meta);
        // Items are set straight into the open window because a put line cannot give them meta.
        Inventory window = server.player.getOpenInventory().getTopInventory();
        window.setItem(2, stone);
        window.setItem(3, wool);
        // The 2 stone with lore still sell at 1 each, giving 2.0.
        assertTrue(run("click 0", "inventory").contains("(36 slots): 0=WOOL:5 x1, balance 2.0"));
    }

    @Test
    public void cancelGivesItemsBackButNotButtons() throws Exception {
        // Cancel returns the 3 stone to the first player slot, none of the wool buttons, and pays
        // nothing.
        String out = start(true, "/salesman", "put 2 STONE 3", "click 8", "inventory");
        assertTrue(out.contains("(36 slots): 0=STONE:0 x3, balance 0.0"));
    }

    @Test
    public void editedConfigIsUsedAtNextStart() throws Exception {
        start(true);
        File config = new File(folder.getRoot(), "Salesman/config.yml");
        String text = new String(Files.readAllBytes(config.toPath()), "UTF-8");
        // Renames the trigger to Trader, cuts the window to one row, and changes the entry 0: 1 to
        // 0: 7; the next start keeps this file because it already exists.
        Files.write(config.toPath(), text.replace("Salesman", "Trader").replace("invrows: 3", "invrows: 1")
                .replace("  0: 1\n", "  0: 7\n").getBytes("UTF-8"));
        String out = start(true, "entity VILLAGER Trader", "put 2 STONE 2", "click 0", "inventory");
        // 2 stone at the new 7 each make 14.0.
        assertTrue(out.contains("cancelled: true") && out.contains("balance 14.0"));
        assertTrue(out.contains(NEWER ? "(9 slots): 0=WOOL:5 x1 \"Confirm sale\" 8=" : "(9 slots)"));
    }

    @Test
    public void newerSellsEveryPricedSlotPastAnUnpricedOne() throws Exception {
        assumeTrue(NEWER);
        // The unpriced wool in slot 4 comes back, while slot 1's stone and slot 26's three
        // cobblestone still sell: 1 + 3 × 2 = 7.
        String out = start(true, "/salesman", "put 1 STONE 1", "put 4 WOOL:3 1", "put 26 COBBLESTONE 3", "click 0", "inventory");
        assertTrue(out.contains("Unable to sell your WOOL") && out.contains("Sold everything for 7"));
        assertTrue(out.contains("(36 slots): 0=WOOL:3 x1, balance 7.0"));
    }

    @Test
    public void olderStopsAtAnUnpricedSlot() throws Exception {
        assumeTrue(!NEWER);
        // Selling stops at the unpriced wool, so only slot 2's stone is paid (1.0), and the wool
        // and the later 2 stone both come back.
        String out = start(true, "/salesman", "put 2 STONE 1", "put 3 WOOL:3 1", "put 4 STONE 2", "click 0", "inventory");
        assertTrue(out.contains("can't sell item #2"));
        assertTrue(out.contains("(36 slots): 0=WOOL:3 x1 1=STONE:0 x2, balance 1.0"));
    }

    @Test
    public void heldWindowsOfTheSameTitleAreLeftAlone() throws Exception {
        start(true);
        // A window opened elsewhere under the same title gets no refund on close: the stone put in
        // it is not returned and the balance stays 0.
        server.player.openInventory(server.createInventory(server.player, 9, "Sell your items"));
        assertTrue(run("put 2 STONE 1", "close", "inventory").contains("(36 slots):, balance 0.0"));
    }
}
