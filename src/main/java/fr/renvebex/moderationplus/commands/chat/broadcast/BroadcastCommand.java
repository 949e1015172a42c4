/*
 * Base for the broadcast commands. Both constructors prefix the given suffix with "broadcast.", so
 * "mod" becomes "broadcast.mod", and pass the name and any aliases to TranslatableCommand.
 */
package fr.renvebex.moderationplus.commands.chat.broadcast;

import fr.renvebex.moderationplus.commands.TranslatableCommand;

/**
 * 
 * Broadcast Command
 * 
 * broadcast.broadcast
 * 
 * broadcast.admin
 * 
 * broadcast.mod
 * 
 * broadcast.stream
 * 
 * broadcast.youtube
 * 
 */

public abstract class BroadcastCommand extends TranslatableCommand {

	public BroadcastCommand(String name, String permission) {
		super(name, "broadcast." + permission);
	}

	public BroadcastCommand(String name, String permission, String... aliases) {
		super(name, "broadcast." + permission, aliases);
	}

}
