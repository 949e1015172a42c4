/*
 * Filters chat from players on the proxy. Plain messages are blocked while the whole chat is
 * muted, unless the sender has the bypass permission. Messages and listed commands from a player
 * with an active MUTE punishment are cancelled. The player is told the time left and the reason,
 * both taken from the first current mute.
 */
package fr.renvebex.moderationplus.listeners;

import fr.renvebex.moderationplus.ModerationPlus;
import fr.renvebex.moderationplus.Translator;
import fr.renvebex.moderationplus.utils.Colorizer;
import fr.renvebex.moderationplus.utils.Punishment;

import java.util.Calendar;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class Chat implements Listener {
	@EventHandler
	public void chat(ChatEvent e) {
		if(!(e.getSender() instanceof ProxiedPlayer))
			return;
		ProxiedPlayer p = (ProxiedPlayer)e.getSender();
		// A command is only checked when it starts with one of the configured muted command
		// prefixes; all other commands pass untouched.
		if(e.isCommand()) {
			boolean otherCmd = true;
			for(String cmd : ModerationPlus.getInstance().getMutedCommands()) {
				if(e.getMessage().startsWith(cmd))
					otherCmd = false;
			}
			if(otherCmd)
				return;
		}

		if(ModerationPlus.getInstance().isMutedChat() && !e.isCommand() && !p.hasPermission("MdP.mutechat.bypass")) {
			p.sendMessage(Colorizer.color(Translator.tr("chat_muted")));
			e.setCancelled(true);
			return;
		}

		if(ModerationPlus.getInstance().getDatabase().isPunished(p.getUniqueId(), Punishment.PunishmentType.MUTE)) {
			e.setCancelled(true);
			// Remaining milliseconds are split into days, hours, minutes and seconds, and zero
			// parts are left out. For example, 90061000 ms gives 1 Day(s) 1 Hour(s) 1 Minute(s) 1
			// Second(s).
			long time = ModerationPlus.getInstance().getDatabase().getCurrentPunishments(p.getUniqueId(), Punishment.PunishmentType.MUTE).get(0).getEnd() - Calendar.getInstance().getTimeInMillis();
			time = time/1000;
			long days = time/86400;
			time-=days*86400;
			long hours = time/3600;
			time -= hours*3600;
			long minutes = time/60;
			time -= minutes*60;
			long seconds = time;
			String timeS = (days>0?days+" Day(s)  ":"")+(hours>0?hours+" Hour(s)  ":"")+(minutes>0?minutes+" Minute(s)  ":"")+(seconds>0?seconds+" Second(s)":"");
			// Mutes ending more than 1000 days away are shown as Permanent.
			if(days>1000)
				timeS="Permanent";
			String muteMessage = Translator.tr("mute_message");
			p.sendMessage(Colorizer.color(ChatColor.translateAlternateColorCodes('&',muteMessage
					.replaceAll("%TIMELEFT%", timeS)
					.replace("%REASON%", ModerationPlus.getInstance().getDatabase().getCurrentPunishments(p.getUniqueId(), Punishment.PunishmentType.MUTE).get(0).getReason()))));
		}
	}

}
