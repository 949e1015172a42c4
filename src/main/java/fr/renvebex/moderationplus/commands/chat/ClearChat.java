/*
 * Clears the chat for players on the sender's backend server. Only player senders are handled, and
 * each player there gets 100 blank lines and then a translated notice naming the sender.
 */
package fr.renvebex.moderationplus.commands.chat;

import fr.renvebex.moderationplus.commands.TranslatableCommand;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;

/**
 * 
 * ClearChat Command
 * 
 */

public class ClearChat extends TranslatableCommand {

	public ClearChat() {
		super("ClearChat", "clearchat");
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		if (!(sender instanceof ProxiedPlayer)) {
			return;
		}

		for (ProxiedPlayer p : ((ProxiedPlayer) sender).getServer().getInfo().getPlayers()) {
			// A hundred empty messages push earlier lines out of the visible chat before the
			// notice arrives.
			for (int i = 0; i < 100; i++) {
				p.sendMessage(color(""));
			}

			p.sendMessage(color(tr("clear_chat").replaceAll("%PLAYER%", sender.getName())));
		}
	}

}
