// Stand-in for the Bukkit API: the item in hand is the first inventory slot
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

public class Player extends CommandSender{
	private final Inventory inventory = new Inventory();

	public Player(String name){
		super(name, false);
	}

	public Inventory getInventory(){
		return inventory;
	}

	public ItemStack getItemInHand(){
		return inventory.slots[0];
	}

	public void setItemInHand(ItemStack item){
		inventory.slots[0] = item;
	}

	public static class Inventory{
		private final ItemStack[] slots = new ItemStack[36];

		/**
		 * Unlike Bukkit, never merges into matching stacks and drops the item when full.
		 */
		public void addItem(ItemStack item){
			for(int i = 0; i < slots.length; i++){
				if(slots[i] == null){
					slots[i] = item;
					return;
				}
			}
		}
	}
}
