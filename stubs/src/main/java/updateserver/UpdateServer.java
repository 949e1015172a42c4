/*
 * Stand-in of the update server that the plug-in asks for its published version, which can't be
 * reached from here; see the README. It listens on this machine and answers every request for a
 * resource with a description of it that holds the published version.
 */
package updateserver;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class UpdateServer extends Thread implements Closeable {

    private final ServerSocket socket;
    private final String version;

    public UpdateServer(String version) throws IOException {
        this.version = version;
        this.socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        setDaemon(true);
        start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    @Override
    public void run() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                // GET /.../<resource id> HTTP/1.1, then the headers up to an empty line
                String resource = request.readLine().split(" ")[1].replaceAll(".*/", "");
                while (!request.readLine().isEmpty()) {
                }
                String body = "{\"id\": " + resource + ", \"version\": \"" + version + "\"}";
                client.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + body.length()
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                // The body comes a little after the head, as over a slow network
                Thread.sleep(300);
                client.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            } catch (IOException | RuntimeException | InterruptedException e) {
                // a closed server ends the loop; a broken request is dropped
            }
        }
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
