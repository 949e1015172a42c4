/*
 * Reads which commands are switched on from the config's enable_commands section, then builds
 * every command and registers the enabled ones with the proxy's plugin manager. Each command's
 * constructor reports its permission back through addPerm, so the permission list grows as
 * commands are built, whether or not they end up enabled. registerCommands must run before
 * registerCommand is used, because it fills the enabled map.
 */
package fr.renvebex.moderationplus.commands;

import fr.renvebex.moderationplus.ModerationPlus;
import fr.renvebex.moderationplus.commands.ban.Ban;
import fr.renvebex.moderationplus.commands.ban.BanList;
import fr.renvebex.moderationplus.commands.ban.UnBan;
import fr.renvebex.moderationplus.commands.chat.ClearChat;
import fr.renvebex.moderationplus.commands.chat.StaffChat;
import fr.renvebex.moderationplus.commands.chat.broadcast.Admin;
import fr.renvebex.moderationplus.commands.chat.broadcast.Broadcast;
import fr.renvebex.moderationplus.commands.chat.broadcast.Mod;
import fr.renvebex.moderationplus.commands.chat.broadcast.Stream;
import fr.renvebex.moderationplus.commands.chat.broadcast.Youtube;
import fr.renvebex.moderationplus.commands.chat.mute.Mute;
import fr.renvebex.moderationplus.commands.chat.mute.MuteChat;
import fr.renvebex.moderationplus.commands.chat.mute.MuteList;
import fr.renvebex.moderationplus.commands.chat.mute.UnMute;
import fr.renvebex.moderationplus.commands.warn.Warn;
import fr.renvebex.moderationplus.commands.warn.WarnList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.md_5.bungee.api.ProxyServer;

public class CommandsManager {

    /**
     * Lowercased config names mapped to their enable flag; null until registerCommands runs.
     */
    private HashMap<String, Boolean> enabledCommands;
    private ModerationPlus plugin;
    /**
     * Seeded with the mute-chat bypass node, which no command declares itself; it may hold
     * duplicates when two commands share a node.
     */
    private List<String> perms = new ArrayList<String>();
    public CommandsManager(ModerationPlus p) {
    	perms.add("MdP.mutechat.bypass");
    	plugin = p;
    }

    public void registerCommands() {
    	enabledCommands = new HashMap<String, Boolean>();
    	// The map is rebuilt on each call, so entries removed from the config no longer apply.
    	for(String key : plugin.getConfig().getSection("enable_commands").getKeys()) {
    		this.enabledCommands.put(key.toLowerCase(), plugin.getConfig().getBoolean("enable_commands."+key));
    	}
    	
        // Registering commands
        registerCommand(new Ban());
        registerCommand(new Info(plugin));
        registerCommand(new StaffChat());
        registerCommand(new UnBan());
        registerCommand(new BanList());
        registerCommand(new Mute());
        registerCommand(new MuteList());
        registerCommand(new MuteChat());
        registerCommand(new ClearChat());
        registerCommand(new UnMute());
        registerCommand(new Warn());
        registerCommand(new WarnList());
        registerCommand(new Admin());
        registerCommand(new Broadcast());
        registerCommand(new Mod());
        registerCommand(new Stream());
        registerCommand(new Youtube());

    }
    
    public void addPerm(String perm) {
    	perms.add(perm);
    }
    
    /**
     * Returns the live list, so callers see later additions.
     */
    public List<String> getAllPermissions() {
    	return this.perms;
    }
    /**
     * Looks up the lowercased command name and registers the command unless the config sets it
     * false. Names absent from the config count as enabled: a config holding only "ban: false"
     * skips Ban but still registers BanList.
     */
    private void registerCommand(TranslatableCommand cmd) {
    	if(this.enabledCommands.getOrDefault(cmd.getName().toLowerCase(), true)) ProxyServer.getInstance().getPluginManager().registerCommand(plugin, cmd);
    }
}
