/*
 * Mutes a player by name through the database and confirms the remaining duration to the sender.
 * Arguments are either "player def reason..." or "player amount unit reason...". Either form turns
 * into an end time of now plus Time.getDateInMillis, which punishPlayer stores with the reason and
 * the sender's name. The confirmation then splits the time left into days, hours, minutes and
 * seconds.
 */
package fr.renvebex.moderationplus.commands.chat.mute;

import fr.renvebex.moderationplus.ModerationPlus;
import fr.renvebex.moderationplus.commands.TranslatableCommand;
import fr.renvebex.moderationplus.utils.Punishment;
import fr.renvebex.moderationplus.utils.Time;

import java.util.Calendar;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;

/**
 * 
 * Mute Command
 * 
 */

public class Mute extends TranslatableCommand {

	public Mute() {
		super("Mute", "mute");
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		String reason = new String();

		long tempMute = 0;
		// The def form is chosen when the second word is "def". The reason then starts at index 2,
		// and at least one reason word is required.
		if ((args.length > 1) && (args[1].equalsIgnoreCase("def"))) {
			if (args.length < 3) {
				sender.sendMessage(color(ChatColor.RED + "/mute def <reason>"));
				return;
			}
			tempMute = Time.getDateInMillis(1L, "def") + Calendar.getInstance().getTimeInMillis();
			for (int i = 2; i < args.length; i++)
				reason = reason + " " + args[i];
		} else {
			if (args.length < 4) {
				sender.sendMessage(color(ChatColor.RED + "/mute <Player> <duration> [m|h|d|def] <reason>"));
				return;
			}
			try {
				Integer.parseInt(args[1]);
			} catch (NumberFormatException e) {
				sender.sendMessage(color(ChatColor.RED + "/mute <Player> <duration> [m|h|d|def] <reason>"));
				return;
			}

			// The unit must be m, h, d or def, case-insensitively, and the amount must parse as an
			// integer above zero. Otherwise the sender only gets a message.
			if ((!args[2].equalsIgnoreCase("m")) && (!args[2].equalsIgnoreCase("h")) && (!args[2].equalsIgnoreCase("d"))
					&& (!args[2].equalsIgnoreCase("def"))) {
				sender.sendMessage(color(ChatColor.RED + "/mute <Player> <duration> [m|h|d|def] <reason>"));
				return;
			}
			if (Integer.parseInt(args[1]) <= 0) {
				sender.sendMessage(color(tr("reason_not_valid")));
				return;
			}
			tempMute = Time.getDateInMillis(Integer.parseInt(args[1]), args[2])
					+ Calendar.getInstance().getTimeInMillis();
			// The reason keeps a leading space, because each word is added after one.
			for (int i = 3; i < args.length; i++) {
				reason = reason + " " + args[i];
			}
		}
		// A false result from punishPlayer is reported as a player who never connected, and
		// nothing is confirmed.
		if (!(ModerationPlus.getInstance().getDatabase().punishPlayer(args[0], tempMute, reason, sender.getName(),
				Punishment.PunishmentType.MUTE))) {
			sender.sendMessage(color(tr("player_never_connected", args[0])));
			return;
		}

		// Time left in seconds is split by division and subtraction. For example, 90061 gives 1
		// day with 3661 left, then 1 hour with 61 left, then 1 minute and 1 second.
		long time = (tempMute - Calendar.getInstance().getTimeInMillis()) / 1000;
		long days = time / 86400;
		time -= days * 86400;
		long hours = time / 3600;
		time -= hours * 3600;
		long minutes = time / 60;
		time -= minutes * 60;
		long seconds = time;

		// Zero parts are left out, so an all-zero split gives an empty duration text.
		String timeS = (days > 0 ? days + " Day(s)  " : "") + (hours > 0 ? hours + " Hour(s)  " : "")
				+ (minutes > 0 ? minutes + " Minute(s)  " : "") + (seconds > 0 ? seconds + " Second(s)" : "");
		// Anything over 1000 days is shown as Permanent instead of the split.
		if (days > 1000) {
			timeS = "Permanent";
		}
		String confirm = tr("confirm_mute_message");
		sender.sendMessage(
				color(confirm.replaceAll("%PLAYER%", args[0]).replaceAll("%DURATION%", timeS).replace("%REASON%", reason).replaceAll("&", "§")));
	}

}
