/*
 * Sends a general broadcast to every player on the proxy. With no arguments the sender gets a
 * usage line. Otherwise the words fill the translated broadcast text, which is built once and sent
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
 * Broadcast Command
 * 
 */

public class Broadcast extends BroadcastCommand {

	public Broadcast() {
		super("Broadcast", "broadcast", "bc");
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		if (args.length == 0) {
			sender.sendMessage(color(ChatColor.RED + "/Broadcast <Message>"));
			return;
		}

		// Each word is added after a space, so "hi there" becomes " hi there" with a leading
		// space.
		String msg = "";
		for (String s : args) {
			msg = msg + " " + s;
		}

		TextComponent wholeMsg = color(tr("broadcast", sender.getName()).replace("%MESSAGE%", msg));

		for (ProxiedPlayer p : ModerationPlus.getInstance().getProxy().getPlayers()) {
			p.sendMessage(wholeMsg);
		}
	}

}
