/*
 * Shows a player's warn history. The name is resolved to a UUID through the database, and every
 * WARN punishment's text is joined one per line into the translated warnlist template. A tab
 * completer offers the names of players online on the proxy.
 */
package fr.renvebex.moderationplus.commands.warn;

import fr.renvebex.moderationplus.ModerationPlus;
import fr.renvebex.moderationplus.cache.Database;
import fr.renvebex.moderationplus.commands.TranslatableCommand;
import fr.renvebex.moderationplus.utils.Punishment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.TabExecutor;

public class WarnList extends TranslatableCommand implements TabExecutor {

	public WarnList() {
		super("WarnList", "info");
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		if (args.length == 0) {
			sender.sendMessage(color(ChatColor.RED + "/warnList <player>"));
			return;
		}
		UUID id = ModerationPlus.getInstance().getDatabase().getUUID(args[0]);
		if (id == null) {
			sender.sendMessage(color(tr("player_never_connected", args[0])));
			return;
		}

		Database db = ModerationPlus.getInstance().getDatabase();
		String hist = "";
		for (Punishment pu : db.getHistory(db.getUUID(args[0]), Punishment.PunishmentType.WARN)) {
			hist += pu.toString() + "\n";
		}
		// Each entry ends with a newline, so the last one is trimmed. With no warns, a fixed text
		// stands in for the list.
		if (hist.isEmpty())
			hist = "§rNo warns";
		else
			hist = hist.substring(0, hist.length() - 1);
		sender.sendMessage(color(tr("warnlist").replaceAll("%PLAYER%", args[0])
				.replace("%WARNS%", hist)));

	}

	@Override
	public Iterable<String> onTabComplete(CommandSender sender, String[] args) {
		List<String> list = new ArrayList<String>();
		// With no arguments, every online name is offered.
		if (args.length == 0) {
			for (ProxiedPlayer p : ModerationPlus.getInstance().getProxy().getPlayers()) {
				list.add(p.getName());
			}
			return list;
		}
		// Otherwise names are matched against the last argument by prefix, ignoring case, so "st"
		// matches "Steve".
		for (ProxiedPlayer p : ModerationPlus.getInstance().getProxy().getPlayers()) {
			if (p.getName().toLowerCase().startsWith(args[args.length - 1].toLowerCase()))
				list.add(p.getName());
		}
		return list;
	}
}
