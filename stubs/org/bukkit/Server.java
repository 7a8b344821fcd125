// Stand-in for the Minecraft server: loads the plug-in of plugin.yml, then takes console lines
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Server{
	private final List<Player> players = new ArrayList<Player>();
	private final List<Listener> listeners = new ArrayList<Listener>();
	private final CommandSender console = new CommandSender("CONSOLE", true);
	private final YamlConfiguration description;
	private final JavaPlugin plugin;

	public static void main(String[] args) throws Exception{
		Server server = new Server(new File("plugins"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line; (line = in.readLine()) != null;){
			try{
				server.console(line);
			}catch(Exception e){
				System.out.println(e);
			}
		}
		server.plugin.onDisable();
	}

	//Creates the plug-in with its data folder in pluginsFolder and enables it
	public Server(File pluginsFolder) throws Exception{
		// The newest Server replaces the one Bukkit.getServer returns.
		Bukkit.server = this;
		description = YamlConfiguration.loadConfiguration(new InputStreamReader(getClass().getResourceAsStream("/plugin.yml")));
		plugin = (JavaPlugin) Class.forName(description.getString("main")).getDeclaredConstructor().newInstance();
		plugin.setDataFolder(new File(pluginsFolder, description.getString("name")));
		plugin.onEnable();
	}

	//join NAME, op NAME, as NAME LINE, click NAME, or a console command
	public void console(String line) throws Exception{
		String[] words = line.split(" ", 3);
		Player player = null;
		for(Player p : players){
			if(words.length > 1 && p.getName().equals(words[1])) player = p;
		}
		if(words[0].equals("join")){
			players.add(new Player(words[1]));
		}else if(words[0].equals("op")){
			player.setOp(true);
		}else if(words[0].equals("as")){
			dispatchCommand(player, words[2]);
		}else if(words[0].equals("click")){
			callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR));
		}else{
			dispatchCommand(console, line);
		}
	}

	//The plug-in registers and calls its events here
	public Server getPluginManager(){
		return this;
	}

	public void registerEvents(Listener listener, JavaPlugin plugin){
		listeners.add(listener);
	}

	//Hands the event to each @EventHandler method that takes it
	public void callEvent(Object event) throws ReflectiveOperationException{
		for(Listener listener : listeners){
			for(Method m : listener.getClass().getMethods()){
				if(m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes()[0].isInstance(event)) m.invoke(listener, event);
			}
		}
	}

	public List<Player> getOnlinePlayers(){
		return players;
	}

	public CommandSender getConsoleSender(){
		return console;
	}

	//Runs the plugin.yml command named by the first word or its alias
	public boolean dispatchCommand(CommandSender sender, String line){
		String[] words = line.split(" ");
		for(String name : description.getConfigurationSection("commands").getKeys(false)){
			if(name.equalsIgnoreCase(words[0]) || description.getStringList("commands." + name + ".aliases").contains(words[0].toLowerCase())){
				return plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
			}
		}
		sender.sendMessage("Unknown command: " + line);
		return false;
	}
}
