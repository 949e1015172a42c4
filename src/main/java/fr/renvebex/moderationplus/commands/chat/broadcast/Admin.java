/*
 * Sends an admin broadcast to every player on the proxy. With no arguments the sender gets a usage
 * line. Otherwise the words fill the translated admin_broadcast text, which is built once and sent
 * to all.
 */
package fr.renvebex.moderationplus.commands.chat.broadcast;

import fr.renvebex.moderationplus.ModerationPlus;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;

/**
 * 
 * AdminBroadcast Command
 * 
 */

public class Admin extends BroadcastCommand {

	public Admin() {
		super("Admin", "admin");
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		if (args.length == 0) {
			sender.sendMessage(color(ChatColor.RED + "/Admin <Message>"));
			return;
		}

		// Each word is added after a space, so "hi there" becomes " hi there" with a leading
		// space.
		String msg = "";
		for (String s : args) {
			msg = msg + " " + s;
		}

		TextComponent wholeMsg = color(tr("admin_broadcast", sender.getName()).replace("%MESSAGE%", msg));

		for (ProxiedPlayer p : ModerationPlus.getInstance().getProxy().getPlayers()) {
			p.sendMessage(wholeMsg);
		}
	}

}
