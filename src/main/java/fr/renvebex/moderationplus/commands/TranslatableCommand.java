/*
 * Base class for the plugin's commands. It prefixes each permission with "MdP.", records that node
 * with the commands manager, and gives subclasses translation, coloring and player-name tab
 * completion.
 */
package fr.renvebex.moderationplus.commands;

import fr.renvebex.moderationplus.ModerationPlus;
import fr.renvebex.moderationplus.Translator;
import fr.renvebex.moderationplus.utils.Colorizer;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.TabExecutor;

public abstract class TranslatableCommand extends Command implements TabExecutor {
    public TranslatableCommand(String name, String permission) {
        super(name, "MdP."+permission);
        // This runs during construction, so the plugin instance and its commands manager must
        // already exist when any command is created.
        ModerationPlus.getInstance().getCommandsManager().addPerm("MdP."+permission);
    }
    public TranslatableCommand(String name,String permission, String... aliases) {
        super(name,"MdP."+permission,aliases);
        ModerationPlus.getInstance().getCommandsManager().addPerm("MdP."+permission);
    }

    /**
     * Thin wrappers over Translator and Colorizer, so subclasses can call them unqualified.
     */
    protected static String tr(String key) {
        return Translator.tr(key);
    }

    protected static String tr(String key, String player) {
        return Translator.tr(key, player);
    }

    protected static TextComponent color(String input) {
        return Colorizer.color(input);
    }
    @Override
    public Iterable<String> onTabComplete(CommandSender sender, String[] args) {
    	
    	List<String> list = new ArrayList<String>();
    	// With no arguments, every online player name is offered.
    	if(args.length == 0) {
	    	for(ProxiedPlayer p : ModerationPlus.getInstance().getProxy().getPlayers()) {
	    		
	    		list.add(p.getName());
	    	}
	    	return list;
    	}
    	for(ProxiedPlayer p : ModerationPlus.getInstance().getProxy().getPlayers()) {
    		// Otherwise names are filtered by a case-insensitive prefix of the last argument; "ab"
    		// matches both "Abby" and "ABE".
    		if(p.getName().toLowerCase().startsWith(args[args.length-1].toLowerCase())) list.add(p.getName());
    	}
    	
    	return list;
    }
}
