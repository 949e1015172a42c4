/*
 * Shows a player's mutes. The name is resolved to a UUID, and unknown names get
 * player_never_connected. Current mutes and mute history are each joined as newline-separated
 * Punishment strings into the translated mutelist text, and empty sections fall back to fixed
 * texts.
 */
package fr.renvebex.moderationplus.commands.chat.mute;

import fr.renvebex.moderationplus.ModerationPlus;
import fr.renvebex.moderationplus.cache.Database;
import fr.renvebex.moderationplus.commands.TranslatableCommand;
import fr.renvebex.moderationplus.utils.Punishment;

import java.util.UUID;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;

/**
 * 
 * MuteList Command
 * 
 */

public class MuteList extends TranslatableCommand {

	public MuteList() {
		super("MuteList", "info");
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		if (args.length == 0) {
			sender.sendMessage(color(ChatColor.RED + "/muteList <player>"));
			return;
		}

		UUID id = ModerationPlus.getInstance().getDatabase().getUUID(args[0]);
		if (id == null) {
			sender.sendMessage(color(tr("player_never_connected", args[0])));
			return;
		}

		Database db = ModerationPlus.getInstance().getDatabase();

		String current = "";

		if (db.isPunished(id, Punishment.PunishmentType.MUTE)) {
			for (Punishment pu : db.getCurrentPunishments(db.getUUID(args[0]), Punishment.PunishmentType.MUTE)) {
				current = current + pu.toString() + "\n";
			}
			// Removes the final newline. This assumes at least one current mute is returned
			// whenever isPunished is true.
			current = current.substring(0, current.length() - 1);
		} else {
			current = "§rNo current mutes";
		}

		String hist = "";

		for (Punishment pu : db.getHistory(db.getUUID(args[0]), Punishment.PunishmentType.MUTE)) {
			hist = hist + pu.toString() + "\n";
		}
		// History is checked for emptiness before trimming, so a player with no past mutes gets
		// the fallback text.
		if (hist.isEmpty()) {
			hist = "§rNo mutes";
		} else {
			hist = hist.substring(0, hist.length() - 1);
		}

		sender.sendMessage(color(tr("mutelist").replaceAll("%PLAYER%", args[0]).replace("%CURRENT_MUTES%", current)
				.replace("%OTHER_MUTES%", hist)));
	}

}
