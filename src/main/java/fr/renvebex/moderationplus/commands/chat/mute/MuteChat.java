/*
 * Switches the plugin-wide muted-chat flag from a player's command, and ignores non-player
 * senders. The on or off argument is matched case-insensitively, and anything else gets a usage
 * line. Only players on the sender's current server are told of the change, while the flag itself
 * is stored on the plugin instance.
 */
package fr.renvebex.moderationplus.commands.chat.mute;

import fr.renvebex.moderationplus.ModerationPlus;
import fr.renvebex.moderationplus.commands.TranslatableCommand;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;

/**
 * 
 * MuteChat Command
 * 
 */

public class MuteChat extends TranslatableCommand {

	public MuteChat() {
		super("MuteChat", "mutechat");
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		if (!(sender instanceof ProxiedPlayer)) {
			return;
		}
		ProxiedPlayer p = (ProxiedPlayer) sender;

		if ((args.length >= 1) && ((args[0].equalsIgnoreCase("on")) || (args[0].equalsIgnoreCase("off")))) {
			boolean statut = args[0].equalsIgnoreCase("on");

			// A request for the state already in place returns silently, so no repeated notice
			// goes out.
			if (statut == ModerationPlus.getInstance().isMutedChat()) {
				return;
			}
			if (statut) {
				for (ProxiedPlayer pl : p.getServer().getInfo().getPlayers()) {
					pl.sendMessage(color(tr("mute_chat").replaceAll("%PLAYER%", sender.getName())));
				}
				ModerationPlus.getInstance().setMutedChat(true);
			} else {
				for (ProxiedPlayer pl : p.getServer().getInfo().getPlayers()) {
					pl.sendMessage(color(tr("unmute_chat").replaceAll("%PLAYER%", sender.getName())));
				}
				ModerationPlus.getInstance().setMutedChat(false);
			}
		} else {
			p.sendMessage(color(ChatColor.RED + "/MuteChat <on|off>"));
		}
	}

}
