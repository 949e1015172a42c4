/*
 * Lifts a ban by player name, optionally for one ban id. The database either lifts the ban or
 * throws an IllegalArgumentException whose message is a translation key, and the handler turns
 * that key into the reply.
 */
package fr.renvebex.moderationplus.commands.ban;

import fr.renvebex.moderationplus.ModerationPlus;
import fr.renvebex.moderationplus.Translator;
import fr.renvebex.moderationplus.commands.TranslatableCommand;
import fr.renvebex.moderationplus.utils.Punishment;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;

public class UnBan extends TranslatableCommand {

	public UnBan() {
		super("UnBan","unban");
	}

	@Override
	public void  execute(CommandSender sender,String[] args) {
		if(args.length < 1) {
			sender.sendMessage(color(ChatColor.RED + "/unban <Player> [id]"));
			return;
		}
		// The id is checked before the database call, so a malformed id gets the invalid_id text
		// instead of reaching the handler below.
		if(args.length > 1) {
			try{
				Long.valueOf(args[1]);
			} catch(NumberFormatException e) {
				sender.sendMessage(color(tr("invalid_id")));
				return;
			}
		}
		try {
			boolean unbanned = false;

			// Without an id the database chooses which ban to lift; with one it targets that ban.
			if(args.length == 1) unbanned = ModerationPlus.getInstance().getDatabase().forgivePlayer(args[0], Punishment.PunishmentType.BAN);
			else unbanned = ModerationPlus.getInstance().getDatabase().forgivePlayer(args[0], Punishment.PunishmentType.BAN, Long.valueOf(args[1]));

	        if(unbanned) sender.sendMessage(color(tr("player_unbanned").replaceAll("%PLAYER%", args[0])));
	        else sender.sendMessage(color(tr("player_not_banned").replaceAll("%PLAYER%", args[0])));
		} catch(IllegalArgumentException ex) {
			String msg = "";
			// For this key, %PUNISHMENTS% is filled with every active ban of the player, one per
			// line.
			if (ex.getMessage().equals("several_punishments")) {
        		String ps = "";
        		for(Punishment p : ModerationPlus.getInstance().getDatabase().getCurrentPunishments(ModerationPlus.getInstance().getDatabase().getUUID(args[0]), Punishment.PunishmentType.BAN)) {
        			ps+=p.toString()+"\n";
        		}
        		ps=ps.substring(0, ps.length()-1);
        		msg += Translator.tr("several_punishments");
                // The last character of the translated template is cut before the placeholders are
                // filled.
                msg = msg.substring(0, msg.length()-1);
                msg = msg.replaceAll("%PLAYER%", args[0]).replace("%PUNISHMENTS%", ps);
            }
        	else msg = tr(ex.getMessage());
			sender.sendMessage(color(msg));
		} 
	}
}
