/*
 * Entry point of a BungeeCord proxy plugin for moderation. On enable it registers the login and
 * chat listeners, makes sure config.yml exists by copying the bundled default, and loads it into
 * the static config. It then either connects to MySQL and creates the tables, or logs an error and
 * stops the proxy. Finally it starts the updater and registers the commands. The public static
 * fields let other classes read the config and the user, ban and mute maps.
 */
package fr.renvebex.moderationplus;

import fr.renvebex.moderationplus.cache.Database;
import fr.renvebex.moderationplus.listeners.Chat;
import fr.renvebex.moderationplus.listeners.Login;
import fr.renvebex.moderationplus.updater.Updater;
import fr.renvebex.moderationplus.utils.Punishment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class MainClass extends Plugin{
	
	
	public PluginManager pm; 
	public static Configuration config;
	public static boolean mutedChat;
	/**
	 * Maps a player name to a UUID, while bans and mutes are keyed by UUID.
	 */
	public static HashMap<String, UUID> userList = new HashMap<>();
	public static HashMap<UUID,Punishment> banList = new HashMap<UUID,Punishment>();
	public static HashMap<UUID,Punishment> muteList = new HashMap<UUID,Punishment>();
	 
	Database db;
	
	public static boolean hasUpdate = false;
	
	public void onEnable() {
		pm = ProxyServer.getInstance().getPluginManager();
		
		pm.registerListener(this, new Login());
		pm.registerListener(this, new Chat());
		
		try {
			File f = new File(this.getDataFolder(),"config.yml");
			 // The folder must exist before the copy, or Files.copy cannot create the file.
			 if(!this.getDataFolder().exists()) this.getDataFolder().mkdir();
			   if(!f.exists()) {
				  // Copying happens only when the file is missing, because Files.copy fails on an
				  // existing target.
				  try (InputStream in = this.getResourceAsStream("config.yml")) {
						Files.copy(in, f.toPath());
					} catch (IOException e) {
						e.printStackTrace();
					}
			   }
			 
			config =  ConfigurationProvider.getProvider(YamlConfiguration.class).load(f);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if (config.getBoolean("MySql.Enable")){
			db = new Database(this,"jdbc:mysql://",config.getString("MySql.Host"),config.getString("MySql.DataBase"),config.getString("MySql.User"),config.getString("MySql.Password"));
			db.connect();
			db.generateTables();
		}
		else if (!config.getBoolean("MySql.Enable")){
			this.getProxy().getLogger().log(Level.SEVERE, "*****************************************************************");
			this.getProxy().getLogger().log(Level.SEVERE, "*** You must enable MySql for Moderation+ to start the server ***");
			this.getProxy().getLogger().log(Level.SEVERE, "*****************************************************************");
			// The stop runs on the scheduler 3 seconds later rather than directly inside onEnable.
			this.getProxy().getScheduler().schedule(this, new Runnable() {
				@Override
				public void run() {
					getProxy().stop();
				}
				
			}, 3, TimeUnit.SECONDS);
		}
		
		try {
			new Updater(this,28442);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		ModerationPlus.getInstance().getCommandsManager().registerCommands();
			
	}
	

	 
	 
		public void onDisable() {
			// db stays null when MySQL is disabled, so this check avoids disconnecting a
			// connection that was never made.
			if (db!=null) db.disconnect();
		}

	
}
