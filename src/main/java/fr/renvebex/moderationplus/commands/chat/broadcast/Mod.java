/*
 * Sends a moderator broadcast only to players on the sender's current backend server, so console
 * senders are ignored. With no arguments the sender gets a usage line. Otherwise the words fill
 * the translated mod_broadcast text.
 */
package fr.renvebex.moderationplus.commands.chat.broadcast;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;

/**
 * 
 * ModBroadcast Command
 * 
 */

public class Mod extends BroadcastCommand {

	public Mod() {
		super("Mod", "mod");
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		if (!(sender instanceof ProxiedPlayer)) {
			return;
		}

		if (args.length == 0) {
			sender.sendMessage(color(ChatColor.RED + "/Mod <Message>"));
			return;
		}

		// Each word is added after a space, so "hi there" becomes " hi there" with a leading
		// space.
		String msg = "";
		for (String s : args) {
			msg = msg + " " + s;
		}

		TextComponent wholeMsg = color(tr("mod_broadcast", sender.getName()).replace("%MESSAGE%", msg));

		for (ProxiedPlayer p : ((ProxiedPlayer) sender).getServer().getInfo().getPlayers()) {
			p.sendMessage(wholeMsg);
		}
	}

}
