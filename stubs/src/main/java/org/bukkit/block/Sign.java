// Stand-in for Bukkit's Sign: only the members called here.
package org.bukkit.block;

public interface Sign extends BlockState {
	String getLine(int index);
}
