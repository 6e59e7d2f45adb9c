// Stand-in for the game server (not a real server): loads the plug-in named by plugin.yml, dispatches its
// events and commands, and lets one player act from a console, a line each (see the README).
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import net.milkbowl.vault.economy.Economy;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandinServer implements Server, PluginManager, ServicesManager {
	final PrintStream out;
	public final StandinPlayer player = new StandinPlayer(this);
	private final Logger logger = Logger.getAnonymousLogger();
	private final List<Object[]> handlers = new ArrayList<>();
	private final Economy economy;
	private final String name;
	private final Map<?, ?> commands;
	private final JavaPlugin plugin;

	public StandinServer(PrintStream out, File pluginsFolder, boolean withEconomy) throws ReflectiveOperationException {
		this.out = out;
		this.economy = withEconomy ? new StandinEconomy() : null;
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			public void publish(LogRecord record) {
				out.println("[" + record.getLevel() + "] " + ChatColor.stripColor(record.getMessage()));
				Throwable thrown = record.getThrown();
				if (thrown != null) {
					out.println(thrown + "\n\tat " + thrown.getStackTrace()[0]);
				}
			}

			public void flush() {
			}

			public void close() {
			}
		});
		Bukkit.setServer(this);
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		Map<?, ?> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		name = (String) description.get("name");
		commands = (Map<?, ?>) description.get("commands");
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(pluginsFolder, name));
		logger.info("Enabling " + name + " " + description.get("version"));
		plugin.setEnabled(true);
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		StandinServer server = new StandinServer(System.out, new File("plugins"), !Arrays.asList(args).contains("--no-economy"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			server.run(line);
		}
	}

	// One console line: what the player (or the console) does.
	public void run(String line) {
		line = line.trim();
		String[] words = line.split("\\s+");
		String rest = line.substring(words[0].length()).trim();
		try {
			switch (words[0]) {
				case "":
					break;
				case "perm":
					// Only permissions added by this line are held; plugin.yml defaults and
					// operator status give none here, unlike on a Bukkit server.
					player.permissions.add(words[1]);
					break;
				case "console":
					command(new CommandSender() {
						public void sendMessage(String message) {
							out.println("console: " + ChatColor.stripColor(message));
						}

						public boolean hasPermission(String node) {
							return true;
						}
					}, rest);
					break;
				case "entity":
					String customName = rest.substring(words[1].length()).trim();
					PlayerInteractEntityEvent interact = new PlayerInteractEntityEvent(player,
							entity(EntityType.valueOf(words[1]), customName.isEmpty() ? null : customName));
					callEvent(interact);
					out.println("event cancelled: " + interact.isCancelled());
					break;
				case "sign":
					callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, new SignBlock(rest)));
					break;
				case "place":
					SignBlock sign = new SignBlock(""); // still blank: a server writes the lines after SignChangeEvent
					callEvent(new SignChangeEvent(sign, player, new String[] {rest, "", "", ""}));
					out.println(sign.type == Material.SIGN_POST ? "sign stands" : "sign gone, block is " + sign.type);
					break;
				case "put":
					String[] item = words[2].split(":");
					window().setItem(Integer.parseInt(words[1]), new ItemStack(Material.valueOf(item[0]),
							Integer.parseInt(words[3]), item.length > 1 ? Short.parseShort(item[1]) : 0));
					break;
				case "click":
					Inventory open = window();
					// Nothing moves on a click here, cancelled or not; a Bukkit server moves the
					// item unless the event is cancelled.
					InventoryClickEvent click = new InventoryClickEvent(player, open, open.getItem(Integer.parseInt(words[1])));
					callEvent(click);
					out.println("click cancelled: " + click.isCancelled());
					break;
				case "close":
					window();
					player.closeInventory();
					break;
				case "inventory":
					out.println("inventory " + describe(player.getInventory())
							+ (economy == null ? "" : ", balance " + economy.getBalance(player)));
					break;
				default:
					if (!line.startsWith("/")) {
						throw new IllegalArgumentException("unknown line, see the README");
					}
					command(player, line);
			}
		} catch (RuntimeException e) {
			out.println("error: " + e);
		}
	}

	private Inventory window() {
		Inventory window = player.getOpenInventory().getTopInventory();
		if (window == null) {
			throw new IllegalStateException("no window open");
		}
		return window;
	}

	private void command(CommandSender sender, String text) {
		String[] words = text.substring(1).split("\\s+");
		// Names must match exactly and plugin.yml aliases are ignored, where Bukkit also accepts
		// aliases in any case.
		if (commands == null || !commands.containsKey(words[0])) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
		} else if (!plugin.isEnabled()) {
			logger.severe("Cannot execute command '" + words[0] + "' in plugin " + name + " - plugin is disabled.");
		} else {
			try {
				if (!plugin.onCommand(sender, new Command(words[0]) {
				}, words[0], Arrays.copyOfRange(words, 1, words.length))) {
					sender.sendMessage("/" + words[0]); // the command's usage, as a server shows it when false is returned
				}
			} catch (RuntimeException e) {
				logger.log(Level.SEVERE, "Unhandled exception executing command '" + words[0] + "' in plugin " + name, e);
			}
		}
	}

	String describe(Inventory inv) {
		StringBuilder text = new StringBuilder("\"" + ChatColor.stripColor(inv.getName()) + "\" (" + inv.getSize() + " slots):");
		for (int slot = 0; slot < inv.getSize(); slot++) {
			ItemStack item = inv.getItem(slot);
			if (item != null) {
				text.append(" ").append(slot).append("=").append(item.getType()).append(":").append(item.getDurability())
						.append(" x").append(item.getAmount());
				if (item.hasItemMeta() && item.getItemMeta().hasDisplayName()) {
					text.append(" \"").append(ChatColor.stripColor(item.getItemMeta().getDisplayName())).append("\"");
				}
			}
		}
		return text.toString();
	}

	private static LivingEntity entity(EntityType type, String customName) {
		return new LivingEntity() {
			public EntityType getType() {
				return type;
			}

			public String getCustomName() {
				return customName;
			}
		};
	}

	// A sign whose first line is given.
	private static final class SignBlock implements Block, Sign {
		private final String line;
		private Material type = Material.SIGN_POST;

		SignBlock(String line) {
			this.line = line;
		}

		public Material getType() {
			return type;
		}

		public void setType(Material type) {
			this.type = type;
		}

		public BlockState getState() {
			return this;
		}

		public String getLine(int index) {
			return index == 0 ? line : "";
		}
	}

	public Logger getLogger() {
		return logger;
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public ServicesManager getServicesManager() {
		return this;
	}

	/**
	 * Any size is taken here; a Bukkit server throws unless it is a multiple of 9.
	 */
	public Inventory createInventory(InventoryHolder owner, int size, String title) {
		return new StandinInventory(owner, size, title);
	}

	public void registerEvents(Listener listener, Plugin owner) {
		// Only public methods are found here; Bukkit also registers handlers the listener declares
		// non-public.
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				handlers.add(new Object[] {owner, listener, method});
			}
		}
	}

	public void disablePlugin(Plugin disabled) {
		// No onDisable runs here, unlike in Bukkit.
		logger.info("Disabling " + name);
		((JavaPlugin) disabled).setEnabled(false);
		handlers.removeIf(handler -> handler[0] == disabled);
	}

	/**
	 * Handlers run in registration order with no priorities and get cancelled events too, where
	 * Bukkit orders them by priority and can skip cancelled events.
	 */
	public void callEvent(Event event) {
		for (Object[] handler : new ArrayList<>(handlers)) {
			Method method = (Method) handler[2];
			if (method.getParameterTypes()[0].isInstance(event)) {
				try {
					method.invoke(handler[1], event);
				} catch (InvocationTargetException e) {
					logger.log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to " + name, e.getCause());
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		return service == Economy.class && economy != null ? new RegisteredServiceProvider<>(service.cast(economy)) : null;
	}
}
