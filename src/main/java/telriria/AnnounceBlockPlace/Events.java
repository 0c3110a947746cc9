/*
 * Announces block placements in chat to opted-in players, reading the approve and allow lists that
 * the main plugin keeps and updates.
 */
package telriria.AnnounceBlockPlace;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;

public class Events implements Listener {
	public static Main plugin;

	public Events(Main instance) {
		plugin = instance;
	}
	@EventHandler
	public void onBlockPlace (BlockPlaceEvent event){
		Player player =  event.getPlayer();
		String playername = player.getName();
		Material material = event.getBlock().getType();
		int typeId = event.getBlock().getTypeId();
		for(Player p : plugin.getServer().getOnlinePlayers())
		{
			// A message goes out only if this player opted in through receive and the placed
			// block's type id is whitelisted.
			if(plugin.approve.contains(p) && plugin.allow.contains(typeId))
			{
		     p.sendMessage("§a[ABP]: "+ "§6§l" + playername + " " + "§r§bhas placed" + " " + "§c§l" + material);
			}
		}

}
}
