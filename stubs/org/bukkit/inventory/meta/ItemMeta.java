// Stand-in for the Bukkit API
package org.bukkit.inventory.meta;

import java.util.List;

public class ItemMeta{
	private String displayName;
	private List<String> lore;

	public void setDisplayName(String displayName){
		this.displayName = displayName;
	}

	public void setLore(List<String> lore){
		this.lore = lore;
	}

	public boolean hasLore(){
		return lore != null && !lore.isEmpty();
	}

	/**
	 * Bukkit returns a copy, not this list.
	 */
	public List<String> getLore(){
		return lore;
	}
}
