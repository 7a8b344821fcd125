// Stand-in for the Bukkit API
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor{
	GREEN('a'), YELLOW('e'), RED('c'), WHITE('f'), BOLD('l');

	private final char code;

	ChatColor(char code){
		this.code = code;
	}

	public String toString(){
		return "§" + code;
	}

	public static String translateAlternateColorCodes(char altChar, String text){
		// Unlike Bukkit, keeps uppercase code letters uppercase.
		return text.replaceAll(Pattern.quote("" + altChar) + "([0-9a-fk-orA-FK-OR])", "§$1");
	}
}
