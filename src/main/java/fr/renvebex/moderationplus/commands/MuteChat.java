/*
 * Sets the static MainClass.mutedChat flag with "on" or "off" and announces the change in a banner
 * to every player on the sender's backend server. Only player senders are handled; a console call
 * returns silently. A missing argument or any other word gets the usage line.
 */
package fr.renvebex.moderationplus.commands;

import fr.renvebex.moderationplus.MainClass;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class MuteChat extends Command{

	public MuteChat(){
		super("MuteChat", "ModerationPlus.MuteChat" ,new String[0]);

	}

	@SuppressWarnings("deprecation")
	@Override
	public void execute(CommandSender sender, String[] args) {
		if (!(sender instanceof ProxiedPlayer))
            return;
		ProxiedPlayer p = (ProxiedPlayer) sender;	
		// The argument is matched case-insensitively, so "ON" and "Off" both work; anything after
		// the first argument is ignored.
		if(args.length>= 1 && (args[0].equalsIgnoreCase("on") || args[0].equalsIgnoreCase("off"))) {
			if(args[0].equalsIgnoreCase("on")) {
				for(ProxiedPlayer pl : p.getServer().getInfo().getPlayers() ) {
					pl.sendMessage(new TextComponent(""));
					pl.sendMessage(new TextComponent(ChatColor.DARK_AQUA+ "  ***************************************************"));
					pl.sendMessage(new TextComponent(ChatColor.DARK_AQUA + "  ****" +  ChatColor.GOLD + " --Chat has been " + ChatColor.GOLD + ChatColor.BOLD  +"muted"+ ChatColor.GOLD + " by a moderator-- " + ChatColor.DARK_AQUA + "****"));
					pl.sendMessage(new TextComponent(ChatColor.DARK_AQUA+ "  ***************************************************"));
					pl.sendMessage(new TextComponent(""));
				}
				// The flag is set after the announcement loop. The banner reaches only the
				// sender's server, while the flag is a single static value.
				MainClass.mutedChat = true;
				return;
			}
			// Reaching this point means the argument was "off", since "on" has already returned
			// above.
			for(ProxiedPlayer pl : p.getServer().getInfo().getPlayers() ) {
				pl.sendMessage(new TextComponent(""));
				pl.sendMessage(new TextComponent(ChatColor.DARK_AQUA+ "  *****************************************************"));
				pl.sendMessage(new TextComponent(ChatColor.DARK_AQUA + "  ****" +  ChatColor.GOLD + " --Chat has been "+ ChatColor.GOLD + ChatColor.BOLD  +"unmuted" + ChatColor.GOLD + " by a moderator-- "+ ChatColor.DARK_AQUA+ "****"));
				pl.sendMessage(new TextComponent(ChatColor.DARK_AQUA+ "  *****************************************************"));
				pl.sendMessage(new TextComponent(""));
			}
			MainClass.mutedChat = false;
			return;
		}
		p.sendMessage(new TextComponent(ChatColor.RED + "/MuteChat <on|off>"));
	}

}
