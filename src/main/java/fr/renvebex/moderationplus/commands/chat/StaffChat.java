/*
 * Relays a staff message to every proxy player who has the staff chat permission, then writes it
 * to the proxy logger. The arguments are joined with single spaces and placed into the translated
 * format. The prefix there is a fixed console tag when the sender's name is CONSOLE, and otherwise
 * the rank prefix looked up by that name.
 */
package fr.renvebex.moderationplus.commands.chat;

import fr.renvebex.moderationplus.ModerationPlus;
import fr.renvebex.moderationplus.commands.TranslatableCommand;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;

/**
 * 
 * StaffChat Command
 * 
 */

public class StaffChat extends TranslatableCommand {

	public StaffChat() {
		super("StaffChat", "staffchat", "Sc", "SChat", "Staff", "St");
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		if (args.length == 0) {
			sender.sendMessage(color(ChatColor.RED + "Veuillez entrez un message"));
			return;
		}

		// For the arguments "hello" and "all" this gives "hello all", with no leading space,
		// unlike the broadcast commands.
		String msg = String.join(" ", args);

		try {

			for (ProxiedPlayer p : BungeeCord.getInstance().getPlayers()) {
				if (p.hasPermission("MdP.staffchat")) {
					p.sendMessage(color(tr("staffchat_format")
							.replaceAll("%PREFIX%",
									sender.getName().equals("CONSOLE") ? "§c[CONSOLE]"
											: ModerationPlus.getInstance().getRanksManager()
													.getPlayerPrefix(sender.getName()))
							.replaceAll("%PLAYER%", sender.getName()).replace("%MESSAGE%", msg)));
				}
			}

			ModerationPlus.getInstance().getProxy().getLogger()
					.info("---[STAFFCHAT]--- >> " + sender.getName() + " : " + msg);

		} catch (Exception e) {
			// Any failure while formatting or sending is printed and reported back to the sender.
			e.printStackTrace();
			sender.sendMessage(color("§4Erreur lors de l'envoi du message, merci de signaler le bug"));
		}

	}

}
