/*
 * Lists a player's mutes. The name in the first argument is resolved to a UUID through the shared
 * Database. Any active mute is read from the static MainClass.muteList map, and past mutes come
 * from Database.getHistory. The output sits between a header and a dashed footer sized from the
 * name, and tab completion offers the names of online proxy players.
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

public class MuteList extends Command implements TabExecutor{

	private MainClass plugin;
	
	public MuteList(MainClass pl){
		// Uses the same "ModerationPlus.info" permission as BanList, with no aliases.
		super("MuteList", "ModerationPlus.info" ,new String[0]);
		this.plugin = pl;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void execute(CommandSender sender, String[] args) {
		if(args.length==0) {
			sender.sendMessage(new TextComponent(ChatColor.RED + "/muteList <player>"));
			return;
		}
		
		Database db = ModerationPlus.getInstance().getDatabase();
		UUID id = db.getUUID(args[0]);
		sender.sendMessage(new TextComponent(ChatColor.LIGHT_PURPLE + "-----------------" +"MuteList de " + args[0] + "-----------------"));
		
		// The map is read only after isPunished reports an active mute.
		if(db.isPunished(id, Punishment.PunishmentType.MUTE)) {
			sender.sendMessage(new TextComponent(ChatColor.GOLD + "Active mute : "));
			sender.sendMessage(new TextComponent(MainClass.muteList.get(id).toString() + "\n"));
			sender.sendMessage(new TextComponent(ChatColor.GOLD + "Other mute(s) : "));
		}
		
		List<Punishment> muteList = db.getHistory(id, Punishment.PunishmentType.MUTE);
		// "None" is printed for an empty history even when an active mute was shown above it.
		if(muteList.isEmpty())
			sender.sendMessage(new TextComponent(ChatColor.GRAY + "None"));
		for(Punishment pu : muteList)
			sender.sendMessage(new TextComponent(pu.toString()));
		String end = "----------------------------------------------";
		// One dash per name character keeps the footer's width in step with the header, which also
		// contains the name; a five-letter name adds five dashes.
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
		
		
		// Same completion as BanList: all online names when there are no arguments, otherwise
		// names starting with the last argument, ignoring case.
		for(ProxiedPlayer p : plugin.getProxy().getPlayers())
			if(p.getName().toLowerCase().startsWith(args[args.length-1].toLowerCase()))
				list.add(p.getName());
		return list;
	}

}
