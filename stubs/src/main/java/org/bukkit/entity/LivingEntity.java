// Stand-in for Bukkit's LivingEntity: only the members called here.
package org.bukkit.entity;

public interface LivingEntity extends Entity {
	String getCustomName();
}
