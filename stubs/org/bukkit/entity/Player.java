// Stand-in for the Bukkit API's Player, not the real one: an online player of the stand-in server.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	/** Set by the server when the player joins. */
	public final Set<String> permissions = new HashSet<String>();
	private final String name;
	private final PrintStream out;

	public Player(String name, PrintStream out) {
		this.name = name;
		this.out = out;
	}

	public String getName() {
		return name;
	}

	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public void sendMessage(String message) {
		out.println("[to " + name + "] " + message);
	}
}
