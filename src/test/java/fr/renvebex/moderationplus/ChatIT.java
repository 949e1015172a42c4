/*
 * Starts a fresh proxy process for each test, types console lines at it, and checks its printed
 * output for the chat features: mute chat, clear chat, staff chat, broadcasts, rank permissions
 * and tab completion. Each test types the joins first, then console commands or "chat NAME text"
 * lines. It reads the output only after end() has stopped the process, so every assertion sees the
 * whole run. A line starting "[Name] " is a message sent to that player, and "[server] Name: text"
 * is chat that reached a server. Carl joins pvp instead of lobby to show which messages stay on
 * the sender's server.
 */
package fr.renvebex.moderationplus;

import static fr.renvebex.moderationplus.StandInProxy.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

public class ChatIT {

    @Test
    public void muteChatCancelsChatFromPlayersWithoutTheBypass() throws Exception {
        // Carl is on pvp, so only the three lobby players Steve, Alex and Bob get the mute notice.
        // Alex's "hi" passes while Bob's "hello" is cancelled, so Alex is expected to hold the
        // bypass and Bob not. "maybe" is neither on nor off, so it gives the usage line.
        String out = new StandInProxy().start().type("join Steve", "join Alex", "join Bob", "join Carl pvp", "chat Steve /mutechat on", "chat Bob hello",
                "chat Alex hi", "chat Bob /list", "chat Steve /mutechat maybe", "chat Steve /mutechat off", "chat Bob hello again").end();
        assertEquals(3, count(out, "-----------------------------------------------\n\n ➤ Chat has been muted by a moderator"));
        assertFalse(out.contains("[Carl] ------"));
        assertTrue(out.contains("[Bob] Chat is muted !"));
        // The trailing newline keeps Bob's later "hello again", sent after the unmute, from
        // matching.
        assertFalse(out.contains("[lobby] Bob: hello\n"));
        assertTrue(out.contains("[lobby] Alex: hi"));
        // Mute chat does not stop commands; /list shows up as lobby chat, which is how the proxy
        // prints a command that nothing handles.
        assertTrue(out.contains("[lobby] Bob: /list"));
        assertTrue(out.contains("[Steve] /MuteChat <on|off>"));
        assertEquals(3, count(out, "Chat has been unmuted by a moderator"));
        assertTrue(out.contains("[lobby] Bob: hello again"));
    }

    @Test
    public void clearChatSendsBlankLinesThenTheNoticeOnceToThePlayersOfTheServer() throws Exception {
        String out = new StandInProxy().start().type("join Steve", "join Bob", "join Carl pvp", "chat Steve /clearchat").end();
        for (String player : new String[] {"[Steve] ", "[Bob] "}) {
            // Each of the two lobby players gets 100 lines of a single space, each with their own
            // prefix, followed directly by the cleared notice.
            assertTrue(out.contains(String.join("", Collections.nCopies(100, player + " \n")) + player + "-----------------------------------------------\n\n ➤ Chat has been cleared"));
        }
        assertEquals(2, count(out, "Chat has been cleared"));
        assertFalse(out.contains("[Carl]"));
    }

    @Test
    public void staffChatReachesTheStaffWithTheSendersPrefix() throws Exception {
        // /sc, /SChat, /Staff and /St are expected aliases. Bob lacks the permission, so "hacked"
        // must appear nowhere, not even as lobby chat. A bare /staffchat gives the prompt asserted
        // below.
        String out = new StandInProxy().start().type("join Steve", "join Alex", "join Bob", "staffchat hello staff $5", "chat Alex /sc yo",
                "chat Steve /SChat one", "chat Steve /Staff two", "chat Steve /St three", "chat Bob /staffchat hacked", "chat Steve /staffchat").end();
        for (String player : new String[] {"[Steve] ", "[Alex] "}) {
            assertTrue(out.contains(player + "[StaffChat] [CONSOLE] CONSOLE : hello staff $5"));
            assertTrue(out.contains(player + "[StaffChat] [Moderator] Alex : yo"));
            assertTrue(out.contains(player + "[StaffChat] [Admin] Steve : one"));
            assertTrue(out.contains(player + "[StaffChat] [Admin] Steve : two"));
            assertTrue(out.contains(player + "[StaffChat] [Admin] Steve : three"));
        }
        // Besides going to the staff, staff chat is logged on the proxy console at INFO level.
        assertTrue(out.contains("[INFO] ---[STAFFCHAT]--- >> Alex : yo"));
        assertFalse(out.contains("[Bob] [StaffChat]"));
        assertFalse(out.contains("hacked"));
        assertTrue(out.contains("[Steve] Veuillez entrez un message"));
    }

    @Test
    public void broadcastsReachEveryPlayerAndModTheSendersServer() throws Exception {
        // Carl on pvp must still get the four console broadcasts, which go to every player, while
        // Alex's /mod stays on lobby: the count of 2 below is Steve and Alex. The Java "\\o/"
        // holds one backslash, so it checks that the text passes unchanged.
        String out = new StandInProxy().start().type("join Steve", "join Alex", "join Carl pvp", "bc hello all $5", "admin admins $5", "stream live \\o/",
                "ytb video \\o/", "chat Alex /mod mods here $5", "chat Steve /broadcast").end();
        for (String player : new String[] {"[Steve] ", "[Alex] ", "[Carl] "}) {
            assertTrue(out.contains(player + "[BROADCAST] CONSOLE ➤  hello all $5"));
            assertTrue(out.contains(player + "[ADMINISTRATION] CONSOLE ➤  admins $5"));
            assertTrue(out.contains(player + "[Stream] CONSOLE ➤  live \\o/"));
            assertTrue(out.contains(player + "[YouTube] CONSOLE ➤  video \\o/"));
        }
        assertEquals(2, count(out, "[MODERATION] Alex ➤  mods here $5"));
        assertFalse(out.contains("[Carl] [MODERATION]"));
        assertTrue(out.contains("[Steve] /Broadcast <Message>"));
    }

    @Test
    public void loginGivesTheRanksPermissionsAndEveryCommandToMdPStar() throws Exception {
        // Steve may use /admin and Alex may not; Alex may warn; Bob may not use /info. Steve's
        // hello still reaches lobby after he mutes chat, which shows that his rank also carries
        // the mute chat bypass.
        String out = new StandInProxy().start().type("join Steve", "join Alex", "join Bob", "chat Steve /admin hi", "chat Alex /admin hi",
                "chat Alex /warn Bob spam", "chat Bob /info Bob", "chat Steve /mutechat on", "chat Steve hello").end();
        assertTrue(out.contains("[ADMINISTRATION] Steve ➤  hi"));
        assertTrue(out.contains("[Alex] You do not have permission to execute this command!"));
        assertTrue(out.contains("[Alex] Player Bob has been warned"));
        assertTrue(out.contains("[Bob] You do not have permission to execute this command!"));
        assertFalse(out.contains("[Bob] ---------------------- Bob"));
        assertTrue(out.contains("[lobby] Steve: hello"));
    }

    @Test
    public void tabCompletionOffersTheOnlinePlayersByPrefix() throws Exception {
        // "/ban bo" matches Bob and Bobby whatever the case. The trailing space of "/info " leaves
        // an empty prefix, which gives all four players in join order. "C" finds Carl although he
        // is on pvp.
        String out = new StandInProxy().start().type("join Steve", "join Bob", "join Bobby", "join Carl pvp", "tab Steve /ban bo", "tab Steve /info ",
                "tab Steve /warnlist C").end();
        assertTrue(out.contains("[Steve] suggestions: [Bob, Bobby]"));
        assertTrue(out.contains("[Steve] suggestions: [Steve, Bob, Bobby, Carl]"));
        assertTrue(out.contains("[Steve] suggestions: [Carl]"));
    }
}
