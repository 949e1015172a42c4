/*
 * Lists a player's bans in one translated message. Active bans fill %CURRENT_BANS% and the whole
 * ban history fills %OTHER_BANS%, one punishment per line, with fixed fallback text when either is
 * empty. It uses the info command's permission node.
 */
package fr.renvebex.moderationplus.commands.ban;

import fr.renvebex.moderationplus.ModerationPlus;
import fr.renvebex.moderationplus.cache.Database;
import fr.renvebex.moderationplus.commands.TranslatableCommand;
import fr.renvebex.moderationplus.utils.Punishment;

import java.util.UUID;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;

public class BanList extends TranslatableCommand {


    public BanList() {
        super("BanList", "info");
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        if(args.length == 0) {
            sender.sendMessage(color(ChatColor.RED+"/banList <player>"));
            return;
        }

        UUID id = ModerationPlus.getInstance().getDatabase().getUUID(args[0]);

        if(id == null) {
            sender.sendMessage(color(tr("player_never_connected",args[0])));
            return;
        }
        Database db = ModerationPlus.getInstance().getDatabase();

        String current = "";
        if(db.isPunished(id, Punishment.PunishmentType.BAN)) {
            for (Punishment pu : db.getCurrentPunishments(db.getUUID(args[0]), Punishment.PunishmentType.BAN)) {
                current += pu.toString() + "\n";
            }
            // Drops the trailing newline left by the loop.
            current = current.substring(0, current.length() - 1);
        } else current = "§rNo current bans";


        String hist = "";
        for(Punishment pu : db.getHistory(db.getUUID(args[0]), Punishment.PunishmentType.BAN)) {
            hist+=pu.toString()+"\n";
        }
        // An empty history gets fallback text; otherwise the last newline is cut.
        if(hist.isEmpty()) hist = "§rNo bans";
        else hist = hist.substring(0,hist.length()-1);
        // The lists are inserted with replace rather than replaceAll, so characters in the
        // punishment text are taken literally.
        sender.sendMessage(color(tr("banlist").replaceAll("%PLAYER%",args[0])
                .replace("%CURRENT_BANS%",current).replace("%OTHER_BANS%",hist)));



    }

}
