// Stand-in for the Bukkit API
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public abstract class JavaPlugin{
	private File dataFolder;
	private YamlConfiguration config;

	public abstract void onEnable();

	public abstract void onDisable();

	public abstract boolean onCommand(CommandSender sender, Command cmd, String label, String[] args);

	//Set by the server before onEnable
	public void setDataFolder(File dataFolder){
		this.dataFolder = dataFolder;
	}

	public File getDataFolder(){
		return dataFolder;
	}

	public YamlConfiguration getConfig(){
		if(config == null) reloadConfig();
		return config;
	}

	public void reloadConfig(){
		// Bukkit also adds jar config.yml defaults; not here.
		config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
	}

	//Copies the jar's config.yml into the data folder
	public void saveDefaultConfig(){
		try{
			dataFolder.mkdirs();
			// Throws if the file exists; Bukkit skips it.
			Files.copy(getClass().getResourceAsStream("/config.yml"), new File(dataFolder, "config.yml").toPath());
		}catch(IOException e){
			throw new RuntimeException(e);
		}
	}
}
