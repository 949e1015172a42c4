/*
 * Checks the plug-in's start and stop. This covers the files written on the first start, the
 * tables created, the commands registered from config.yml, the refusal to run without MySQL, a
 * failed enable in both languages, moving data from the three older tables into the current two,
 * and closing the database connection at stop. Tests that expect the proxy to stop on its own use
 * stopsWithin instead of end(), because no end line is typed.
 */
package fr.renvebex.moderationplus;

import static fr.renvebex.moderationplus.StandInProxy.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class StartIT {

    @Test
    public void firstStartWritesTheFilesCreatesTheTablesAndRegistersTheEnabledCommands() throws Exception {
        // warn is set to false and the ban line is removed. The output then expects warn to be
        // unknown, while warnlist and ban still run and answer that Bob never connected, which
        // gives the count of 2.
        StandInProxy proxy = new StandInProxy().set("warn", "false");
        File config = new File(proxy.data, "config.yml");
        Files.write(config.toPath(), new String(Files.readAllBytes(config.toPath()), "UTF-8").replace("  ban: true\n", "").getBytes("UTF-8"));
        String out = proxy.start().type("warn Bob spam", "warnlist Bob", "ban Bob 2 h spam").end();
        for (String file : new String[] {"Messages_en.yml", "Messages_fr.yml", "Ranks.yml"}) {
            assertTrue(file, new File(proxy.data, file).exists());
        }
        String messages = new String(Files.readAllBytes(new File(proxy.data, "Messages_en.yml").toPath()), "UTF-8");
        assertTrue(messages.contains("staffchat_format") && messages.contains("chat_muted: '&4Chat is muted !'"));
        assertEquals("punishments\nusers\n", sql("SHOW TABLES"));
        assertTrue(out.contains("Unknown command: warn Bob spam"));
        assertEquals(2, StandInProxy.count(out, "Player has never connected to the server"));
    }

    @Test
    public void withoutMySqlTheDefaultConfigIsWrittenAndTheProxyStops() throws Exception {
        // With no config.yml, the default one is written with Enable false, and the proxy is
        // expected to stop within 10 seconds.
        StandInProxy proxy = new StandInProxy();
        new File(proxy.data, "config.yml").delete();
        proxy.start();
        assertTrue(proxy.stopsWithin(10));
        assertTrue(proxy.output().contains("** You must enable MySql in config.yml **"));
        assertTrue(new String(Files.readAllBytes(new File(proxy.data, "config.yml").toPath()), "UTF-8").contains("Enable: false"));
    }

    @Test
    public void anErrorWhileEnablingIsToldInTheLanguageSetAndStopsTheProxy() throws Exception {
        // A wrong password makes enabling fail, so the proxy must stop and print the error in
        // English, and then in French with Lang fr.
        StandInProxy proxy = new StandInProxy().set("Password", "wrong").start();
        assertTrue(proxy.stopsWithin(10));
        assertTrue(proxy.output().contains("[ModerationPlus] An error occured while loading the plugin"));

        proxy = new StandInProxy().set("Password", "wrong").set("Lang", "fr").start();
        assertTrue(proxy.stopsWithin(10));
        assertTrue(proxy.output().contains("[ModerationPlus] Une erreur est survenue lors du chargement du plugin"));
    }

    @Test
    public void theOldLayoutIsMigrated() throws Exception {
        // The old tables are created holding one kick in logs, one user and one current ban. After
        // a start and stop only the two new tables remain, with the log row ahead of the current
        // one and neither forgiven.
        StandInProxy proxy = new StandInProxy();
        sql("CREATE TABLE logs (uuid varchar(50) NOT NULL, start bigint(20) NOT NULL, end bigint(20) NOT NULL, type enum('ban','mute','kick') NOT NULL,"
                + " reason TEXT NOT NULL, punisher varchar(50) NOT NULL, id mediumint(8) unsigned NOT NULL AUTO_INCREMENT, PRIMARY KEY (id))",
            "CREATE TABLE userlist (uuid varchar(50) NOT NULL, name varchar(50) NOT NULL)",
            "CREATE TABLE actualpunishment (uuid varchar(50) NOT NULL, start bigint(20) NOT NULL, end bigint(20) NOT NULL,"
                + " type enum('ban','mute','kick') NOT NULL, reason TEXT NOT NULL, punisher varchar(50) NOT NULL)",
            "INSERT INTO logs (uuid, start, end, type, reason, punisher) VALUES ('u1', 1, 2, 'kick', 'old', 'Alex')",
            "INSERT INTO userlist VALUES ('u1', 'Bob')",
            "INSERT INTO actualpunishment VALUES ('u1', 1, 4102444800000, 'ban', 'cheat', 'Alex')");
        proxy.start().end();
        assertEquals("punishments\nusers\n", sql("SHOW TABLES"));
        assertEquals("kick\told\t0\nban\tcheat\t0\n", sql("SELECT type, reason, forgiven FROM punishments ORDER BY id"));
        assertEquals("u1\tBob\n", sql("SELECT * FROM users"));
    }

    @Test
    public void stopClosesTheDatabaseConnection() throws Exception {
        // Aborted_clients is MySQL's count of connections dropped without being closed; an
        // unchanged value means the plug-in's connection was closed at stop.
        String before = sql("SHOW GLOBAL STATUS LIKE 'Aborted_clients'");
        new StandInProxy().start().end();
        assertEquals(before, sql("SHOW GLOBAL STATUS LIKE 'Aborted_clients'"));
    }
}
