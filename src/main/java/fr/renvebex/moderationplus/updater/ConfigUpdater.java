/*
 * Adds default message entries to the plugin's per-language YAML message files and never
 * overwrites entries that already exist. The constructor loads every Messages_<lang>.yml file from
 * the plugin's data folder into messagesFiles, then fills news with the default text for each
 * language through put. updateAll then walks the loaded languages, and update copies in only the
 * keys a file lacks, writing the file back only when something was added. The constructor must
 * therefore finish before updateAll is called. A language changes only when it has both a loaded
 * file and defaults.
 */
package fr.renvebex.moderationplus.updater;

import fr.renvebex.moderationplus.ModerationPlus;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class ConfigUpdater {
	
	/**
	 * Default messages keyed by language code, then by message path; LinkedHashMap keeps the order
	 * in which put declared the keys, so missing keys are appended to a file in that order.
	 */
	private HashMap<String, LinkedHashMap<String, String>> news = new HashMap<>();
	
	/**
	 * Loaded message files keyed by the language code taken from their file name; update later
	 * saves each one back under the same derived name.
	 */
	private HashMap<String, Configuration> messagesFiles = new HashMap<>();
		
	public ConfigUpdater() {
		
		for(File file : ModerationPlus.getInstance().getDataFolder().listFiles()) {
			
			// Only plain files whose whole name is Messages_ followed by at least one character
			// and .yml qualify, so Messages_.yml and Messages_en.yaml are skipped.
			if(file.isFile() && file.getName().matches("^Messages_.+\\.yml$")) {
				
				try {
					
					// Strips the prefix and then the extension, so Messages_en.yml gives en and
					// Messages_fr.yml gives fr.
					String lang = file.getName().replaceAll("^Messages_", "");
					lang = lang.replaceAll(".yml$", "");
					
					messagesFiles.put(lang, ConfigurationProvider.getProvider(YamlConfiguration.class).load(file));
					
				} catch (IOException e) {
					// A file that fails to load is left out of messagesFiles, so updateAll never
					// touches it.
					e.printStackTrace();
				}
				
			}
			
		}
		
		//English
		put("en", "chat_muted", "&4Chat is muted !");
		// Values are stored verbatim: & colour codes and %NAME% placeholders are not processed
		// here.
		put("en", "reason_not_valid", "&4This reason is not valid");
		put("en", "player_never_connected", "&4Player has never connected to the server");
		put("en", "player_not_banned","&cPlayer not banned");
		put("en", "player_unbanned", "&ePlayer %PLAYER% unbanned");
		put("en", "player_not_muted","&cPlayer not muted");
		put("en", "player_unmuted", "&ePlayer %PLAYER% unmuted");
		// The empty middle argument turns into a blank line, because put joins the parts with
		// newlines.
		put("en", "several_punishments", "&cThere are several punishments, please give id of the good punishment :","","%PUNISHMENTS% ");
		put("en", "invalid_id", "&cInvalid id");
		
		put("en", "broadcast", "&1[&6&lBROADCAST&1] &c%PLAYER% &8➤ &b%MESSAGE%");
		put("en", "admin_broadcast", "&1[&4&lADMINISTRATION&1] &c%PLAYER% &8➤ &b%MESSAGE%");
		put("en", "mod_broadcast", "&1[&b&lMODERATION&1] &1%PLAYER% &8➤ &c&l%MESSAGE%");
		put("en", "stream_broadcast", "&1[&rStream&1] &7%PLAYER% &8➤ &b%MESSAGE%");
		put("en", "youtube_broadcast", "&1[&rYou&cTube&1] &c%PLAYER% &8➤ &b%MESSAGE%");
		
		// A dotted key is a path in the BungeeCord configuration, so set places ban_not_forgiven
		// inside a punishment_format section and contains checks the same nested path.
		put("en", "punishment_format.ban_not_forgiven", "&4»&c%ID% &9%DATE% &7banned by &b%PUNISHER% &7 Duration : &e%DURATION%", "    &7Reason : &b%REASON%");
		put("en", "punishment_format.ban_forgiven", "&4»&c%ID% &9%DATE% &7banned by &b%PUNISHER% &7 Duration : &e%DURATION% &aForgiven", "    &7Reason : &b%REASON%");
		put("en", "punishment_format.mute_not_forgiven", "&4»&c%ID% &9%DATE% &7muted by &b%PUNISHER% &7 Duration : &e%DURATION%", "    &7Reason : &b%REASON%");
		put("en", "punishment_format.mute_forgiven", "&4»&c%ID% &9%DATE% &7muted by &b%PUNISHER% &7 Duration : &e%DURATION% &aForgiven", "    &7Reason : &b%REASON%");
		put("en", "punishment_format.warn", "&4»&c%ID% &9%DATE% &7warned by &b%PUNISHER% &7", "    &7Reason : &b%REASON%");
				
		put("en", "confirm_ban_message", "&7Player %PLAYER% has been banned","&7Duration : &b%DURATION%","&7Reason : &b%REASON%");
		put("en", "ban_message","&c You are banned from this server","&4Time left : &6%TIMELEFT%","&4Reason : &6%REASON%");
		put("en", "banlist","&7&m---------------&7 %PLAYER%'s bans history &7&m---------------","&6Current ban(s) : ","%CURRENT_BANS%","","&6History : ","%OTHER_BANS%","","&7&m----------------------------------------------------");
		
		put("en", "confirm_mute_message","&7Player %PLAYER% has been muted","&7Duration : &b%DURATION%","&7Reason : &b%REASON%");
		put("en", "mute_message","&6&m-----------------------------------------------",""," &4\u27A4 &cYou are muted","  &4Reason : &6%REASON%","  &4Time left : &6 %TIMELEFT%","","&6&m-----------------------------------------------");
		put("en", "mutelist","&7&m---------------&7 %PLAYER%'s mutes history &7&m---------------","&6Current mute(s) : ","%CURRENT_MUTES%","","&6History : ","%OTHER_MUTES%","","&7&m-----------------------------------------------------");
		
		put("en", "confirm_warn_message","&7Player %PLAYER% has been warned","&7Reason : &b%REASON%");
		put("en", "warn_message","&6&m-----------------------------------------------",""," &4\u27A4 &cYou've been warned by a moderator","  &4Reason : &6%REASON%","","&6&m-----------------------------------------------");
		put("en", "warnlist","&7&m---------------&7 %PLAYER%'s warns history &7&m---------------","","%WARNS%","","&7&m-----------------------------------------------------");	
		
		put("en", "mute_chat","&6&m-----------------------------------------------",""," &4\u27A4 &cChat has been &4&lmuted &cby a moderator","","&6&m-----------------------------------------------");
		put("en", "unmute_chat","&6&m-----------------------------------------------",""," &4\u27A4 &cChat has been &4&lunmuted &cby a moderator","","&6&m-----------------------------------------------");
		put("en", "clear_chat","&6&m-----------------------------------------------",""," &4\u27A4 &cChat has been &4&lcleared &cby a moderator","","&6&m-----------------------------------------------");

		put("en", "info_command.hover", "&8Click for more informations");
		put("en", "info_command.start", "&7&m----------------------&c %PLAYER% &7&m----------------------");
		put("en", "info_command.bans_number_not_banned", "&4Ban(s) : %BANS%");
		put("en", "info_command.bans_number_banned", "&4Ban(s) : %BANS% + currently %CURRENT_BANS%");
		put("en", "info_command.mutes_number_not_muted", "&4Mute(s) : %MUTES%");
		put("en", "info_command.mutes_number_muted", "&4Mute(s) : %MUTES% + currently %CURRENT_MUTES%");
		put("en", "info_command.warns_number", "&4Warns(s) : %WARNS%");
		put("en", "info_command.end", "&7&m----------------------------------------------------");
		
		//Français
				put("fr", "chat_muted", "&4Le chat est fermé !");
				// These defaults go only into the fr map, so they reach only Messages_fr.yml; the
				// key sets of the two languages are not identical, and each file receives just its
				// own language's keys.
				put("fr", "reason_not_valid", "&4Merci de saisir une raison valide");
				put("fr", "player_never_connected", "&4Ce joueur ne s'est jamais connecté au serveur");
				put("fr", "player_not_banned","&cJoueur non banni");
				put("fr", "player_unbanned", "&eLe joueur %PLAYER% a été débanni");
				put("fr", "player_not_muted","&cCe joueur n'est pas bailloné");
				put("fr", "several_punishments", "&cCe joueur a plusieurs sanctions, veuillez indiquer l'identifiant de la sanction à annuler :","","%PUNISHMENTS% ");
				put("fr", "invalid_id", "&cIdentifiant invalide");
				put("fr", "staffchat_format", "&2[StaffChat] %PREFIX% %PLAYER% : &e%MESSAGE%");
				
				put("fr", "broadcast", "&1[&6&lBROADCAST&1] &c%PLAYER% &8➤ &b%MESSAGE%");
				put("fr", "admin_broadcast", "&1[&4&lADMINISTRATION&1] &c%PLAYER% &8➤ &b%MESSAGE%");
				put("fr", "mod_broadcast", "&1[&b&lMODERATION&1] &1%PLAYER% &8➤ &c&l%MESSAGE%");
				put("fr", "stream_broadcast", "&1[&rStream&1] &7%PLAYER% &8➤ &b%MESSAGE%");
				put("fr", "youtube_broadcast", "&1[&rYou&cTube&1] &c%PLAYER% &8➤ &b%MESSAGE%");
				
				put("fr", "punishment_format.ban_not_forgiven", "&4»&c%ID% &9%DATE% &7banni par &b%PUNISHER% &7 Durée : &e%DURATION%", "    &7Raison : &b%REASON%");
				put("fr", "punishment_format.ban_forgiven", "&2»&a%ID% &9%DATE% &7banni par &b%PUNISHER% &7 Durée : &e%DURATION% &aPardonné", "    &7Raison : &b%REASON%");
				put("fr", "punishment_format.mute_not_forgiven", "&4»&c%ID% &9%DATE% &7bailloné par &b%PUNISHER% &7 Durée : &e%DURATION%", "    &7Raison : &b%REASON%");
				put("fr", "punishment_format.mute_forgiven", "&2»&a%ID% &9%DATE% &7bailloné par &b%PUNISHER% &7 Durée : &e%DURATION% &aPardonné", "    &7Raison : &b%REASON%");
				put("fr", "punishment_format.warn", "&4»&c%ID% &9%DATE% &7averti par &b%PUNISHER% &7", "    &7Raison : &b%REASON%");
				
				put("fr", "confirm_ban_message", "&7Le joueur %PLAYER% a été banni","&7Durée : &b%DURATION%","&7Raison : &b%REASON%");
				put("fr", "ban_message","&c Vous êtes banni de ce serveur","&4Temps restant : &6%TIMELEFT%","&4Raison : &6%REASON%");
				put("fr", "banlist","&7&m-------&7 Historique des bans de %PLAYER% &7&m------","&6Banissement(s) actuel(s) : ","%CURRENT_BANS%","","&6Historique : ","%OTHER_BANS%","","&7&m----------------------------------------------------");
				
				put("fr", "confirm_mute_message","&7Le joueur %PLAYER% a été bailloné","&7Durée : &b%DURATION%","&7Raison : &b%REASON%");
				put("fr", "mute_message","&6&m-----------------------------------------------",""," &4\u27A4 &cVotre droit de parole vous a été retiré","  &4Raison : &6%REASON%","  &4Temps restant : &6 %TIMELEFT%","","&6&m-----------------------------------------------");
				put("fr", "mutelist","&7&m-------&7 Historique des mutes de %PLAYER% &7&m------","&6Baillonement(s) actuel(s) : ","%CURRENT_MUTES%","","&6Historique : ","%OTHER_MUTES%","","&7&m-----------------------------------------------------");
				
				put("fr", "confirm_warn_message","&7Le joueur %PLAYER% a été averti","&7Raison : &b%REASON%");
				put("fr", "warn_message","&6&m-----------------------------------------------",""," &4\u27A4 &cVous avez été averti par un modérateur","  &4Raison : &6%REASON%","","&6&m-----------------------------------------------");
				put("fr", "warnlist","&7&m--&7 Historique des avertissements de %PLAYER% &7&m--","","%WARNS%","","&7&m-----------------------------------------------------");	
				
				put("fr", "mute_chat","&6&m--------------------------------------------------",""," &4\u27A4 &cLe chat a été &4&lbailloné &cpar un modérateur","","&6&m--------------------------------------------------");
				put("fr", "unmute_chat","&6&m----------------------------------------------------",""," &4\u27A4 &cLe chat a été &4&ldé-bailloné &cpar un modérateur","","&6&m----------------------------------------------------");
				put("fr", "clear_chat","&6&m----------------------------------------------------",""," &4\u27A4 &cLe chat a été &4&lsupprimé &cpar un modérateur","","&6&m----------------------------------------------------");
				
				put("fr", "info_command.hover", "&8Cliquez pour plus d'informations");
				put("fr", "info_command.start", "&7&m----------------------&c %PLAYER% &7&m----------------------");
				put("fr", "info_command.bans_number_not_banned", "&4Ban(s) : %BANS%");
				put("fr", "info_command.bans_number_banned", "&4Ban(s) : %BANS% + actuellement %CURRENT_BANS%");
				put("fr", "info_command.mutes_number_not_muted", "&4Mute(s) : %MUTES%");
				put("fr", "info_command.mutes_number_muted", "&4Mute(s) : %MUTES% + actuellement %CURRENT_MUTES%");
				put("fr", "info_command.warns_number", "&4Avertissement(s) : %WARNS%");
				put("fr", "info_command.end", "&7&m----------------------------------------------------");
		
	}
	
	/**
	 * Records one default message, creating the language's map on its first use; the varargs
	 * become a multi-line value.
	 */
	private void put(String lang, String key, String...values) {
		
		if(!news.containsKey(lang)) {
			
			news.put(lang, new LinkedHashMap<String, String>());
			
		}
		
		// One argument yields that string unchanged; three arguments such as "a", "", "b" yield
		// "a\n\nb".
		String value = String.join("\n", values);
		
		// Putting the same key again replaces the value but keeps the key's first position in the
		// LinkedHashMap.
		news.get(lang).put(key, value);
		
	}
	
	/**
	 * Only languages that have a loaded file are visited, so defaults for a language with no
	 * Messages file are never written out.
	 */
	public void updateAll() {
		
		for(String lang : messagesFiles.keySet()) {
			
			update(lang);
			
		}
		
	}
	
	/**
	 * Adds the missing default keys to one loaded file and saves it only if at least one key was
	 * added.
	 */
	private void update(String lang) {
		
		Configuration file = messagesFiles.get(lang);
		LinkedHashMap<String, String> translations = news.get(lang);
		
		boolean save = false;
		
		// A loaded language with no defaults, for example a Messages_de.yml file, gets null here
		// and is left unchanged and unsaved.
		if(translations != null) {
			
			for(String key : translations.keySet()) {
				
				// Existing keys are skipped whatever their value, so edits made by server owners
				// survive every run.
				if(!file.contains(key)) {
					
					save = true;
					// The change is made on the in-memory Configuration first; it reaches disk
					// only through the save below.
					file.set(key, translations.get(key));
					ModerationPlus.getInstance().getLogger().info("[ConfigUpdate] {" + lang + "} add key : " + key);
					
				}
				
			}
			
		}
		
		// Files that were already complete are not rewritten, which leaves their timestamps and
		// formatting alone.
		if(save) {
			
			try {
				
				// The path is rebuilt from the language code, so en is saved back to
				// Messages_en.yml in the data folder, the file it was loaded from.
				ConfigurationProvider.getProvider(YamlConfiguration.class).save(file, new File(ModerationPlus.getInstance().getDataFolder(), "Messages_" + lang + ".yml"));
				
			} catch (IOException e) {
				// A failed save is only printed; the added keys stay in memory and are not
				// retried.
				e.printStackTrace();
			}
			
		}
		
	}
	
}
