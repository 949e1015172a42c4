/*
 * Checks bans and sets moderation permissions on the proxy. At high priority on login, it records
 * the connection's UUID and name, then cancels the login of a player with an active BAN. The kick
 * reason holds the time left and the first current ban's reason. After login, the player's MdP.
 * permissions are reset: all are revoked, those from the player's ranks are granted, and holders
 * of MdP.* receive every command permission. MdP.* holders also get an update notice when an
 * update is flagged.
 */
package fr.renvebex.moderationplus.listeners;

import fr.renvebex.moderationplus.ModerationPlus;
import fr.renvebex.moderationplus.Translator;
import fr.renvebex.moderationplus.utils.Colorizer;
import fr.renvebex.moderationplus.utils.Punishment;

import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.event.LoginEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;
import net.md_5.bungee.event.EventPriority;

public class Login implements Listener {

	@EventHandler  (priority = EventPriority.HIGH)
	public void login(LoginEvent e) {
		// The UUID and name pair is stored before the ban check, so banned players are registered
		// too.
		ModerationPlus.getInstance().getDatabase().registerUUID(e.getConnection().getUniqueId(), e.getConnection().getName());
		if(ModerationPlus.getInstance().getDatabase().isPunished(e.getConnection().getUniqueId(), Punishment.PunishmentType.BAN)) {
			e.setCancelled(true);
			// Time left is split as in the chat mute message, and a ban more than 1000 days away
			// reads Permanent.
			long time = ModerationPlus.getInstance().getDatabase().getCurrentPunishments(e.getConnection().getUniqueId(), Punishment.PunishmentType.BAN).get(0).getEnd() - Calendar.getInstance().getTimeInMillis();
			time = time/1000;
			long days = time/86400;
			time-=days*86400;
			long hours = time/3600;
			time -= hours*3600;
			long minutes = time/60;
			time -= minutes*60;
			long seconds = time;
			String timeS = (days>0?days+" Day(s)  ":"")+(hours>0?hours+" Hour(s)  ":"")+(minutes>0?minutes+" Minute(s)  ":"")+(seconds>0?seconds+" Second(s)":"");
			if(days>1000)
				timeS="Permanent";
			String banMessage = Translator.tr("ban_message");
			e.setCancelReason(new BaseComponent[] {Colorizer.color(ChatColor.translateAlternateColorCodes('&',banMessage
					.replaceAll("%TIMELEFT%", timeS)
					.replace("%REASON%", ModerationPlus.getInstance().getDatabase().getCurrentPunishments(e.getConnection().getUniqueId(), Punishment.PunishmentType.BAN).get(0).getReason())))});
		}
	}

	@EventHandler
	public void connect(PostLoginEvent e) {
		Collection<String> perms = new HashSet<>();
		// The loop walks a copy, since setPermission may change the player's own permission
		// collection.
		perms.addAll(e.getPlayer().getPermissions());
		// Every MdP. permission is revoked first, so afterwards only rank permissions and the
		// MdP.* expansion remain.
		for(String perm : perms)
			if(perm.startsWith("MdP."))
				e.getPlayer().setPermission(perm, false);
		for(String perm : ModerationPlus.getInstance().getRanksManager().getPlayerPerms(e.getPlayer().getName()))
			e.getPlayer().setPermission(perm, true);
		if(e.getPlayer().hasPermission("MdP.*")) {
			for(String perm : ModerationPlus.getInstance().getCommandsManager().getAllPermissions())
				e.getPlayer().setPermission(perm, true);
		}

		if(e.getPlayer().hasPermission("MdP.*") && ModerationPlus.hasUpdate) {
			e.getPlayer().sendMessage(Colorizer.color("§4§lModeration+ ➤§c An update is available ! Please download it. There is no support for your current version."));
		}
	}
}
