// Stand-in for Bukkit's Material: the types this project and its config.yml name, with their legacy ids.
package org.bukkit;

public enum Material {
	AIR(0), STONE(1), COBBLESTONE(4), WOOL(35), SIGN_POST(63), WALL_SIGN(68);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
