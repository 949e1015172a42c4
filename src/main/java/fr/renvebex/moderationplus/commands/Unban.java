/*
 * Lifts the active ban of the named player through Database.forgivePlayer and reports the outcome;
 * the command is registered as "UnBan".
 */
package fr.renvebex.moderationplus.commands;

import fr.renvebex.moderationplus.ModerationPlus;
import fr.renvebex.moderationplus.utils.Punishment;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.plugin.Command;

public class Unban extends Command {

	public Unban(){
		super("UnBan", "ModerationPlus.unban" ,new String[0]);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void execute(CommandSender sender, String[] args) {
		if(args.length<1) {
			sender.sendMessage(new TextComponent(ChatColor.RED + "/unban <Player>"));
			return;
		}
		
		// False is returned in both cases the reply names, and the boolean cannot tell them apart,
		// so one message covers both.
		if(!ModerationPlus.getInstance().getDatabase().forgivePlayer(args[0], Punishment.PunishmentType.BAN))
			sender.sendMessage(new TextComponent(ChatColor.RED + "Player has never connected to the server or is not banned"));
		else
			sender.sendMessage(new TextComponent(ChatColor.YELLOW + "Player "+ args[0]+ " has been unbanned"));
	}

}
