/*
 * Handles the warn command: every argument after the player name is joined into a reason, and a
 * WARN punishment with end value 0 is recorded through the database. The sender then gets a
 * confirmation, and the target gets the warn message if they are online on the proxy. A false
 * return from punishPlayer is reported to the sender as a player who never connected.
 */
package fr.renvebex.moderationplus.commands.warn;

import fr.renvebex.moderationplus.ModerationPlus;
import fr.renvebex.moderationplus.commands.TranslatableCommand;
import fr.renvebex.moderationplus.utils.Punishment;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;

public class Warn extends TranslatableCommand {

	public Warn() {
		super("Warn", "warn");
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		String reason = new String();
		if (args.length < 2) {
			sender.sendMessage(color(ChatColor.RED + "/warn <Player> <reason>"));
			return;
		}
		// Each word gets a leading space, so the args Bob, spam, links give the reason " spam
		// links".
		for (int i = 1; i < args.length; i++) {
			reason += " " + args[i];
		}

		if (!ModerationPlus.getInstance().getDatabase().punishPlayer(args[0], 0L, reason, sender.getName(),
				Punishment.PunishmentType.WARN)) {
			sender.sendMessage(color(tr("player_never_connected", args[0])));
			return;
		}

		String confirm = tr("confirm_warn_message");

		sender.sendMessage(color(confirm.replaceAll("%PLAYER%", args[0]).replace("%REASON%", reason).replaceAll("&", "§")));
		String warnMessage = tr("warn_message");

		if (ProxyServer.getInstance().getPlayer(args[0]) != null)
			ProxyServer.getInstance().getPlayer(args[0]).sendMessage(
					color(warnMessage.replace("%REASON%", reason).replaceAll("&", "§")));

	}

}
