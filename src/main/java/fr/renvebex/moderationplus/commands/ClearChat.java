/*
 * Pushes old chat out of view for everyone on the sender's backend server by sending each of them
 * 100 blank lines, then a banner saying a moderator cleared it. Only player senders are handled; a
 * console call returns with no output.
 */
package fr.renvebex.moderationplus.commands;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class ClearChat extends Command{

	public ClearChat(){
		super("ClearChat", "ModerationPlus.ClearChat" ,new String[0]);

	}

	@SuppressWarnings("deprecation")
	@Override
	public void execute(CommandSender sender, String[] args) {
		if (!(sender instanceof ProxiedPlayer))
            return;
		ProxiedPlayer pr = (ProxiedPlayer) sender;
		BaseComponent msg = new TextComponent("");
		
		// Only the sender's current server is cleared, not every server on the proxy.
		for(ProxiedPlayer p : pr.getServer().getInfo().getPlayers() ) {
			
			
			// The one empty component is sent again and again; 100 lines is the amount used to
			// scroll earlier messages off the screen.
			for(int i=0; i < 100; i++) {
				p.sendMessage(msg);
			}
			p.sendMessage(new TextComponent(ChatColor.DARK_AQUA+ "  ***************************************************"));
			p.sendMessage(new TextComponent(ChatColor.DARK_AQUA + "  *** " +  ChatColor.GOLD + "--Chat has been " +ChatColor.BOLD + "cleared"+ ChatColor.GOLD + " by a moderator--" + ChatColor.DARK_AQUA + " ***"));
			p.sendMessage(new TextComponent(ChatColor.DARK_AQUA+ "  ***************************************************"));
			p.sendMessage(msg);
		}
	}
}
