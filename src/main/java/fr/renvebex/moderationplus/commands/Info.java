/*
 * Shows a player's punishment summary. It resolves the name to a UUID, then builds three chat
 * lines counting bans, mutes and warns. Each line shares one hover text and has a click action
 * that runs the matching list command for that player. The ban and mute lines switch to another
 * template while the player is currently punished, which adds the count of active punishments.
 */
package fr.renvebex.moderationplus.commands;

import fr.renvebex.moderationplus.ModerationPlus;
import fr.renvebex.moderationplus.cache.Database;
import fr.renvebex.moderationplus.utils.Punishment;

import java.util.UUID;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;

public class Info extends TranslatableCommand {

    public Info(ModerationPlus pl) {
        super("Info", "info","History","Inf","Infos");
    }

    public void execute(CommandSender sender, String[] args) {
        if(args.length == 0) {
            sender.sendMessage(color(ChatColor.RED + "/info <player>"));
            return;
        }
        Database db = ModerationPlus.getInstance().getDatabase();
        // Unknown names stop here, so the later lookups can rely on a UUID.
        if(db.getUUID(args[0]) == null) {
            sender.sendMessage(color(tr("player_never_connected",args[0])));
            return;
        }
        UUID id = db.getUUID(args[0]);
        BaseComponent[] hoverTexts = {color(tr("info_command.hover",args[0]))};
        HoverEvent he = new HoverEvent(HoverEvent.Action.SHOW_TEXT,hoverTexts);
        ClickEvent ceBans = new ClickEvent(ClickEvent.Action.RUN_COMMAND,"/BanList "+args[0]);
        ClickEvent ceMute = new ClickEvent(ClickEvent.Action.RUN_COMMAND,"/MuteList "+args[0]);
        ClickEvent ceWarn = new ClickEvent(ClickEvent.Action.RUN_COMMAND,"/WarnList "+args[0]);
        
        // Chooses the banned or not-banned template, fills %CURRENT_BANS% only in the first, then
        // fills %BANS% with the full ban history size in either one. For example, two active bans
        // out of five give 2 and 5.
        BaseComponent nbreBans = color((db.isPunished(db.getUUID(args[0]), Punishment.PunishmentType.BAN)
                ? tr("info_command.bans_number_banned",args[0]).replaceAll("%CURRENT_BANS%",db.getCurrentPunishments(id, Punishment.PunishmentType.BAN).size()+"")
                : tr("info_command.bans_number_not_banned",args[0])).replaceAll("%BANS%",db.getHistory(id, Punishment.PunishmentType.BAN).size()+""));
        nbreBans.setHoverEvent(he);
        nbreBans.setClickEvent(ceBans);
        
        // Follows the same pattern as the ban line, using the mute templates and counts.
        BaseComponent nbreMute = color((db.isPunished(db.getUUID(args[0]), Punishment.PunishmentType.MUTE)
                ? tr("info_command.mutes_number_muted",args[0]).replaceAll("%CURRENT_MUTES%",db.getCurrentPunishments(id, Punishment.PunishmentType.MUTE).size()+"")
                : tr("info_command.mutes_number_not_muted",args[0])).replaceAll("%MUTES%",db.getHistory(id, Punishment.PunishmentType.MUTE).size()+""));
        nbreMute.setHoverEvent(he);
        nbreMute.setClickEvent(ceMute);
        // Warns have no active state, so only the history count is shown.
        BaseComponent nbreWarn = color(tr("info_command.warns_number", args[0]).replaceAll("%WARNS%",db.getHistory(id, Punishment.PunishmentType.WARN).size()+""));
        nbreWarn.setHoverEvent(he);
        nbreWarn.setClickEvent(ceWarn);

        // The header and footer wrap the three clickable lines in this order.
        sender.sendMessage(color(tr("info_command.start").replaceAll("%PLAYER%",args[0])));
        sender.sendMessage(nbreBans);
        sender.sendMessage(nbreMute);
        sender.sendMessage(nbreWarn);
        sender.sendMessage(color(tr("info_command.end")));

    }

}
