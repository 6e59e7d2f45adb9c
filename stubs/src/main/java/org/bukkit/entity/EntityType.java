// Stand-in for Bukkit's EntityType: a few living types.
package org.bukkit.entity;

public enum EntityType {
	PLAYER, VILLAGER, ZOMBIE
}
