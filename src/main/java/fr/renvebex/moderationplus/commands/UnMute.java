/*
 * Lifts the active mute of the player named in the first argument through Database.forgivePlayer,
 * and tells the sender whether it worked.
 */
package fr.renvebex.moderationplus.commands;

import fr.renvebex.moderationplus.ModerationPlus;
import fr.renvebex.moderationplus.utils.Punishment;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.plugin.Command;

public class UnMute extends Command {

	public UnMute(){
		super("UnMute", "ModerationPlus.unmute" ,new String[0]);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void execute(CommandSender sender, String[] args) {
		if(args.length<1) {
			sender.sendMessage(new TextComponent(ChatColor.RED + "/unMute <Player>"));
			return;
		}
		
		// A false result can mean either case in the reply, since the boolean does not say which
		// one happened.
		if(!ModerationPlus.getInstance().getDatabase().forgivePlayer(args[0], Punishment.PunishmentType.MUTE))
			sender.sendMessage(new TextComponent(ChatColor.RED + "Player has never connected to the server or is not muted"));
		else
			sender.sendMessage(new TextComponent(ChatColor.YELLOW + "Player "+ args[0]+ " has been unmuted"));
	}
}
