// Stand-in for the Bukkit API's Material, not the real one: a few blocks with their legacy type ids.
package org.bukkit;

public enum Material {
	STONE(1), DIRT(3), COBBLESTONE(4), SAND(12), TNT(46);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
