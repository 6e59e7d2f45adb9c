// Stand-in for Bukkit's Entity: only the members called here.
package org.bukkit.entity;

public interface Entity {
	EntityType getType();
}
