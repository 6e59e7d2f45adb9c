// Stand-in for Vault with an economy plug-in (not the real ones): balances kept in memory.
package standin;

import java.util.HashMap;
import java.util.Map;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import org.bukkit.OfflinePlayer;

public class StandinEconomy implements Economy {
	private final Map<OfflinePlayer, Double> balances = new HashMap<>();

	public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
		return new EconomyResponse(amount, balances.merge(player, amount, Double::sum));
	}

	public double getBalance(OfflinePlayer player) {
		return balances.getOrDefault(player, 0.0);
	}
}
