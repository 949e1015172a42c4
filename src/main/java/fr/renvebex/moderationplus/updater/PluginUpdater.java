/*
 * Checks once, in the background, whether a newer plugin version has been published. The
 * constructor validates its arguments and starts the thread itself. run then fetches a resource
 * description over HTTP, takes a five-character version from it, compares that with the running
 * version, and logs the result, setting ModerationPlus.hasUpdate when the two differ.
 */
package fr.renvebex.moderationplus.updater;

import fr.renvebex.moderationplus.ModerationPlus;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.md_5.bungee.api.plugin.Plugin;

public class PluginUpdater extends Thread {
	
	private final Plugin plugin;
	private final int id;
	
	/**
	 * Creating an instance begins the check at once; callers must not rely on calling start.
	 */
	public PluginUpdater(Plugin plugin, int resourceID) throws IOException {
		
		if(plugin == null) {
			
			throw new IllegalArgumentException("Plugin cannot be null");
			
		}
		else if(resourceID == 0) {
			
			throw new IllegalArgumentException("Resource ID cannot be null (0)");
			
		}
		this.plugin = plugin;
		this.id = resourceID;
		// super.start is used because this class replaces start with an empty method.
		super.start();
	}
	
	// The thread is already started by the constructor
	public synchronized void start() {}
	
	public void run() {
		
		plugin.getLogger().info("[Updater] Searching for updates.");
		
		try {
			
			URL url = new URL("https://api.inventivetalent.org/spigot/resource-simple/" + id);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.4; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2");
			connection.setRequestMethod("GET");
			InputStream input = connection.getInputStream();
			String check = "";
			int c;
			// Reads one character at a time until the text read so far ends with the version
			// field's opening quote, or the response ends.
			while((c = input.read()) != -1) {
				
				check += (char) c;
				
				if(check.contains("\"version\": \"")) {
					
					break;
					
				}
			}
			String currentVersion = "";
			// Takes exactly the next five characters as the version, so 1.2.3 is compared whole.
			for(int i = 0; i<5; i++) {
				
				currentVersion += (char) input.read();
				
			}
			input.close();
			connection.disconnect();
			
			// Any textual difference counts as an update, not only a higher version.
			if(!currentVersion.equals(plugin.getDescription().getVersion())) {
				
				plugin.getLogger().info("[Updater] A new version is available : " + currentVersion + " ! (Your version is " + plugin.getDescription().getVersion() + ")");
				plugin.getLogger().info("[Updater] Please download here > http://www.spigotmc.org/resources/" + id);
				ModerationPlus.hasUpdate = true;
				
			}
			else {
				
				plugin.getLogger().info("[Updater] Plugin is up-to-date");
				
			}
			
		}
		catch(Exception e) {
			
			// Every failure, network or parsing, is logged here and leaves hasUpdate unchanged.
			plugin.getLogger().warning("[Updater] An error occured");
			e.printStackTrace();
			
		}
		
	}

}
