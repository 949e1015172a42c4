/*
 * Checks a remote web API on a background thread for the published version of a resource and logs
 * a download notice when it differs from the running plugin's version. The constructor validates
 * its arguments and starts the thread itself. run() streams the response up to the version key,
 * reads the value after it, and on a mismatch sets the shared MainClass.hasUpdate flag.
 */
package fr.renvebex.moderationplus.updater;

import fr.renvebex.moderationplus.MainClass;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Level;

import net.md_5.bungee.api.plugin.Plugin;

public class Updater extends Thread{
		
	private final Plugin plugin;
	private final int id;
	
	public Updater(Plugin plugin, int resourceID) throws IOException{
		
		if (plugin == null)
        {
            throw new IllegalArgumentException("Plugin cannot be null");
        }
		
		if (resourceID == 0)
        {
            throw new IllegalArgumentException("Resource ID cannot be null (0)");
        }
		
		this.plugin = plugin;
		this.id = resourceID;
		
		// The thread starts itself once; later calls to start() do nothing
				super.start();	
	}
	
	/**
	 * Without this empty override, a second start() would throw IllegalThreadStateException.
	 */
	@Override
	public synchronized void start(){
		
	}
	
	@SuppressWarnings("deprecation")
	public void run()
	{
		plugin.getLogger().info("[Updater] Searching for updates.");
		try {
			URL url = new URL("https://api.inventivetalent.org/spigot/resource-simple/"+this.id);
			URLConnection con = url.openConnection();
			InputStream input = con.getInputStream();
			String check = "";
	
			int c;
			// Bytes are cast straight to char; if the key never appears, the loop ends at end of
			// stream.
			while((c = input.read()) != -1){
				check+=(char)c;
				if(check.contains("\"version\": \"")){
					break;
				}
			}
			
			// The version string is read as the next five characters
			String currentVersion = "";
			for(int i = 0; i<5; i++){
					
					currentVersion+=(char)input.read();
				
				}
			input.close();
			// Any difference counts, so an older remote version also triggers the notice.
			if(!currentVersion.equals(plugin.getDescription().getVersion())){
				
				plugin.getLogger().info("[Updater] A new version is available : "+currentVersion+" ! (Your version is "+plugin.getDescription().getVersion()+")");
				plugin.getLogger().info("[Updater] Please download here on http://www.spigotmc.org/resources/" +this.id);
				MainClass.hasUpdate = true;
			}

		} catch (Exception e) {
			plugin.getLogger().log(Level.WARNING, "[Updater] Error ! Cannot search a new version for Moderation+.");
		
		}
	}
}
