// Stand-in for the Bukkit API's ChatColor, not the real one: the colours the plug-in uses.
package org.bukkit;

public enum ChatColor {
	RED('c'), GOLD('6'), GRAY('7'), GREEN('a'), BLUE('9');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "§" + code;
	}
}
