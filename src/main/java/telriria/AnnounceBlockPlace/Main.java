/*
 * Keeps the state the block listener reads: approve holds the players who opted in, and allow
 * holds the whitelisted block type ids. Enabling registers the listener and fills allow from the
 * config's blocks list. The abp command adds ids, reloads the config and toggles a player's
 * opt-in. Each toggle puts the player in cooldown, and a CountDown thread later takes them out, so
 * toggles are refused until then.
 */
package telriria.AnnounceBlockPlace;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	public final Logger logger = Logger.getLogger("Minecraft");
	/**
	 * Built while the fields are set up, so the listener's static plugin reference points at this
	 * instance before onEnable registers it.
	 */
	public final Events bl = new Events(this);
	public List<Player> approve = new ArrayList<Player>();
	/**
	 * Players who toggled receive recently; while a player is listed, further receive commands do
	 * nothing for them.
	 */
	private List<Player> cooldown = Collections.synchronizedList(new ArrayList<Player>());
	/**
	 * Block type ids to announce, kept free of duplicates by the merge loops that fill it.
	 */
	public List<Integer> allow = new ArrayList<Integer>();
	public Main plugin;
	/**
	 * Each toggle gets a new runnable, so a later toggle can't change the player that an earlier
	 * thread removes.
	 */
	CountDown countDown = new CountDown();
	public void onDisable() {
		logger.info("AnnounceBlockPlace is now Disabled!");
	}
	@Override
	public void onEnable() {
		PluginManager pm = this.getServer().getPluginManager();
		pm.registerEvents(bl, this);
		PluginDescriptionFile pdfFile = this.getDescription();
		logger.info("AnnounceBlockPlace "+ pdfFile.getVersion() + " is now Enabled!");
		File configFile = new File(this.getDataFolder() + "/config.yml");
		// Writes the bundled default config only when no file exists yet, so an existing file
		// keeps its edits.
		if(!configFile.exists()){
		    this.saveDefaultConfig();
		}
		this.getConfig().options().copyDefaults(false);
		List<Integer> ids = getConfig().getIntegerList("blocks");
		for(Integer filter: ids){
		    // Skipping ids already present keeps allow free of duplicates when the same id appears
		    // twice in the config.
		    if(!allow.contains(filter)){
		        allow.add(filter);
		    }
		}
	}
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandlabel,
			String[] args) {
		List<Integer> blocks = getConfig().getIntegerList("blocks");
		PluginDescriptionFile pdfFile = this.getDescription();
		Player player = null;
		if (commandlabel.equalsIgnoreCase("abp")) {
			// Console senders get this message and fall through to return true, because every
			// branch below needs a Player.
			if (!(sender instanceof Player)) {
				sender.sendMessage(ChatColor.RED + "Console may not use this command!");
			}
			if (sender instanceof Player){
				player = (Player) sender;
				if (args.length == 0) {
					player.sendMessage(ChatColor.GOLD + "[" + ChatColor.GRAY + "ABP" + ChatColor.GOLD + "]" + ChatColor.RED + " ERROR: Command not found. Usage: /abp <args> <args2> Help: /abp help!");
				}
				// No subcommand takes zero or more than two arguments, so these inputs get only
				// the error.
				if (args.length > 2){
					player.sendMessage(ChatColor.GOLD + "[" + ChatColor.GRAY + "ABP" + ChatColor.GOLD + "]" + ChatColor.RED + " ERROR: Command not found. Usage: /abp <args> <args2> Help: /abp help!");	
				}
				if (args.length == 2 && args[0].equalsIgnoreCase("add")) {
				    if(player.hasPermission("abp.admin")){
						if (args[1] != null) {
							// A non-numeric id gets the usage message and changes nothing.
							int blockId;
							try {
								blockId = Integer.parseInt(args[1]);
							} catch (NumberFormatException e) {
								player.sendMessage(ChatColor.GOLD + "[" + ChatColor.GRAY + "ABP" + ChatColor.GOLD + "]" + ChatColor.RED + " ERROR: No block id specified! Usage: /abp add <blockID>!");
								return true;
							}
							// The id is appended to the config list even if it is already there;
							// only allow skips duplicates.
							blocks.add(blockId);
							getConfig().set("blocks", blocks);
							saveConfig();
							player.sendMessage(ChatColor.GOLD + "[" + ChatColor.GRAY + "ABP" + ChatColor.GOLD + "]" + ChatColor.GREEN + "Block Added to the whitelist!");
		                    // Rereads the saved list so the new id reaches the listener at once,
		                    // without a reload.
		                    List<Integer> ids = getConfig().getIntegerList("blocks");
		                    for(Integer filter: ids){
		                        if(!allow.contains(filter)){
		                            allow.add(filter);
		                        }
		                    }
						}
						else {
							player.sendMessage(ChatColor.GOLD + "[" + ChatColor.GRAY + "ABP" + ChatColor.GOLD + "]" + ChatColor.RED + " ERROR: No block id specified! Usage: /abp add <blockID>!");
						}
					} else {
						player.sendMessage(ChatColor.GOLD + "[" + ChatColor.GRAY + "ABP" + ChatColor.GOLD + "]" + ChatColor.RED + " ERROR: You do not have permission to use this command!");
					}
				}
				if (args.length == 1) {
					if (args[0].equalsIgnoreCase("add")) {
					    player.sendMessage(ChatColor.GOLD + "[" + ChatColor.GRAY + "ABP" + ChatColor.GOLD + "]" + ChatColor.RED + " ERROR: No block id specified! Usage: /abp add <blockID>!");
					}
					
					if (args[0].equalsIgnoreCase("receive")) {
					    if(player.hasPermission("abp.receive")){
						// Opt-in also puts the player in cooldown, so the opt-out check below
						// fails in this same call; without that, one command would add and then
						// remove the player.
						if (!approve.contains(player) && !cooldown.contains(player)) {
							player.sendMessage(ChatColor.GOLD + "[" + ChatColor.GRAY + "ABP" + ChatColor.GOLD + "]" + ChatColor.GREEN + "You now receive block placement information.");
							approve.add(player);
							cooldown.add(player);
							countDown = new CountDown();
							countDown.setList(cooldown);
							countDown.setPlayer(player);
							Thread t = new Thread(countDown);
							t.start();
						}
						// Reached only after an earlier toggle's cooldown has ended. A player
						// still in cooldown matches neither branch and gets no reply.
						if (approve.contains(player) && !cooldown.contains(player)) {
							player.sendMessage(ChatColor.GOLD + "[" + ChatColor.GRAY + "ABP" + ChatColor.GOLD + "]" + ChatColor.RED + " You now no longer receive block placement related data.");
							approve.remove(player);
							cooldown.add(player);
							countDown = new CountDown();
							countDown.setList(cooldown);
							countDown.setPlayer(player);
							Thread t = new Thread(countDown);
							t.start();
						} }
					else {
						player.sendMessage(ChatColor.GOLD + "[" + ChatColor.GRAY + "ABP" + ChatColor.GOLD + "]" + ChatColor.RED + " ERROR: You do not have permission to use this command!");
					}
					}
					if (args[0].equalsIgnoreCase("freload")) {
					    if(player.hasPermission("abp.admin")){
					        // The loop below only adds new ids, so ids deleted from the file stay
					        // in allow.
					        reloadConfig();
					        player.sendMessage(ChatColor.GOLD + "[" + ChatColor.GRAY + "ABP" + ChatColor.GOLD + "]" + ChatColor.GREEN + "CONFIG.yml has been reloaded!");
			                List<Integer> ids = getConfig().getIntegerList("blocks");
			                for(Integer filter: ids){
			                    if(!allow.contains(filter)){
			                        allow.add(filter);
			                    }
					        }
					    } else {
						player.sendMessage(ChatColor.GOLD + "[" + ChatColor.GRAY + "ABP" + ChatColor.GOLD + "]" + ChatColor.RED + " ERROR: You do not have permission to use this command!");
					}
				}
				// help and info sit inside the one-argument branch, so args[0] always exists here;
				// an unknown word gets no reply.
				if (args[0].equalsIgnoreCase("help")) {
					player.sendMessage(ChatColor.GOLD + "[" + ChatColor.GRAY + "ABP" + ChatColor.GOLD + "]" + ChatColor.BLUE +  "/abp help " + ChatColor.GOLD + "- Displays commands menu.");
					player.sendMessage(ChatColor.GOLD + "[" + ChatColor.GRAY + "ABP" + ChatColor.GOLD + "]" + ChatColor.BLUE + "/abp info " + ChatColor.GOLD + "- Displays plugin details.");
					player.sendMessage(ChatColor.GOLD + "[" + ChatColor.GRAY + "ABP" + ChatColor.GOLD + "]" + ChatColor.BLUE +  "/abp receive " + ChatColor.GOLD + "- Toggles the block placement logs on/off for you. Default: OFF.");
					}
				if (args[0].equalsIgnoreCase("info")) {
					player.sendMessage(ChatColor.GOLD + "[" + ChatColor.GRAY + "ABP" + ChatColor.GOLD + "]" + ChatColor.GRAY +"Plugin version: "+ pdfFile.getVersion() + ". Authors: Alex Doe, Sam Roe");
					player.sendMessage(ChatColor.GOLD + "[" + ChatColor.GRAY + "ABP" + ChatColor.GOLD + "]" + ChatColor.GRAY + "Tested on Bukkit Version: 1.5.1 ");
					player.sendMessage(ChatColor.GOLD + "[" + ChatColor.GRAY + "ABP" + ChatColor.GOLD + "]" + ChatColor.GREEN +  "For more help and support go to http://plugins.example/abp/");
					}
				
			}
				
				}
			}
		
		// Returning true keeps the server from printing the command's usage text.
		return true;

	}
	
	// Removes the player from the cooldown list after the configured delay.
	public class CountDown implements Runnable {
		public Player player = null;
		/**
		 * setList hands in Main's own cooldown list, so removing a player here changes that list
		 * directly.
		 */
		public List<Player> list = new ArrayList<Player>();
		
		public void setPlayer(Player player){
			this.player = player;
		}
		public void setList(List<Player> list){
			this.list = list;
		}
		public List<Player> getList(){
			return list;
		}
		public void run() {
			int cooldownconf = getConfig().getInt("cooldowns");
			try {
				// The setting is multiplied by 10 to get milliseconds: cooldowns: 300 gives 3000
				// ms. A missing key reads as 0.
				Thread.sleep(cooldownconf*10);
				// Any exception, including an interrupt during the sleep, is caught below and
				// skips this removal, leaving the player in cooldown.
				list.remove(player);
			} catch (Exception e) {

			}

		}
	}

}
