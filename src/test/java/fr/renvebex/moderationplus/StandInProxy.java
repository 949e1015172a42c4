package fr.renvebex.moderationplus;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.BungeeCord;
import updateserver.UpdateServer;

/**
 * The stand-in proxy of stubs/ in a JVM of its own, started as the README starts it: the built jar
 * in the plugins/ folder of a fresh folder, config.yml pointed at the test database, console lines
 * typed on its standard input. Its https requests go to a stand-in update server on this machine.
 */
public class StandInProxy {

    static final String HOST = "127.0.0.1:3306", DATABASE = "moderationplus_test", USER = "moderationplus", PASSWORD = "moderationplus";

    final File folder, data;
    private final File output;
    private String published = "2.0.0";
    private UpdateServer updates;
    private Process process;
    private OutputStream console;

    /** A fresh folder holding the plug-in and a config.yml with MySql on; the test database is emptied. */
    StandInProxy() throws Exception {
        folder = Files.createTempDirectory("proxy").toFile();
        data = new File(folder, "plugins/ModerationPlus");
        data.mkdirs();
        output = new File(folder, "output.txt");
        Files.copy(Paths.get("target/ModerationPlus-2.0.0.jar"), new File(folder, "plugins/ModerationPlus-2.0.0.jar").toPath());
        Files.copy(Paths.get("target/classes/config.yml"), new File(data, "config.yml").toPath());
        set("Enable", "true").set("Host", HOST).set("DataBase", DATABASE).set("User", USER).set("Password", PASSWORD);
        sql("DROP TABLE IF EXISTS punishments, users, logs, userlist, actualpunishment");
    }

    /** Sets a key of config.yml, for instance set("Lang", "fr"). */
    StandInProxy set(String key, String value) throws IOException {
        File config = new File(data, "config.yml");
        String text = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
        Files.write(config.toPath(), text.replaceFirst("(?m)^(\\s*" + key + "): .*$", "$1: " + value).getBytes(StandardCharsets.UTF_8));
        return this;
    }

    /** The version that the update server publishes. */
    StandInProxy publish(String version) {
        published = version;
        return this;
    }

    StandInProxy start() throws Exception {
        updates = new UpdateServer(published);
        String classpath = new String(Files.readAllBytes(Paths.get("target/proxy.classpath")), StandardCharsets.UTF_8).trim()
                + File.pathSeparator + new File("target/test-classes").getAbsolutePath();
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", classpath, StandInProxy.class.getName(), "" + updates.getPort())
                .directory(folder).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(output)).start();
        console = process.getOutputStream();
        waitFor("Ready");
        return this;
    }

    /** Types lines at the proxy's console. */
    StandInProxy type(String... lines) throws IOException {
        for (String line : lines) {
            console.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        }
        console.flush();
        return this;
    }

    /** All that the proxy has printed, once it has printed the text. */
    String waitFor(String text) throws Exception {
        for (int i = 0; i < 300 && !output().contains(text); i++) {
            Thread.sleep(100);
        }
        return output();
    }

    /** Types end and returns all that the proxy printed. */
    String end() throws Exception {
        type("end");
        if (!stopsWithin(30)) {
            throw new AssertionError("The proxy did not stop:\n" + output());
        }
        return output();
    }

    boolean stopsWithin(int seconds) throws Exception {
        boolean stopped = process.waitFor(seconds, TimeUnit.SECONDS);
        if (stopped) {
            updates.close();
        }
        return stopped;
    }

    String output() throws IOException {
        return output.exists() ? new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8) : "";
    }

    /** How many times a text holds a part. */
    static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    /** Runs statements on the test database; a query's rows come back one a line, columns split by tabs. */
    static String sql(String... statements) throws SQLException {
        StringBuilder rows = new StringBuilder();
        try (Connection connection = DriverManager.getConnection("jdbc:mysql://" + HOST + "/" + DATABASE, USER, PASSWORD);
                Statement statement = connection.createStatement()) {
            for (String sql : statements) {
                if (statement.execute(sql)) {
                    ResultSet result = statement.getResultSet();
                    while (result.next()) {
                        for (int column = 1; column <= result.getMetaData().getColumnCount(); column++) {
                            rows.append(column > 1 ? "\t" : "").append(result.getString(column));
                        }
                        rows.append('\n');
                    }
                }
            }
        }
        return rows.toString();
    }

    /** The proxy's JVM: https goes to the update server on the port given, then the proxy starts. */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                return new URL("http", "127.0.0.1", port, url.getFile()).openConnection();
            }
        });
        BungeeCord.main(args);
    }
}
