// Stand-in for the Bukkit API's Server, not the real one, and a plain stand-in server that loads the plug-in and reads console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	private final PluginManager pluginManager = new PluginManager();
	/** One player per name, kept until the server stops. */
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final PrintStream out;
	private final CommandSender console;
	private final PluginDescriptionFile description;
	private final JavaPlugin plugin;

	/** Loads the plug-in named by plugin.yml, with its data folder under pluginsFolder, and enables it. */
	public Server(File pluginsFolder, PrintStream out) throws Exception {
		this.out = out;
		console = out::println;
		try (InputStream in = Server.class.getResourceAsStream("/plugin.yml")) {
			description = new PluginDescriptionFile(in);
		}
		plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(pluginsFolder, description.getName()));
		plugin.onEnable();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	/** Runs one console line; returns false once the server has stopped. */
	public boolean run(String line) throws ReflectiveOperationException {
		String[] words = line.trim().split("\\s+");
		Player player = players.get(words[0]);
		if (words[0].isEmpty()) {
			return true;
		} else if (words[0].equals("stop")) {
			plugin.onDisable();
			return false;
		} else if (words[0].equals("join") && words.length > 1) {
			player = players.computeIfAbsent(words[1], name -> new Player(name, out));
			player.permissions.clear();
			player.permissions.addAll(Arrays.asList(words).subList(2, words.length));
		} else if (words[0].startsWith("/")) {
			dispatch(console, words, 0);
		} else if (player != null && words.length > 1 && words[1].startsWith("/")) {
			dispatch(player, words, 1);
		} else if (player != null && words.length == 3 && words[1].equals("place")
				&& Arrays.stream(Material.values()).anyMatch(m -> m.name().equals(words[2]))) {
			pluginManager.callEvent(new BlockPlaceEvent(player, new Block(Material.valueOf(words[2]))));
		} else {
			out.println("Cannot read this line (unknown player, material or action): " + line);
		}
		return true;
	}

	private void dispatch(CommandSender sender, String[] words, int at) {
		String label = words[at].substring(1);
		if (!description.getCommands().containsKey(label)) {
			sender.sendMessage("Unknown command.");
			return;
		}
		try {
			plugin.onCommand(sender, new Command(), label, Arrays.copyOfRange(words, at + 1, words.length));
		} catch (RuntimeException e) {
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			Logger.getLogger("Minecraft").log(Level.SEVERE, "Could not pass command " + label, e);
		}
	}

	/** Starts the server on ./plugins and runs standard input's lines until stop or the end of input. */
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			if (!server.run(line)) {
				return;
			}
		}
		server.run("stop");
	}
}
