/*
 * Lists a player's bans for the sender. The name in the first argument is resolved to a UUID
 * through the shared Database. Any active ban is read from the static MainClass.banList map, and
 * past bans come from Database.getHistory. The output sits between a header and a dashed footer,
 * and tab completion offers the names of online proxy players.
 */
package fr.renvebex.moderationplus.commands;

import fr.renvebex.moderationplus.MainClass;
import fr.renvebex.moderationplus.ModerationPlus;
import fr.renvebex.moderationplus.cache.Database;
import fr.renvebex.moderationplus.utils.Punishment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.TabExecutor;

public class BanList extends Command implements TabExecutor{

	/**
	 * Kept only so tab completion can reach the proxy's player list.
	 */
	private MainClass plugin;
	
	public BanList(MainClass pl){
		// Registered as "BanList" with no aliases, under the permission "ModerationPlus.info",
		// which MuteList also uses.
		super("BanList", "ModerationPlus.info" ,new String[0]);
		this.plugin = pl;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void execute(CommandSender sender, String[] args) {
		if(args.length==0) {
			sender.sendMessage(new TextComponent(ChatColor.RED + "/banList <player>"));
			return;
		}
		
		Database db = ModerationPlus.getInstance().getDatabase();
		UUID id = db.getUUID(args[0]);
		sender.sendMessage(new TextComponent(ChatColor.LIGHT_PURPLE + "-----------------" + args[0] + "'s banList" + "-----------------"));
		
		// The map is read only after isPunished reports an active ban, and the "Other ban(s)"
		// heading is printed so the history lines below fall under it.
		if(db.isPunished(id, Punishment.PunishmentType.BAN)) {
			sender.sendMessage(new TextComponent(ChatColor.GOLD + "Active ban : "));
			sender.sendMessage(new TextComponent(MainClass.banList.get(id).toString() + "\n"));
			sender.sendMessage(new TextComponent(ChatColor.GOLD + "Other ban(s) : "));
		}
		
		List<Punishment> banList = db.getHistory(id, Punishment.PunishmentType.BAN);
		if(banList.isEmpty())
			sender.sendMessage(new TextComponent(ChatColor.GRAY + "None"));
		for(Punishment pu : banList)
			sender.sendMessage(new TextComponent(pu.toString()));
		String end = "---------------------------------------------";
		// The footer gets one extra dash for each character of the name, so its width grows with
		// the name as the header's does; a five-letter name adds five dashes.
		for(int i =0; i < args[0].length(); i++)
			end += "-";
		sender.sendMessage(new TextComponent(ChatColor.LIGHT_PURPLE + end));
		
	}
	
	@Override
	public Iterable<String> onTabComplete(CommandSender sender, String[] args) {
		List<String> list = new ArrayList<>();
		if(args.length==0) {
			for(ProxiedPlayer p : plugin.getProxy().getPlayers())
				list.add(p.getName());
			return list;
		}
		
		
		// With no arguments, every online name is offered; otherwise names are filtered
		// case-insensitively by the prefix in the last argument, so "st" matches "Steve".
		for(ProxiedPlayer p : plugin.getProxy().getPlayers())
			if(p.getName().toLowerCase().startsWith(args[args.length-1].toLowerCase()))
				list.add(p.getName());
		return list;
	}

}
