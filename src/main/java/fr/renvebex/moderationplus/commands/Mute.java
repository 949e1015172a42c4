/*
 * Records a mute through Database.punishPlayer with an absolute expiry time in milliseconds, then
 * confirms it to the sender using the "Confirm_mute_message" template from the config. The input
 * is either "<player> def <reason>" or "<player> <amount> <m|h|d|def> <reason>". The amount and
 * unit go to Time.getDateInMillis, and its result is added to the current time. For the message,
 * the time left is split into days, hours, minutes and seconds.
 */
package fr.renvebex.moderationplus.commands;

import fr.renvebex.moderationplus.MainClass;
import fr.renvebex.moderationplus.ModerationPlus;
import fr.renvebex.moderationplus.utils.Punishment;
import fr.renvebex.moderationplus.utils.Time;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.TabExecutor;

public class Mute extends Command implements TabExecutor{

	private MainClass plugin;
	
	public Mute(MainClass pl){
		super("Mute", "ModerationPlus.mute" ,new String[0]);
		this.plugin = pl;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void execute(CommandSender sender, String[] args) {
		// Each reason word is added with a space in front, so the stored reason begins with a
		// space, e.g. " spam links".
		String reason = new String();
		long tempMute = 0;
		// /Mute <Player> <duration> [m|h|d|def] <reason>
		if(args.length > 1 && args[1].equalsIgnoreCase("def")) {
			if(args.length < 3) {
				sender.sendMessage(new TextComponent(ChatColor.RED + "/mute def <reason>"));
				return;
			}
			tempMute = Time.getDateInMillis(1L, "def") + Calendar.getInstance().getTimeInMillis();
			for(int i=2; i < args.length; i++)
				reason += " " + args[i];
			
		}else {
			// The timed form needs the player, an amount, a unit and at least one reason word.
			if(args.length < 4) {
				sender.sendMessage(new TextComponent(ChatColor.RED + "/mute <Player> <duration> [m|h|d|def] <reason>"));
				return;
			}
			try {
				// Amounts that are not numbers and amounts outside the int range both throw
				// NumberFormatException here and get the usage line.
				Integer.parseInt(args[1]);
			}catch(NumberFormatException e) {
				sender.sendMessage(new TextComponent(ChatColor.RED + "/mute <Player> <duration> [m|h|d|def] <reason>"));
				return;
			}
			if(!args[2].equalsIgnoreCase("m") && !args[2].equalsIgnoreCase("h") && !args[2].equalsIgnoreCase("d") && !args[2].equalsIgnoreCase("def")) {
				sender.sendMessage(new TextComponent(ChatColor.RED + "/mute <Player> <duration> [m|h|d|def] <reason>"));
				return;
			}
			// A zero or negative amount is refused before any mute is stored.
			if(Integer.parseInt(args[1]) <= 0) { 
				sender.sendMessage(new TextComponent(ChatColor.RED + "That mute reason is not valid"));
				return;
			}

			tempMute = Time.getDateInMillis(Integer.parseInt(args[1]), args[2]) + Calendar.getInstance().getTimeInMillis();
			for(int i=3; i < args.length; i++)
				reason += " " + args[i];
		}

		if(!ModerationPlus.getInstance().getDatabase().punishPlayer(args[0], tempMute, reason, sender.getName(), Punishment.PunishmentType.MUTE))
			sender.sendMessage(new TextComponent(ChatColor.RED + "Player has never connected to the server"));
		else {
			// The clock is read again here, so integer division can show a 2 h mute as 1Hour(s)
			// 59Minute(s) 59Seconde(s). If no millisecond has passed, 7200 s gives hours 2 and
			// every other unit 0, which prints "2Hour(s) "; units that are zero are left out.
			long time = (tempMute - Calendar.getInstance().getTimeInMillis()) / 1000;
			long days = (time) / (24 * 3600);
			time = time - (days * 24 * 3600);
			long hours = time / 3600;
			time = time - (hours * 3600);
			long minutes =  time / 60;
			time = time - (minutes * 60);
			long seconds = time ;
			String timeS = ((days>0)?(days + "Day(s) "):"") + ((hours>0)?(hours + "Hour(s) "):"") + ((minutes>0)?(minutes + "Minute(s) "):"") + ((seconds>0)?(seconds + "Seconde(s)"):"");
			// A duration of more than 1000 days is shown as "Permanent" in place of the breakdown.
			if(days > 1000)
				timeS = "Permanent";
			sender.sendMessage(new TextComponent(MainClass.config.getString("Confirm_mute_message").replaceAll("%PLAYER%", args[0]).replaceAll("%DURATION%", timeS).replace("%REASON%", reason)));
		}
	}
	

	@Override
	public Iterable<String> onTabComplete(CommandSender sender, String[] args) {
		List<String> list = new ArrayList<>();
		if(args.length==0) {
			for(ProxiedPlayer p : plugin.getProxy().getPlayers())
				list.add(p.getName());
			return list;
		}
		
		for(ProxiedPlayer p : plugin.getProxy().getPlayers())
			if(p.getName().toLowerCase().startsWith(args[args.length-1].toLowerCase()))
				list.add(p.getName());
		return list;
	}

}
