/*
 * Points the game's HTTP proxy at a port nothing listens on. It checks that the global scorecard
 * falls back to the menu with no scores. It then checks that a score submission shows the failure
 * text, that Try Again retries, and that Cancel returns to the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class OfflineScoresTest {
    @Test
    public void withNoServerTheScorecardReturnsToTheMenuAndSubmissionFails() throws Exception {
        // Port 0 picks a free port, and closing the socket at the end of the try leaves nothing
        // listening there, so connections are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyHost", "localhost");
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        HeadlessGame run = new HeadlessGame();
        MainCanvas menu = run.game.mainMenu;
        ScoreSubmitForm submit = run.game.submitForm;
        run.openMenu();

        // The fifth item opens the scorecard screen and the right soft key backs out of it.
        run.press(-2, -2, -2, -2, -5, -7);
        assertEquals(2, menu.screen);
        run.press(-5, -6);
        assertEquals(2, menu.screen);
        assertNull(menu.globalScores);

        // Four steps up from the fifth item return to Start Game for the practice run.
        run.press(-1, -1, -1, -1);
        run.enterScoreToSubmit("joe");
        run.command(submit, "OK");
        run.frames(9);
        assertEquals("Connection Failed\n", ((StringItem) submit.get(0)).getText());
        run.command(submit, "Try Again");
        assertEquals("Submiting your score please wait...", ((StringItem) submit.get(1)).getText());
        run.frames(9);
        assertEquals("Connection Failed\n", ((StringItem) submit.get(0)).getText());

        run.command(submit, "Cancel");
        assertTrue(run.shows(menu));
        assertEquals(2, menu.screen);
    }
}
