/*
 * Relays a message to staff across the whole proxy. The arguments are joined, prefixed with a rank
 * tag chosen from the sender's permissions, and sent to every online player who holds
 * "ModerationPlus.staffchat". Tab completion offers the names of online players.
 */
package fr.renvebex.moderationplus.commands;

import fr.renvebex.moderationplus.MainClass;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.TabExecutor;

public class StaffChat extends Command implements TabExecutor{

	private MainClass plugin;
	
	public StaffChat(MainClass pl){
		super("StaffChat", "ModerationPlus.staffchat" ,new String[0]);
		this.plugin = pl;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void execute(CommandSender sender, String[] args) {
		if(args.length==0) {
    		// An empty message is refused with a prompt asking for one.
    		sender.sendMessage(new TextComponent(ChatColor.RED + "Veuillez entrez un message"));
    		return;
    	}
    	String msg = "";
    	// Each word gets its own yellow colour code and a trailing space, so "hi all" becomes
    	// yellow "hi " then yellow "all ", with a space left at the end.
    	for(String s : args)
    		msg += ChatColor.YELLOW + s + " ";
    	
    	TextComponent allMsg;
    	// Permissions are tested in the order admin, helper, dev, staff, mod, and the first match
    	// sets the tag. A sender with both admin and mod shows as Admin, and a sender with none of
    	// them shows "[?]".
    	if(sender.hasPermission("ModerationPlus.admin"))
    		allMsg = new TextComponent(ChatColor.DARK_GREEN +"[StaffChat]"+ ChatColor.RED +"[Admin] "+sender.getName()+" : "+msg);
    	else if(sender.hasPermission("ModerationPlus.helper"))
    		allMsg = new TextComponent(ChatColor.DARK_GREEN +"[StaffChat]"+ ChatColor.DARK_AQUA +"[helper] "+sender.getName()+" : "+msg);
    	else if(sender.hasPermission("ModerationPlus.dev"))
    		allMsg = new TextComponent(ChatColor.DARK_GREEN +"[StaffChat]"+ ChatColor.GREEN +"[Dev] "+sender.getName()+" : "+msg);
    	else if(sender.hasPermission("ModerationPlus.staff"))
    		allMsg = new TextComponent(ChatColor.DARK_GREEN +"[StaffChat]"+ ChatColor.DARK_GREEN +"[Staff] "+sender.getName()+" ? "+msg);
    	else if(sender.hasPermission("ModerationPlus.mod"))
    		allMsg = new TextComponent(ChatColor.DARK_GREEN +"[StaffChat]"+ ChatColor.GOLD +"[Moderator] "+sender.getName()+" : "+msg);
    	else
    		allMsg = new TextComponent(ChatColor.DARK_GREEN +"[StaffChat]"+ ChatColor.WHITE +"[?] "+sender.getName()+" : "+msg);
    	
    	
        	// Recipients are filtered by the same permission the command is registered with, so
        	// the sender also receives the message when holding it.
        	for(ProxiedPlayer p : plugin.getProxy().getPlayers()) {
    			if(p.hasPermission("ModerationPlus.staffchat")) {
    				
    	    		p.sendMessage(allMsg);
    			}
        	}
    	
	}

	
	@Override
	public Iterable<String> onTabComplete(CommandSender sender, String[] args) {
		List<String> list = new ArrayList<>();
		if(args.length==0) {
			for(ProxiedPlayer p : plugin.getProxy().getPlayers())
				list.add(p.getName());
			return list;
		}
		
		
		for(ProxiedPlayer p : plugin.getProxy().getPlayers())
			if(p.getName().toLowerCase().startsWith(args[args.length-1].toLowerCase()))
				list.add(p.getName());
		return list;
	}

}
