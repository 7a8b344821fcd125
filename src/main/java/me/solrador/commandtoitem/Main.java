/*
 * Turns entries under the config's items section into items that run commands, for a Bukkit
 * server. The command handler shows help, lists the item keys, reloads the config, or calls
 * getItem to build and give an item. getItem stores the item's key, hidden, as the last lore line.
 * The right-click listener reads that line back and hides each config key the same way to match
 * it. It then takes one item from the stack and dispatches that entry's commands.
 */
package me.solrador.commandtoitem;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

@SuppressWarnings("deprecation")
public class Main extends JavaPlugin implements Listener{

	/**
	 * Registering this instance as a listener is what lets onPlayerUse receive interact events.
	 * The bundled config.yml is written out only when no file exists yet in the data folder.
	 */
	public void onEnable(){
		//Register events
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		
		//config.yml
		File configfile = new File(getDataFolder() + File.separator + "config.yml");
		if(!configfile.exists()){
			this.saveDefaultConfig();
		}
	}

	public void onDisable(){

	}
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String cmdlabel, String[] args) {
		// Players and non-players take separate branches. The method returns false only when the
		// label is not commandtoitem.
		if(cmd.getLabel().equalsIgnoreCase("commandtoitem") && sender instanceof Player){
			Player p = (Player) sender;
			int arglength = args.length;
			switch (arglength) {
			case 0:
				p.sendMessage(ChatColor.GREEN+""+ChatColor.BOLD+"Command To Item help menu");
				p.sendMessage(ChatColor.YELLOW+"<> = required, [] = optional");
				p.sendMessage(ChatColor.GREEN+"/cti :"+ChatColor.YELLOW+" view this menu");
				p.sendMessage(ChatColor.GREEN+"/cti <item> :"+ChatColor.YELLOW+" receive <item>");
				p.sendMessage(ChatColor.GREEN+"/cti list :"+ChatColor.YELLOW+" list all items");
				p.sendMessage(ChatColor.GREEN+"/cti reload :"+ChatColor.YELLOW+" reload the config");
				return true;
				
			default:
				// The help menu needs no permission, but every form with arguments, including list
				// and reload, needs commandtoitem.admin for a player.
				if(!sender.hasPermission("commandtoitem.admin")){
					sender.sendMessage(ChatColor.RED+"No permission");
					return true;
				}
				if(args[0].equals("list")){
					// getKeys(false) returns only the direct children of items, so the reply shows
					// the item keys and not their name, item or lore entries.
					Set<String> list = this.getConfig().getConfigurationSection("items").getKeys(false);
					p.sendMessage(ChatColor.RED+"Items: "+ChatColor.YELLOW+list);
					return true;
				}
				if(args[0].equals("reload")){
					this.reloadConfig();
					return true;
				}
				// With one argument, or three or more, the target stays the sender, so the item
				// goes to the player who typed the command.
				Player target = p;
				
				//With exactly two arguments the item goes to the named player
				if(arglength == 2){
					Boolean playerFound = false;
					// Names are compared ignoring case, and the first online match is used.
					for(Player targetfinder : Bukkit.getServer().getOnlinePlayers()){
						if(targetfinder.getName().equalsIgnoreCase(args[1])){
							target = targetfinder;
							playerFound = true;
							break;
						}
					}
					
					if(!playerFound){ //If the player from the command wasnt found
						p.sendMessage(ChatColor.RED+"Target ("+args[1]+") not found"); //Notify them
						return true;
					}
				}
				
				String item = args[0];
				
				// Passing p as the sender means the "Given" message goes to the issuer and the
				// "Received" message goes to the target.
				getItem(p, target, item);
				
				return true;
				
			}
			
		}else if(cmd.getLabel().equalsIgnoreCase("commandtoitem") && !(sender instanceof Player)){
			int arglength = args.length;
			switch (arglength) {
			
			case 0:
				sender.sendMessage(ChatColor.GREEN+""+ChatColor.BOLD+"Command To Item help menu");
				sender.sendMessage(ChatColor.YELLOW+"<> = required, [] = optional");
				sender.sendMessage(ChatColor.GREEN+"/cti :"+ChatColor.YELLOW+" view this menu");
				sender.sendMessage(ChatColor.GREEN+"/cti <item> [player] :"+ChatColor.YELLOW+" receive <item>");
				sender.sendMessage(ChatColor.GREEN+"/cti list :"+ChatColor.YELLOW+" list all items");
				sender.sendMessage(ChatColor.GREEN+"/cti reload :"+ChatColor.YELLOW+" reload the config");
				return true;
			
			default:
				// The console branch checks no permission before list, reload or giving.
				if(args[0].equals("list")){
					Set<String> list = this.getConfig().getConfigurationSection("items").getKeys(false);
					sender.sendMessage(ChatColor.RED+"Items: "+ChatColor.YELLOW+list);
					return true;
				}
				
				if(args[0].equals("reload")){
					this.reloadConfig();
					return true;
				}
				// The console has no inventory, so a lone item argument has nowhere to go.
				if(arglength == 1){
					sender.sendMessage("You must specify a player!");
					return true;
				}
				
				Boolean playerFound = false;
				
				// Here getItem is called from inside the search loop for the matched player, and
				// the loop then breaks.
				for(Player targetfinder : Bukkit.getServer().getOnlinePlayers()){
					if(targetfinder.getName().equalsIgnoreCase(args[1])){
						Player target = targetfinder;
						playerFound = true;
						
						String item = args[0];
						
						getItem(sender, target, item);
						break;
					}
					
				}
				
				if(!playerFound){ //If the player from the command wasnt found
					sender.sendMessage(ChatColor.RED+"Target ("+args[1]+") not found"); //Notify them
					return true;
				}
				
				
				return true;
				
			}
			
		}
		return false;
	}
	public void getItem(CommandSender sender, Player target, String item){
		// contains is an exact, case-sensitive match against the keys, so "Tp" does not find an
		// entry named "tp".
		Set<String> list = this.getConfig().getConfigurationSection("items").getKeys(false);
		
		
		if(!list.contains(item)){
			sender.sendMessage(ChatColor.RED+"That item ("+item+") does not exist");
			return;
		}
		
		String pathRoot = "items." + item + ".";
		// The name and each lore line have & color codes translated into chat colors.
		String name = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString(pathRoot+"name"));
		String mat = this.getConfig().getString(pathRoot+"item");
		List<String> tempLore = this.getConfig().getStringList(pathRoot+"lore");
		ArrayList<String> lore = new ArrayList<String>();
		for(String s : tempLore){
			lore.add(ChatColor.translateAlternateColorCodes('&', s));
		}
		//The hidden item key on the last lore line identifies the item when it is used
		item = convertToInvisibleString(item);
		// The hidden key is added after the configured lore, so it always becomes the last line,
		// which is the only line onPlayerUse checks.
		lore.add(item);
		// The item's material comes from the entry's item value, looked up by name through
		// Material.getMaterial.
		ItemStack itemToGive = new ItemStack(Material.getMaterial(mat));
		ItemMeta itemToGiveMeta = itemToGive.getItemMeta();
		itemToGiveMeta.setDisplayName(name);
		itemToGiveMeta.setLore(lore);
		itemToGive.setItemMeta(itemToGiveMeta);
		target.getInventory().addItem(itemToGive);
		
		sender.sendMessage(ChatColor.GREEN+"Given "+target.getName()+" 1 "+name);
		target.sendMessage(ChatColor.GREEN+"Received 1 "+name);

	}
	
	
	@EventHandler
	public void onPlayerUse(PlayerInteractEvent event){
		Player player = event.getPlayer();
		//If player didnt right click a block or air, ignore it
		if(!(event.getAction() == Action.RIGHT_CLICK_BLOCK) && !(event.getAction() == Action.RIGHT_CLICK_AIR)){
			return;
		}
		//If the player had nothing to hold, ignore it
		if(player.getItemInHand() == null || player.getItemInHand().getType() == Material.AIR){
			return;
		}
		//If they had air in their hand, ignore it
		if(player.getItemInHand().getType() == Material.AIR){
			return;
		}
		ItemStack itemToAnalyse = player.getItemInHand();
		
		// Each config key is hidden the same way getItem hides it, so the lore line can be
		// compared exactly as stored.
		Set<String> tempList = this.getConfig().getConfigurationSection("items").getKeys(false);
		ArrayList<String> list = new ArrayList<String>();
		for(String s : tempList){
			s = convertToInvisibleString(s);
			list.add(s);
		}
		//If the item doesnt have lore, it cannot be one of ours, so ignore it
		if(!itemToAnalyse.getItemMeta().hasLore()){
			return;
		}
		
		List<String> lore = itemToAnalyse.getItemMeta().getLore();
		//get to last line of lore
		int loreBottomLine = lore.size()-1;
		String loreBottomLineText = lore.get(loreBottomLine);
		if(!list.contains(loreBottomLineText)){
			return;
		}
		// Cancelling stops the click's normal effect, such as placing the block or using the item.
		event.setCancelled(true);
		String item = loreBottomLineText;
		String pathRoot = "items." + item + ".";
		// Removing the prefix character undoes the hiding. For key "tp", the path "items.§t§p."
		// becomes "items.tp.".
		pathRoot = pathRoot.replace("§", "");
		List<String> commands = this.getConfig().getStringList(pathRoot+"commands");
		Iterator<String> commandItr = commands.iterator();

		// One item is used up before any command runs. A stack of 1 clears the hand, and a stack
		// of 5 is left at 4.
		if(itemToAnalyse.getAmount() == 1){
			player.setItemInHand(null);
		}else{
			itemToAnalyse.setAmount(itemToAnalyse.getAmount() -1);
			player.setItemInHand(itemToAnalyse);
		}
		while(commandItr.hasNext()){
			String command = commandItr.next();
			// %player% becomes the clicker's name. "executeas:player" runs the rest of the command
			// as that player, and "executeas:console" or no prefix runs it from the console. For
			// example, "executeas:player spawn" dispatches "spawn" as the player.
			command = command.replace("%player%", player.getName());
			if(command.contains("executeas:player")){
				command = command.replace("executeas:player ", "");
				command = command.replace("executeas:player", "");
				Bukkit.getServer().dispatchCommand(player, command);
			}
			else if(command.contains("executeas:console")){
				command = command.replace("executeas:console ", "");
				command = command.replace("executeas:console", "");
				Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), command);
			}else{
				Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), command);
			}
		}
		
		

	}
	/**
	 * Converts a String to an invisible String
	 * @param s the String to be converted
	 * @return a string with characters being \247<char> which means that it cant be seen
	 */
	public static String convertToInvisibleString(String s){
		String hidden = "";
		// Each character gets the prefix, so "ab" becomes "§a§b", twice the length of the input.
		for(char c : s.toCharArray())hidden += "§"+c;
		return hidden;
	}
	
	/**
	 * Converts a String to a visible String
	 * @param s the String to be converted
	 * @return a string that can be seen
	 */
	public static String convertToVisibleString(String s){
		String visible = "";	
		// Each character is preceded by ChatColor.WHITE, so the text shows in white.
		for(char c : s.toCharArray())visible += ChatColor.WHITE+""+c;
		return visible;
	}

}
