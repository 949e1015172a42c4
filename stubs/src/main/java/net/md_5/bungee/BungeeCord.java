/*
 * Stand-in of the BungeeCord proxy, which no registry serves; see the README. It loads the
 * plug-ins of plugins/ with the real API's PluginManager and reads console lines from standard
 * input: a proxy command, "join NAME [server]", "chat NAME text", "tab NAME text" or "end".
 * Players stand in for Minecraft clients. What the plug-ins never reach stays plain.
 */
package net.md_5.bungee;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.Favicon;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ListenerInfo;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.LoginEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.ScheduledTask;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class BungeeCord extends ProxyServer implements ProxyConfig {

    private final Logger logger = Logger.getLogger("BungeeCord");
    private final PluginManager pluginManager;
    private final Map<String, Player> players = Collections.synchronizedMap(new LinkedHashMap<String, Player>());
    private final Map<String, BackendServer> servers = Collections.synchronizedMap(new LinkedHashMap<String, BackendServer>());
    private final CommandSender console = new Console();
    private final TaskScheduler scheduler = new Scheduler();

    public BungeeCord() throws UnsupportedEncodingException {
        Formatter formatter = new Formatter() {
            @Override
            public String format(LogRecord record) {
                StringWriter text = new StringWriter();
                text.write("[" + record.getLevel() + "] " + formatMessage(record) + System.lineSeparator());
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(new PrintWriter(text));
                }
                return text.toString();
            }
        };
        StreamHandler handler = new StreamHandler(System.out, formatter) {
            @Override
            public synchronized void publish(LogRecord record) {
                super.publish(record);
                flush();
            }
        };
        handler.setEncoding("UTF-8");
        logger.setUseParentHandlers(false);
        logger.addHandler(handler);
        pluginManager = new PluginManager(this);
    }

    public static BungeeCord getInstance() {
        return (BungeeCord) ProxyServer.getInstance();
    }

    public static void main(String[] args) throws IOException {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        BungeeCord proxy = new BungeeCord();
        ProxyServer.setInstance(proxy);
        proxy.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("end"); line = in.readLine()) {
            proxy.handle(line);
        }
        proxy.stop();
    }

    public void start() {
        getPluginsFolder().mkdirs();
        pluginManager.detectPlugins(getPluginsFolder());
        pluginManager.loadPlugins();
        pluginManager.enablePlugins();
        logger.info("Ready: type a command, join NAME [server], chat NAME text, tab NAME text or end");
    }

    /** Runs one console line; a tab line keeps its trailing space, as a client sends it. */
    public void handle(String line) {
        String[] words = line.split(" ", 3);
        if (words[0].equals("join") && words.length > 1) {
            join(words[1], words.length > 2 && !words[2].trim().isEmpty() ? words[2].trim() : "lobby");
        } else if ((words[0].equals("chat") || words[0].equals("tab")) && words.length > 2) {
            Player player = players.get(words[1].toLowerCase(Locale.ROOT));
            if (player == null) {
                System.out.println(words[1] + " is not online");
            } else if (words[0].equals("chat")) {
                chat(player, words[2]);
            } else {
                List<String> suggestions = new ArrayList<>();
                pluginManager.dispatchCommand(player, words[2].replaceFirst("^/", ""), suggestions);
                System.out.println("[" + player.getName() + "] suggestions: " + suggestions);
            }
        } else if (!line.trim().isEmpty() && !pluginManager.dispatchCommand(console, line.trim())) {
            System.out.println("Unknown command: " + line);
        }
    }

    private void join(String name, String serverName) {
        BackendServer server = servers.computeIfAbsent(serverName, BackendServer::new);
        Player player = new Player(name, server);
        // The done callback is empty and isCancelled is read as soon as callEvent returns.
        // BungeeCord instead goes on with the login from that callback, once every intent a
        // listener registered has completed.
        LoginEvent login = pluginManager.callEvent(new LoginEvent(player, (event, error) -> {
        }));
        if (login.isCancelled()) {
            System.out.println("[" + name + "] login refused: " + Player.render(login.getCancelReasonComponents()));
            return;
        }
        players.put(name.toLowerCase(Locale.ROOT), player);
        server.add(player);
        logger.info(name + " joined " + serverName);
        pluginManager.callEvent(new PostLoginEvent(player));
    }

    /** Chat typed by a player: a command the proxy does not cancel runs, the rest goes to the player's server. */
    private void chat(Player player, String text) {
        if (pluginManager.callEvent(new ChatEvent(player, player.getServer(), text)).isCancelled()) {
            return;
        }
        if (!text.startsWith("/") || !pluginManager.dispatchCommand(player, text.substring(1))) {
            System.out.println("[" + player.getServer().getInfo().getName() + "] " + player.getName() + ": " + text);
        }
    }

    void remove(Player player) {
        players.remove(player.getName().toLowerCase(Locale.ROOT));
        player.getServer().remove(player);
    }

    @Override
    public synchronized void stop(String reason) {
        logger.info("Closing: " + reason);
        for (Plugin plugin : pluginManager.getPlugins()) {
            try {
                plugin.onDisable();
                logger.info("Disabled plugin " + plugin.getDescription().getName());
            } catch (Throwable t) {
                logger.log(Level.WARNING, "Exception disabling plugin " + plugin.getDescription().getName(), t);
            }
        }
        System.exit(0);
    }

    @Override
    public void stop() {
        stop("Proxy stopping");
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public File getPluginsFolder() {
        return new File("plugins");
    }

    @Override
    public CommandSender getConsole() {
        return console;
    }

    @Override
    public TaskScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Collection<ProxiedPlayer> getPlayers() {
        return new ArrayList<ProxiedPlayer>(players.values());
    }

    @Override
    public ProxiedPlayer getPlayer(String name) {
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public ProxiedPlayer getPlayer(UUID uuid) {
        for (ProxiedPlayer player : getPlayers()) {
            if (player.getUniqueId().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    @Override
    public int getOnlineCount() {
        return players.size();
    }

    @Override
    public String getTranslation(String name, Object... args) {
        // Only no_permission gets a fixed English text, and any other key comes back as itself
        // with args ignored. BungeeCord formats the key's text from its message bundle with the
        // arguments.
        return name.equals("no_permission") ? ChatColor.RED + "You do not have permission to execute this command!" : name;
    }

    @Override
    public ProxyConfig getConfig() {
        return this;
    }

    @Override
    public boolean isLogCommands() {
        return false;
    }

    @Override
    public Collection<String> getDisabledCommands() {
        return Collections.emptyList();
    }

    @Override
    public Map<String, ServerInfo> getServers() {
        return Collections.<String, ServerInfo>unmodifiableMap(servers);
    }

    @Override
    public ServerInfo getServerInfo(String name) {
        // A server exists here only once someone has joined it, so this gives null before that.
        // BungeeCord gives the servers set in its config.
        return servers.get(name);
    }

    // Never reached by the plug-in: plain answers

    @Override
    public String getName() {
        return "BungeeCord";
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    @Override
    public ConfigurationAdapter getConfigurationAdapter() {
        // null here, where BungeeCord returns the adapter that reads its config.
        return null;
    }

    @Override
    public void setConfigurationAdapter(ConfigurationAdapter adapter) {
    }

    @Override
    public ReconnectHandler getReconnectHandler() {
        return null;
    }

    @Override
    public void setReconnectHandler(ReconnectHandler handler) {
    }

    @Override
    public void registerChannel(String channel) {
    }

    @Override
    public void unregisterChannel(String channel) {
    }

    @Override
    public Collection<String> getChannels() {
        return Collections.emptyList();
    }

    @Override
    public String getGameVersion() {
        return "1.16";
    }

    @Override
    public int getProtocolVersion() {
        return 0;
    }

    @Override
    public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void broadcast(String message) {
        // broadcast here and matchPlayer and createTitle below throw in this stub. BungeeCord
        // sends the message to every player, returns the players whose names match, or makes a
        // title.
        throw new UnsupportedOperationException();
    }

    @Override
    public void broadcast(BaseComponent... message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void broadcast(BaseComponent message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection<ProxiedPlayer> matchPlayer(String match) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Title createTitle() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getTimeout() {
        return 30000;
    }

    @Override
    public String getUuid() {
        return null;
    }

    @Override
    public Collection<ListenerInfo> getListeners() {
        return Collections.emptyList();
    }

    @Override
    public boolean isOnlineMode() {
        return false;
    }

    @Override
    public int getRemotePingCache() {
        return -1;
    }

    @Override
    public int getPlayerLimit() {
        return -1;
    }

    @Override
    public int getServerConnectTimeout() {
        return 5000;
    }

    @Override
    public int getRemotePingTimeout() {
        return 5000;
    }

    @Override
    public int getThrottle() {
        return 0;
    }

    @Override
    public boolean isIpForward() {
        return false;
    }

    @Override
    public String getFavicon() {
        return null;
    }

    @Override
    public Favicon getFaviconObject() {
        return null;
    }

    /** The proxy's console: holds every permission and prints what it receives. */
    private static class Console implements CommandSender {

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public void sendMessage(String message) {
            System.out.println(ChatColor.stripColor(message));
        }

        @Override
        public void sendMessages(String... messages) {
            for (String message : messages) {
                sendMessage(message);
            }
        }

        @Override
        public void sendMessage(BaseComponent... message) {
            System.out.println(Player.render(message));
        }

        @Override
        public void sendMessage(BaseComponent message) {
            sendMessage(new BaseComponent[] {message});
        }

        @Override
        public Collection<String> getGroups() {
            return Collections.emptySet();
        }

        @Override
        public void addGroups(String... groups) {
            throw new UnsupportedOperationException("Console may not have groups");
        }

        @Override
        public void removeGroups(String... groups) {
            throw new UnsupportedOperationException("Console may not have groups");
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public void setPermission(String permission, boolean value) {
            throw new UnsupportedOperationException("Console may not have permissions changed");
        }

        @Override
        public Collection<String> getPermissions() {
            return Collections.emptySet();
        }
    }

    /** Runs the plug-ins' delayed and repeated tasks on one thread. */
    private static class Scheduler implements TaskScheduler {

        private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

        @Override
        public ScheduledTask schedule(Plugin owner, Runnable task, long delay, TimeUnit unit) {
            // The returned task is null here and the owner is ignored, whereas BungeeCord returns
            // a ScheduledTask that can cancel the task. The cancel methods below do nothing and
            // report 0 instead of the number cancelled.
            executor.schedule(task, delay, unit);
            return null;
        }

        @Override
        public ScheduledTask schedule(Plugin owner, Runnable task, long delay, long period, TimeUnit unit) {
            executor.scheduleAtFixedRate(task, delay, period, unit);
            return null;
        }

        @Override
        public ScheduledTask runAsync(Plugin owner, Runnable task) {
            executor.execute(task);
            return null;
        }

        @Override
        public void cancel(int id) {
        }

        @Override
        public void cancel(ScheduledTask task) {
        }

        @Override
        public int cancel(Plugin plugin) {
            return 0;
        }

        @Override
        public Unsafe unsafe() {
            return null;
        }
    }
}
