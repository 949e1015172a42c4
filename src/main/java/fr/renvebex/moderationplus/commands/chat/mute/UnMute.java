/*
 * Lifts a player's mute through the database, either the single current one or the one with the
 * given numeric id, and reports whether anything was lifted. An IllegalArgumentException from the
 * database carries a translation key. For several_punishments the current mutes are listed so the
 * sender can choose an id, and any other key is translated and sent.
 */
package fr.renvebex.moderationplus.commands.chat.mute;

import fr.renvebex.moderationplus.ModerationPlus;
import fr.renvebex.moderationplus.Translator;
import fr.renvebex.moderationplus.commands.TranslatableCommand;
import fr.renvebex.moderationplus.utils.Punishment;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;

/**
 * 
 * UnMute Command
 * 
 */

public class UnMute extends TranslatableCommand {

	public UnMute() {
		super("UnMute", "unmute");
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		if (args.length < 1) {
			sender.sendMessage(color(ChatColor.RED + "/unmute <Player> [id]"));
			return;
		}

		// A non-numeric id gets invalid_id here, before the database is called.
		if (args.length > 1) {
			try {
				Long.valueOf(args[1]);
			} catch (NumberFormatException e) {
				sender.sendMessage(color(tr("invalid_id")));
				return;
			}
		}

		try {
			boolean unmuted = false;
			// Without an id the database chooses which mute to lift, and it can throw when there
			// is more than one.
			if (args.length == 1) {
				unmuted = ModerationPlus.getInstance().getDatabase().forgivePlayer(args[0], Punishment.PunishmentType.MUTE);

			} else {
				unmuted = ModerationPlus.getInstance().getDatabase().forgivePlayer(args[0], Punishment.PunishmentType.MUTE,
						Long.valueOf(args[1]));
			}

			if (unmuted) {
				sender.sendMessage(color(tr("player_unmuted").replaceAll("%PLAYER%", args[0])));
			} else {
				sender.sendMessage(color(tr("player_not_muted").replaceAll("%PLAYER%", args[0])));
			}
		}

		catch (IllegalArgumentException ex) {
			String msg = "";
			if (ex.getMessage().equals("several_punishments")) {
				String ps = "";
				// Current mutes are joined with newlines and the last newline is dropped, then
				// they fill %PUNISHMENTS% in the several_punishments text.
				for (Punishment p : ModerationPlus.getInstance().getDatabase().getCurrentPunishments(
						ModerationPlus.getInstance().getDatabase().getUUID(args[0]), Punishment.PunishmentType.MUTE)) {
					ps = ps + p.toString() + "\n";
				}
				ps = ps.substring(0, ps.length() - 1);

				msg = msg + Translator.tr("several_punishments");
				msg = msg.substring(0, msg.length() - 1);
				msg = msg.replaceAll("%PLAYER%", args[0]).replace("%PUNISHMENTS%", ps);
			} else {
				// The exception message is used directly as a translation key.
				msg = tr(ex.getMessage());
			}

			sender.sendMessage(color(msg));
		}
	}

}
