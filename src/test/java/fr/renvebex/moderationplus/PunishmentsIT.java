/*
 * Checks ban, mute and warn, their lifting, their lists and the info summary by typing console
 * commands at a fresh proxy and reading both its output and the MySQL rows through
 * StandInProxy.sql. Durations are typed as a number and a unit (m, h, d), or as def for permanent.
 * The expected output shows that a reason keeps the leading space left after the duration. Ids
 * count from 1 in each test, since the constructor drops the tables. Two tests call start() again
 * on the same StandInProxy: the folder and the database carry over and the output file is
 * appended, so the returned text holds both runs.
 */
package fr.renvebex.moderationplus;

import static fr.renvebex.moderationplus.StandInProxy.count;
import static fr.renvebex.moderationplus.StandInProxy.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.junit.Test;

public class PunishmentsIT {

    @Test
    public void banKicksTheOnlinePlayerAndRefusesTheirLogin() throws Exception {
        // Bob is online at the first ban, so he is disconnected with the time left. His second
        // join is refused, and the def ban is permanent. Both rows are kept in order, each reason
        // beginning with a space and CONSOLE as the punisher.
        String out = new StandInProxy().start().type("join Bob", "ban Bob 2 h spam links for $5", "join Bob", "ban Bob def cheating").end();
        assertTrue(out.contains("[Bob] disconnected:  You are banned from this server\nTime left : 2 Hour(s)  \nReason :  spam links for $5"));
        assertTrue(out.contains("Player Bob has been banned\nDuration : 2 Hour(s)  \nReason :  spam links for $5"));
        assertTrue(out.contains("[Bob] login refused:  You are banned from this server\nTime left : "));
        assertTrue(out.contains("Player Bob has been banned\nDuration : Permanent\nReason :  cheating"));
        assertEquals("ban\t spam links for $5\tCONSOLE\nban\t cheating\tCONSOLE\n", sql("SELECT type, reason, punisher FROM punishments ORDER BY id"));
    }

    @Test
    public void banRefusesAWrongDurationAndAnUnknownPlayer() throws Exception {
        // Unit x, the number "two" and a zero duration are the malformed lines: two of them are
        // expected to give the usage and one the reason message. Nobody never joined, and no row
        // may be written.
        String out = new StandInProxy().start().type("join Bob", "ban Bob 2 x spam", "ban Bob two h spam", "ban Bob 0 h spam", "ban Nobody 2 h spam").end();
        assertEquals(2, count(out, "/ban <Player> <duration> [m|h|d|def] <reason>"));
        assertTrue(out.contains("This reason is not valid"));
        assertTrue(out.contains("Player has never connected to the server"));
        assertEquals("", sql("SELECT * FROM punishments"));
    }

    @Test
    public void unbanLiftsTheBanOrTheOneNamedAmongSeveral() throws Exception {
        // Trace: the plain unban lifts ban 1, so Bob's second join succeeds (two "joined lobby").
        // Bans 2 and 3 then make a plain unban list both ids, 9 is refused, 3 and 2 are lifted one
        // by one, and a further unban finds none. That is three lifts in all, and every row ends
        // forgiven.
        String out = new StandInProxy().start().type("join Bob", "ban Bob 2 h spam", "unban Bob", "join Bob", "ban Bob 2 h spam", "ban Bob def cheating $5",
                "unban Bob", "unban Bob 9", "unban Bob 3", "unban Bob 2", "unban Bob", "unban Nobody").end();
        assertEquals(2, count(out, "Bob joined lobby"));
        assertTrue(out.contains("There are several punishments, please give id of the good punishment :\n\n»2 "));
        assertTrue(out.contains("Reason :  spam\n»3 "));
        assertTrue(out.contains("Invalid id"));
        assertEquals(3, count(out, "Player Bob unbanned"));
        assertTrue(out.contains("Player not banned"));
        assertTrue(out.contains("Player has never connected to the server"));
        assertEquals("1\n1\n1\n", sql("SELECT forgiven FROM punishments"));
    }

    @Test
    public void banListShowsCurrentBansThenTheHistory() throws Exception {
        // The date format is set so the expected lines can be built from today's date. Ban 1, once
        // lifted, moves to the history marked Forgiven, while ban 2 stays current. The lists print
        // "2Hour(s)" with no space, unlike the ban message.
        String out = new StandInProxy().set("date_format", "yyyy-MM-dd").start()
                .type("join Bob", "ban Bob 2 h spam", "ban Bob def cheating $5", "unban Bob 1", "banlist Bob").end();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(out.contains("Current ban(s) : \n»2 " + today + " banned by CONSOLE  Duration : Permanent\n    Reason :  cheating $5\n\nHistory : \n»1 "
                + today + " banned by CONSOLE  Duration : 2Hour(s)  Forgiven\n    Reason :  spam"));
    }

    @Test
    public void muteCancelsChatAndTheMutedCommands() throws Exception {
        // A 1-day mute cancels both Bob's plain chat and his /msg with the muted notice (the count
        // of 2), while /list still goes through. Unit y, a zero duration and the unknown Nobody
        // are the error cases.
        String out = new StandInProxy().start().type("join Bob", "mute Bob 1 d insults", "chat Bob hello", "chat Bob /msg Steve hi", "chat Bob /list",
                "mute Bob 1 y spam", "mute Bob 0 h spam", "mute Nobody 1 h spam").end();
        assertTrue(out.contains("Player Bob has been muted\nDuration : 1 Day(s)  \nReason :  insults"));
        assertEquals(2, count(out, "[Bob] -----------------------------------------------\n\n ➤ You are muted\n  Reason :  insults\n  Time left :  "));
        assertFalse(out.contains("[lobby] Bob: hello"));
        assertFalse(out.contains("[lobby] Bob: /msg"));
        assertTrue(out.contains("[lobby] Bob: /list"));
        assertTrue(out.contains("/mute <Player> <duration> [m|h|d|def] <reason>"));
        assertTrue(out.contains("This reason is not valid"));
        assertTrue(out.contains("Player has never connected to the server"));
    }

    @Test
    public void unmuteLiftsTheMuteOrTheOneNamedAmongSeveral() throws Exception {
        // Trace: mutes 1 and 2 are set. The plain unmute lists both, 9 is refused and 2 is lifted.
        // The next plain unmute lifts the one left (1), and the third finds none, so there are two
        // lifts and Bob can chat again.
        String out = new StandInProxy().start().type("join Bob", "mute Bob 1 h spam", "mute Bob def insults $5", "unmute Bob", "unmute Bob 9",
                "unmute Bob 2", "unmute Bob", "unmute Bob", "unmute Nobody", "chat Bob hello").end();
        assertTrue(out.contains("There are several punishments, please give id of the good punishment :\n\n»1 "));
        assertTrue(out.contains("Reason :  spam\n»2 "));
        assertTrue(out.contains("Invalid id"));
        assertEquals(2, count(out, "Player Bob unmuted"));
        assertTrue(out.contains("Player not muted"));
        assertTrue(out.contains("Player has never connected to the server"));
        assertTrue(out.contains("[lobby] Bob: hello"));
    }

    @Test
    public void muteListShowsCurrentMutesThenTheHistory() throws Exception {
        // As with the ban list, mute 1 is lifted into the history and mute 2 stays current.
        String out = new StandInProxy().set("date_format", "yyyy-MM-dd").start()
                .type("join Bob", "mute Bob 1 h spam", "mute Bob def insults $5", "unmute Bob 1", "mutelist Bob").end();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(out.contains("Current mute(s) : \n»2 " + today + " muted by CONSOLE  Duration : Permanent\n    Reason :  insults $5\n\nHistory : \n»1 "
                + today + " muted by CONSOLE  Duration : 1Hour(s)  Forgiven\n    Reason :  spam"));
    }

    @Test
    public void warnIsRecordedToldToThePlayerAndListed() throws Exception {
        // The warn is both reported to the console and sent to Bob. Only the one warn on Bob is
        // stored, since Nobody is refused.
        String out = new StandInProxy().set("date_format", "yyyy-MM-dd").start().type("join Bob", "warn Bob be nice", "warn Nobody be nice", "warnlist Bob").end();
        assertTrue(out.contains("Player Bob has been warned\nReason :  be nice"));
        assertTrue(out.contains("[Bob] -----------------------------------------------\n\n ➤ You've been warned by a moderator\n  Reason :  be nice"));
        assertTrue(out.contains("Player has never connected to the server"));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(out.contains("Bob's warns history ---------------\n\n»1 " + today + " warned by CONSOLE \n    Reason :  be nice"));
        assertEquals("warn\t be nice\n", sql("SELECT type, reason FROM punishments"));
    }

    @Test
    public void infoCountsBansMutesAndWarnsWithALinkToTheirLists() throws Exception {
        // Trace: the first ban is lifted and a second is active, giving 1 past and 1 current. The
        // mute is active, giving 0 and 1, and there is one warn. History, Inf and Infos are
        // expected aliases of info, each answering for Nobody, hence the count of 3.
        String out = new StandInProxy().start().type("join Bob", "ban Bob 2 h spam", "unban Bob", "ban Bob 1 h spam", "mute Bob 1 h spam", "warn Bob spam",
                "info Bob", "History Nobody", "Inf Nobody", "Infos Nobody").end();
        String hover = "  <hover: Click for more informations > ";
        assertTrue(out.contains("Ban(s) : 1 + currently 1" + hover + "<click: /BanList Bob>\nMute(s) : 0 + currently 1" + hover
                + "<click: /MuteList Bob>\nWarns(s) : 1" + hover + "<click: /WarnList Bob>"));
        assertEquals(3, count(out, "Player has never connected to the server"));
    }

    @Test
    public void playersAreKnownAfterARestartAndRenamedWhenTheyComeBack() throws Exception {
        StandInProxy proxy = new StandInProxy().start();
        proxy.type("join Bob").end();
        // The users row is expected under the name-based UUID of "OfflinePlayer:" followed by the
        // name.
        String bob = UUID.nameUUIDFromBytes("OfflinePlayer:Bob".getBytes(StandardCharsets.UTF_8)).toString();
        assertEquals(bob + "\tBob\n", sql("SELECT * FROM users"));
        // The stored name is changed directly in the database, so after the restart the plug-in
        // must read players from there. The ban finds Bobby by the stored name, and Bob's join
        // puts the name back.
        sql("UPDATE users SET name = 'Bobby'");
        String out = proxy.start().type("ban Bobby 2 h spam", "join Bob").end();
        assertTrue(out.contains("Player Bobby has been banned"));
        assertTrue(out.contains("[Bob] login refused:  You are banned from this server"));
        assertEquals(bob + "\tBob\n", sql("SELECT * FROM users"));
    }

    @Test
    public void punishmentsFromBeforeARestartStayWithTheNewOnes() throws Exception {
        StandInProxy proxy = new StandInProxy().start();
        proxy.type("join Bob", "mute Bob 1 h spam", "join Carl", "ban Carl 1 h cheat").end();
        // out holds both runs. Bob did not chat in the first run, so the single "You are muted"
        // comes from the second run, which shows that the mute from before the restart still
        // holds. Carl's earlier ban plus the new one give several to choose from, although Carl is
        // not online.
        String out = proxy.start().type("join Bob", "warn Bob be nice", "chat Bob hello", "ban Carl 2 h cheat", "unban Carl").end();
        assertEquals(1, count(out, "You are muted"));
        assertFalse(out.contains("[lobby] Bob: hello"));
        assertTrue(out.contains("There are several punishments"));
    }

    @Test
    public void theFrenchMessagesAreUsedWithLangFr() throws Exception {
        // With Lang fr the French texts are used. The first unmute lifts the mute and the second
        // answers that Bob is not muted, hence one lift.
        String out = new StandInProxy().set("Lang", "fr").start().type("join Bob", "mute Bob 1 h spam", "unmute Bob", "unmute Bob", "info Nobody",
                "ban Bob 2 h spam", "unban Bob").end();
        assertTrue(out.contains("Le joueur Bob a été bailloné"));
        assertEquals(1, count(out, "Le joueur Bob a retrouvé la parole"));
        assertTrue(out.contains("Le joueur Bob a été débanni"));
        assertTrue(out.contains("Ce joueur n'est pas bailloné"));
        assertTrue(out.contains("Ce joueur ne s'est jamais connecté au serveur"));
    }
}
