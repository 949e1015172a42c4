/*
 * Sends a video broadcast to every player on the proxy and answers to several aliases. With no
 * arguments the sender gets a usage line. Otherwise the words fill the translated
 * youtube_broadcast text, which is built once and sent to all.
 */
package fr.renvebex.moderationplus.commands.chat.broadcast;

import fr.renvebex.moderationplus.ModerationPlus;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;

/**
 * 
 * YoutubeBroadcast Command
 * 
 */

public class Youtube extends BroadcastCommand {

	public Youtube() {
		super("Youtube", "youtube", "yt", "youtuber", "ytb");
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		if (args.length == 0) {
			sender.sendMessage(color(ChatColor.RED + "/youtube <Message>"));
			return;
		}

		// Each word is added after a space, so "hi there" becomes " hi there" with a leading
		// space.
		String msg = "";
		for (String s : args) {
			msg = msg + " " + s;
		}

		TextComponent wholeMsg = color(tr("youtube_broadcast", sender.getName()).replace("%MESSAGE%", msg));

		for (ProxiedPlayer p : ModerationPlus.getInstance().getProxy().getPlayers()) {
			p.sendMessage(wholeMsg);
		}
	}

}
