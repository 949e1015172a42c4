/*
 * Boots the moderation plugin on a BungeeCord proxy and holds the state that other classes reach
 * through the static getInstance. onEnable runs in a fixed order: it builds the managers and
 * listeners and copies the default config.yml, message and Ranks.yml files from the jar when they
 * are absent. It then loads the config, translations, commands and ranks, and opens a database
 * connection only when MySql.Enable is true. A disabled database, or any exception during this
 * sequence, logs a notice and stops the whole proxy three seconds later. onDisable closes the
 * database connection if one was opened.
 */
package fr.renvebex.moderationplus;

import fr.renvebex.moderationplus.cache.Database;
import fr.renvebex.moderationplus.commands.CommandsManager;
import fr.renvebex.moderationplus.listeners.Chat;
import fr.renvebex.moderationplus.listeners.Login;
import fr.renvebex.moderationplus.updater.ConfigUpdater;
import fr.renvebex.moderationplus.updater.PluginUpdater;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class ModerationPlus extends Plugin
{
    /**
     * Assigned in onEnable after both managers are built, so it is null until enabling has
     * started.
     */
    private static ModerationPlus instance;
    private Configuration config;
    /**
     * Created empty in onEnable; getUserList hands out this same map, so every caller sees the
     * others' changes.
     */
    private HashMap<String, UUID> userList;
    public static boolean hasUpdate = false;
    private boolean isMutedChat;
    private Database database;
    private RanksManager rManager;
    private CommandsManager cManager;
    /**
     * Pattern string read once from config.yml at enable; getDateFormat builds a formatter from it
     * on each call.
     */
    private String dateFormat;
    private List<String> mutedCommands;

    @Override
    public void onEnable()
    {
        try
        {
            this.rManager = new RanksManager();
            this.cManager = new CommandsManager(this);
            instance = this;
            this.userList = new HashMap<>();
            ProxyServer.getInstance().getPluginManager().registerListener(this, new Login());
            ProxyServer.getInstance().getPluginManager().registerListener(this, new Chat());
            // The default-file copies below write into this folder and would fail if it did not
            // exist.
            if(!getDataFolder().exists())
                getDataFolder().mkdir();
            // Config must load first, because generateDefaultMessagesFile reads Lang from it to
            // pick the message file, and the MySql checks below read it too.
            generateDefaultConfigFile();
            generateDefaultMessagesFile();
            this.cManager.registerCommands();
            generateDefaultRanksFile();
            if(this.config.getBoolean("MySql.Enable"))
            {
                // Driver prefix, host, database name, user and password all come from the MySql
                // section of config.yml; connect is called before generateTables.
                this.database = new Database(this, "jdbc:mysql://", this.config.getString("MySql.Host"), this.config.getString("MySql.DataBase"), this.config.getString("MySql.User"), this.config.getString("MySql.Password"));
                this.database.connect();
                this.database.generateTables();
            }
            else if(!this.config.getBoolean("MySql.Enable"))
            {
                getLogger().info("*****************************************");
                getLogger().info("** You must enable MySql in config.yml **");
                getLogger().info("*****************************************");
                getProxy().getScheduler().schedule(this, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        getProxy().stop();
                    }
                }, 3L, TimeUnit.SECONDS);
            }
            try
            {
                // An IOException from the update check is only printed, so it never reaches the
                // outer catch and never stops the proxy.
                new PluginUpdater(this, 28442);
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
        catch(Exception e)
        {
            // Any exception thrown by the enable steps above lands here, and the error text
            // follows the Lang setting.
            boolean isFrench = false;
            try
            {
                // If config is still null because the failure came before it loaded, or Lang is
                // missing, this throws; the Throwable is swallowed and the English text is used.
                if(this.config.getString("Lang").equalsIgnoreCase("fr"))
                    isFrench = true;
            }
            catch(Throwable ignored)
            {
            }
            if(isFrench)
            {
                getLogger().severe("Une erreur est survenue lors du chargement du plugin");
                getLogger().severe("Si vous lancez pour la première fois votre proxy avec la version 2.0.0 (ou ultérieure),");
                getLogger().severe("veuillez lire attentivement le changelog de la version 2.0.0");
                getLogger().severe("Sur le site où vous avez téléchargé le plugin");
            }
            else
            {
                getLogger().severe("An error occured while loading the plugin");
                getLogger().severe("If you are launching your proxy for the first time with the version 2.0.0 (or later),");
                getLogger().severe("Please read entirely the 2.0.0 changelog where you downloaded the plugin.");
            }
            // Same delayed proxy stop as the disabled-database branch.
            getProxy().getScheduler().schedule(this, new Runnable()
            {
                @Override
                public void run()
                {
                    getProxy().stop();
                }
            }, 3L, TimeUnit.SECONDS);
            e.printStackTrace();
        }
    }

    @Override
    public void onDisable()
    {
        // Null when MySql was disabled or when enabling failed before the Database was created.
        if(this.database != null)
            this.database.disconnect();
    }

    public Database getDatabase()
    {
        return this.database;
    }

    public SimpleDateFormat getDateFormat()
    {
        // Returns a new formatter on every call, so callers never share one; SimpleDateFormat is
        // not thread-safe.
        return new SimpleDateFormat(this.dateFormat);
    }

    public List<String> getMutedCommands()
    {
        // Returns the list loaded from config.yml itself, not a copy made here.
        return this.mutedCommands;
    }

    public CommandsManager getCommandsManager()
    {
        return this.cManager;
    }

    public RanksManager getRanksManager()
    {
        return this.rManager;
    }

    public String getCurrentLang()
    {
        // A value such as "fr" or "en" selects Messages_<lang>.yml, and it also appears in
        // Translator's fallback text.
        return this.config.getString("Lang");
    }

    public static ModerationPlus getInstance()
    {
        return instance;
    }

    public Configuration getConfig()
    {
        return this.config;
    }

    public HashMap<String, UUID> getUserList()
    {
        return this.userList;
    }

    public boolean isMutedChat()
    {
        return this.isMutedChat;
    }

    public void setMutedChat(boolean muted)
    {
        this.isMutedChat = muted;
    }

    private void generateDefaultMessagesFile()
    {
        // Default files exist for these two languages only; any other Lang value needs its own
        // Messages_<lang>.yml in the data folder, or the load below fails.
        String[] langList = {"fr", "en"};
        for(String lang : langList)
        {
            File f = new File(getDataFolder(), "Messages_" + lang + ".yml");
            // Existing files are never overwritten, so edits made on the server survive restarts.
            if(!f.exists())
            {
                try(InputStream in = getResourceAsStream("Messages_" + lang + ".yml"))
                {
                    Files.copy(in, f.toPath());
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        // Runs after the defaults exist and before the active file is read, so the translator
        // loads the files as they stand after updateAll.
        new ConfigUpdater().updateAll();
        try
        {
            // For example, Lang "en" loads Messages_en.yml. Wrapping the IOException as unchecked
            // sends it to onEnable's catch, which stops the proxy.
            Translator.init(ConfigurationProvider.getProvider(YamlConfiguration.class).load(new File(getDataFolder(), "Messages_" + getCurrentLang() + ".yml")));
        }
        catch(IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    private void generateDefaultConfigFile()
    {
        File file = new File(getDataFolder(), "config.yml");
        if(!file.exists())
        {
            try(InputStream in = getResourceAsStream("config.yml"))
            {
                Files.copy(in, file.toPath());
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
        try
        {
            // If loading fails, the exception is only printed and config stays null. The next line
            // then throws a NullPointerException, which onEnable's catch turns into a shutdown.
            this.config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        this.dateFormat = this.config.getString("date_format");
        this.mutedCommands = this.config.getStringList("muted_commands");
    }

    private void generateDefaultRanksFile()
    {
        File file = new File(getDataFolder(), "Ranks.yml");
        if(!file.exists())
        {
            try(InputStream in = getResourceAsStream("Ranks.yml"))
            {
                Files.copy(in, file.toPath());
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
        try
        {
            // If loading fails, init is never called and the RanksManager maps stay null.
            this.rManager.init(ConfigurationProvider.getProvider(YamlConfiguration.class).load(file));
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }
}
