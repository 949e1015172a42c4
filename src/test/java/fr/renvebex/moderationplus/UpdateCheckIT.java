/*
 * Checks the update check at start against the version that StandInProxy.publish makes the local
 * update server announce, and the login notice that Steve gets and Bob does not.
 */
package fr.renvebex.moderationplus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UpdateCheckIT {

    @Test
    public void aNewerVersionIsLoggedAndToldToMdPStarHoldersAtLogin() throws Exception {
        StandInProxy proxy = new StandInProxy().publish("2.0.1").start();
        // Waiting for the log line first lets the check finish before Steve joins.
        proxy.waitFor("[Updater] A new version");
        String out = proxy.type("join Steve", "join Bob").end();
        assertTrue(out.contains("[ModerationPlus] [Updater] A new version is available : 2.0.1 ! (Your version is 2.0.0)"));
        assertTrue(out.contains("[Steve] Moderation+ ➤ An update is available !"));
        assertFalse(out.contains("[Bob] Moderation+"));
    }

    @Test
    public void thePluginsOwnVersionIsUpToDate() throws Exception {
        StandInProxy proxy = new StandInProxy().start();
        proxy.waitFor("[Updater] Plugin is up-to-date");
        String out = proxy.type("join Steve").end();
        assertTrue(out.contains("[ModerationPlus] [Updater] Plugin is up-to-date"));
        assertFalse(out.contains("An update is available"));
    }
}
