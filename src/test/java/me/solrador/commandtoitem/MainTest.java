/*
 * Drives the plug-in through the stub server. Each test writes config.yml into a temporary plugins
 * folder, builds a Server that enables the plug-in, then sends commands or clicks as Steve or the
 * console. The anonymous senders keep every message in told and consoleTold for the assertions.
 */
package me.solrador.commandtoitem;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The wand's three commands cover the executeas:player prefix, the executeas:console prefix
	 * and no prefix; gem has only a name and a material.
	 */
	static final String CONFIG = "items:\n  wand: {name: '&bWand', item: BLAZE_ROD, lore: ['&7Magic'], commands:\n"
			+ "    ['executeas:player foo %player%', 'executeas:console cti gem %player%', 'cti gem %player%']}\n"
			+ "  gem: {name: Gem, item: PAPER}\n";

	//Senders that keep what they were told
	List<String> consoleTold = new ArrayList<String>(), told = new ArrayList<String>();
	CommandSender console = new CommandSender("CONSOLE", true){
		public void sendMessage(String message){ consoleTold.add(message); }
	};
	Player steve = new Player("Steve"){
		public void sendMessage(String message){ told.add(message); }
	};
	File config;
	Server server;

	/**
	 * Assumes the plug-in's data folder is named CommandToItem; a null yml leaves no file, so
	 * enabling must write the default.
	 */
	Server start(String yml) throws Exception{
		config = new File(folder.getRoot(), "CommandToItem/config.yml");
		config.getParentFile().mkdirs();
		if(yml != null) Files.writeString(config.toPath(), yml);
		server = new Server(folder.getRoot());
		server.getOnlinePlayers().add(steve);
		return server;
	}

	@Test
	public void enableWritesTheDefaultConfigAndKeepsAnExistingOne() throws Exception{
		start(null);
		assertArrayEquals(getClass().getResourceAsStream("/config.yml").readAllBytes(), Files.readAllBytes(config.toPath()));
		// A second start, with CONFIG written before enabling, checks that an existing file is
		// kept.
		start(CONFIG);
		assertEquals(CONFIG, Files.readString(config.toPath()));
	}

	@Test
	public void helpForPlayerAndConsole() throws Exception{
		start(CONFIG).dispatchCommand(steve, "cti");
		server.dispatchCommand(console, "commandtoitem");
		assertEquals("§a/cti <item> :§e receive <item>", told.get(3));
		assertEquals("§a/cti <item> [player] :§e receive <item>", consoleTold.get(3));
	}

	@Test
	public void listNeedsThePermissionOfAPlayer() throws Exception{
		start(CONFIG).dispatchCommand(steve, "cti list");
		server.dispatchCommand(console, "cti list");
		// Stub permissions are just the op flag: Steve is not op, the console is, and the list
		// keeps config order.
		assertEquals(asList("§cNo permission"), told);
		assertEquals(asList("§cItems: §e[wand, gem]"), consoleTold);
	}

	@Test
	public void reloadReadsTheEditedConfig() throws Exception{
		start(CONFIG);
		// Only reload can make coin known, since the file changes after enabling.
		Files.writeString(config.toPath(), "items:\n  coin: {name: Coin, item: PAPER}\n");
		server.dispatchCommand(console, "cti reload");
		server.dispatchCommand(console, "cti list");
		server.dispatchCommand(console, "cti coin Steve");
		assertEquals(asList("§cItems: §e[coin]", "§aGiven Steve 1 Coin"), consoleTold);
	}

	@Test
	public void giveToSelf() throws Exception{
		steve.setOp(true);
		start(CONFIG).dispatchCommand(steve, "cti wand");
		server.dispatchCommand(steve, "cti nope");
		assertEquals(asList("§aGiven Steve 1 §bWand", "§aReceived 1 §bWand", "§cThat item (nope) does not exist"), told);
		assertEquals(Material.BLAZE_ROD, steve.getItemInHand().getType());
		// After the configured lore the plug-in adds the item key with § before each letter, as
		// convertToInvisibleString does.
		assertEquals(asList("§7Magic", "§w§a§n§d"), steve.getItemInHand().getItemMeta().getLore());
	}

	@Test
	public void giveToAnotherOnlinePlayer() throws Exception{
		steve.setOp(true);
		// Lower-case steve still finds Steve; Bob never joined, and the console without a name
		// gets an uncoloured message.
		start(CONFIG).dispatchCommand(steve, "cti gem steve");
		server.dispatchCommand(steve, "cti gem Bob");
		server.dispatchCommand(console, "cti gem Bob");
		server.dispatchCommand(console, "cti gem");
		assertEquals(asList("§aGiven Steve 1 Gem", "§aReceived 1 Gem", "§cTarget (Bob) not found"), told);
		assertEquals(asList("§cTarget (Bob) not found", "You must specify a player!"), consoleTold);
	}

	@Test
	public void useRunsTheCommandsAndUsesUpTheItem() throws Exception{
		start(CONFIG).console("click Steve"); //Empty hand
		server.console("cti wand Steve");
		steve.getItemInHand().setAmount(2);
		server.callEvent(new PlayerInteractEvent(steve, Action.LEFT_CLICK_AIR));
		boolean[] cancelled = {false};
		// The stub event has no getter for its flag, so this subclass records setCancelled.
		server.callEvent(new PlayerInteractEvent(steve, Action.RIGHT_CLICK_BLOCK){
			public void setCancelled(boolean cancel){ cancelled[0] = cancel; }
		});
		assertTrue(cancelled[0]);
		assertEquals(1, steve.getItemInHand().getAmount());
		// The stub server reports the player-run foo to Steve as unknown; both gem commands give
		// to Steve.
		assertEquals(asList("§aReceived 1 §bWand", "Unknown command: foo Steve", "§aReceived 1 Gem", "§aReceived 1 Gem"), told);
		server.console("click Steve");
		assertEquals(Material.PAPER, steve.getItemInHand().getType()); //The wand is used up and a gem fills the hand
		ItemStack plain = new ItemStack(Material.PAPER);
		steve.setItemInHand(plain);
		// Paper without lore, then paper whose key line is followed by another line, are both
		// ignored: the same object stays in hand and told stays at the 7 from the two uses.
		server.console("click Steve");
		plain.getItemMeta().setLore(asList("§w§a§n§d", "no key"));
		server.console("click Steve");
		assertSame(plain, steve.getItemInHand());
		assertEquals(7, told.size());
	}

	@Test
	public void helpersHideAndShowText(){
		// § before each character hides the text; convertToVisibleString puts §f, white, before
		// each instead.
		assertEquals("§a§b", Main.convertToInvisibleString("ab"));
		assertEquals("§fa§fb", Main.convertToVisibleString("ab"));
	}
}
