/*
 * Stand-in of a backend server behind the stand-in proxy (see BungeeCord): a name and the players
 * on it. It is also each of its players' connection to it.
 */
package net.md_5.bungee;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.md_5.bungee.api.Callback;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ServerPing;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;

public class BackendServer implements Server, ServerInfo {

    private final String name;
    private final List<ProxiedPlayer> players = new CopyOnWriteArrayList<>();

    BackendServer(String name) {
        this.name = name;
    }

    void add(ProxiedPlayer player) {
        players.add(player);
    }

    void remove(ProxiedPlayer player) {
        players.remove(player);
    }

    @Override
    public ServerInfo getInfo() {
        return this;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Collection<ProxiedPlayer> getPlayers() {
        return Collections.unmodifiableList(players);
    }

    // Never reached by the plug-in: plain answers

    @Override
    public InetSocketAddress getAddress() {
        // null here, where a BungeeCord ServerInfo gives the address it was configured with.
        return null;
    }

    @Override
    public SocketAddress getSocketAddress() {
        return null;
    }

    @Override
    public String getMotd() {
        return name;
    }

    @Override
    public boolean isRestricted() {
        return false;
    }

    @Override
    public String getPermission() {
        return "bungeecord.server." + name;
    }

    @Override
    public boolean canAccess(CommandSender sender) {
        return true;
    }

    @Override
    public void sendData(String channel, byte[] data) {
    }

    @Override
    public boolean sendData(String channel, byte[] data, boolean queue) {
        return false;
    }

    @Override
    public void ping(Callback<ServerPing> callback) {
    }

    /**
     * The disconnect methods do nothing in this stub, whereas a BungeeCord server connection
     * closes.
     */
    @Override
    public void disconnect(String reason) {
    }

    @Override
    public void disconnect(BaseComponent... reason) {
    }

    @Override
    public void disconnect(BaseComponent reason) {
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public Unsafe unsafe() {
        return null;
    }
}
