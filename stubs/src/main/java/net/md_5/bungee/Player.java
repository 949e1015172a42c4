/*
 * Stand-in of a Minecraft client on the stand-in proxy (see BungeeCord): a name, an offline UUID,
 * a permission set and a backend server. What it receives prints as "[NAME] text". It is its own
 * pending connection while it logs in.
 */
package net.md_5.bungee;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.Callback;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.ServerConnectRequest;
import net.md_5.bungee.api.SkinConfiguration;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.config.ListenerInfo;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.score.Scoreboard;

public class Player implements ProxiedPlayer, PendingConnection {

    private final String name;
    private final UUID uniqueId;
    private final BackendServer server;
    private final Set<String> permissions = new HashSet<>();

    Player(String name, BackendServer server) {
        this.name = name;
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.server = server;
    }

    /** What a client shows of a message: its text, then the hover text and the command run on a click. */
    static String render(BaseComponent... message) {
        StringBuilder text = new StringBuilder(ChatColor.stripColor(BaseComponent.toLegacyText(message)));
        for (BaseComponent part : message) {
            if (part.getHoverEvent() != null) {
                text.append(" <hover: ").append(render(part.getHoverEvent().getValue())).append('>');
            }
            if (part.getClickEvent() != null) {
                text.append(" <click: ").append(part.getClickEvent().getValue()).append('>');
            }
        }
        return text.toString();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public String getUUID() {
        return uniqueId.toString().replace("-", "");
    }

    @Override
    public void sendMessage(BaseComponent... message) {
        System.out.println("[" + name + "] " + render(message));
    }

    @Override
    public void sendMessage(BaseComponent message) {
        sendMessage(new BaseComponent[] {message});
    }

    @Override
    public void sendMessage(String message) {
        sendMessage(TextComponent.fromLegacyText(message));
    }

    @Override
    public void sendMessages(String... messages) {
        for (String message : messages) {
            sendMessage(message);
        }
    }

    @Override
    public void sendMessage(ChatMessageType position, BaseComponent... message) {
        // The position is ignored, so action-bar text prints like chat text; BungeeCord places the
        // message by its position.
        sendMessage(message);
    }

    @Override
    public void sendMessage(ChatMessageType position, BaseComponent message) {
        sendMessage(message);
    }

    @Override
    public void sendMessage(UUID sender, BaseComponent... message) {
        sendMessage(message);
    }

    @Override
    public void sendMessage(UUID sender, BaseComponent message) {
        sendMessage(message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    @Override
    public void setPermission(String permission, boolean value) {
        if (value) {
            permissions.add(permission);
        } else {
            permissions.remove(permission);
        }
    }

    @Override
    public Collection<String> getPermissions() {
        return Collections.unmodifiableCollection(permissions);
    }

    @Override
    public BackendServer getServer() {
        return server;
    }

    @Override
    public void disconnect(BaseComponent... reason) {
        System.out.println("[" + name + "] disconnected: " + render(reason));
        BungeeCord.getInstance().remove(this);
    }

    @Override
    public void disconnect(BaseComponent reason) {
        disconnect(new BaseComponent[] {reason});
    }

    @Override
    public void disconnect(String reason) {
        disconnect(TextComponent.fromLegacyText(reason));
    }

    @Override
    public boolean isConnected() {
        return BungeeCord.getInstance().getPlayer(name) == this;
    }

    @Override
    public PendingConnection getPendingConnection() {
        return this;
    }

    // Never reached by the plug-in: plain answers

    @Override
    public Collection<String> getGroups() {
        return Collections.emptySet();
    }

    /**
     * Groups are ignored and getGroups stays empty, whereas BungeeCord records each group and
     * grants the permissions configured for it.
     */
    @Override
    public void addGroups(String... groups) {
    }

    @Override
    public void removeGroups(String... groups) {
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    /**
     * The new name is dropped, so getDisplayName keeps the login name; BungeeCord stores it.
     */
    @Override
    public void setDisplayName(String name) {
    }

    /**
     * Does nothing, so the player never leaves its server; BungeeCord switches the player to the
     * target.
     */
    @Override
    public void connect(ServerInfo target) {
    }

    @Override
    public void connect(ServerInfo target, ServerConnectEvent.Reason reason) {
    }

    @Override
    public void connect(ServerInfo target, Callback<Boolean> callback) {
    }

    @Override
    public void connect(ServerInfo target, Callback<Boolean> callback, ServerConnectEvent.Reason reason) {
    }

    @Override
    public void connect(ServerConnectRequest request) {
    }

    /**
     * Always zero here, while BungeeCord reports the measured ping.
     */
    @Override
    public int getPing() {
        return 0;
    }

    @Override
    public void sendData(String channel, byte[] data) {
    }

    @Override
    public void chat(String message) {
    }

    @Override
    public ServerInfo getReconnectServer() {
        // Gives the current server; BungeeCord returns the saved reconnect server, which
        // setReconnectServer changes there but not here.
        return server;
    }

    @Override
    public void setReconnectServer(ServerInfo server) {
    }

    @Override
    public Locale getLocale() {
        return Locale.ENGLISH;
    }

    @Override
    public byte getViewDistance() {
        return 10;
    }

    @Override
    public ChatMode getChatMode() {
        return ChatMode.SHOWN;
    }

    @Override
    public boolean hasChatColors() {
        return true;
    }

    @Override
    public SkinConfiguration getSkinParts() {
        return null;
    }

    @Override
    public MainHand getMainHand() {
        return MainHand.RIGHT;
    }

    @Override
    public void setTabHeader(BaseComponent header, BaseComponent footer) {
    }

    @Override
    public void setTabHeader(BaseComponent[] header, BaseComponent[] footer) {
    }

    @Override
    public void resetTabHeader() {
    }

    @Override
    public void sendTitle(Title title) {
    }

    @Override
    public boolean isForgeUser() {
        return false;
    }

    @Override
    public Map<String, String> getModList() {
        return Collections.emptyMap();
    }

    @Override
    public Scoreboard getScoreboard() {
        return null;
    }

    @Override
    public InetSocketAddress getAddress() {
        return null;
    }

    @Override
    public SocketAddress getSocketAddress() {
        return null;
    }

    @Override
    public Unsafe unsafe() {
        return null;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public InetSocketAddress getVirtualHost() {
        return null;
    }

    @Override
    public ListenerInfo getListener() {
        return null;
    }

    @Override
    public void setUniqueId(UUID uuid) {
    }

    @Override
    public boolean isOnlineMode() {
        return false;
    }

    @Override
    public void setOnlineMode(boolean onlineMode) {
    }

    @Override
    public boolean isLegacy() {
        return false;
    }
}
