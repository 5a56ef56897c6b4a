import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class OnlineScoresTest {
    @Test
    public void aSubmittedScoreReachesTheServerAndTheGlobalScorecard() throws Exception {
        // Port 0 binds a free port, and the real one is read back for the proxy property.
        ScoreServer server = new ScoreServer(0);
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.server.getAddress().getPort()));
        HeadlessGame run = new HeadlessGame();
        MainCanvas menu = run.game.mainMenu;
        ScoreSubmitForm submit = run.game.submitForm;
        run.openMenu();

        run.enterScoreToSubmit("joe");
        assertTrue(run.shows(submit));
        // The country is the first in the form's list, and 600 is the three lap bonuses of a run
        // without stunts.
        assertEquals("Name: joe\nEmail: \nContry: Algeria\nScore: 600\n", ((StringItem) submit.get(0)).getText());
        run.command(submit, "OK");
        assertEquals("Submiting your score please wait...", ((StringItem) submit.get(1)).getText());
        run.frames(9);
        assertTrue(run.shows(menu));
        assertEquals(2, menu.screen);

        // the scorecard reaches the phone in two parts
        server.server.removeContext("/backend/globalhighscore1.asp");
        server.server.createContext("/backend/globalhighscore1.asp", exchange -> {
            byte[] card = server.scorecard("DareDevil").getBytes(StandardCharsets.ISO_8859_1);
            exchange.sendResponseHeaders(200, card.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(card, 0, 20);
                body.flush();
                Thread.sleep(300);
                body.write(card, 20, card.length - 20);
            } catch (InterruptedException e) {
                // The handler may throw only IOException, so the interrupted sleep is wrapped in
                // one.
                throw new IOException(e);
            }
        });
        run.press(-2, -2, -2, -2, -5);
        assertEquals(14, menu.screen);
        run.press(-6);
        assertEquals(28, menu.screen);
        assertEquals(10, menu.globalScores.length);
        assertEquals("1. joe 600", menu.globalScores[0]);
        // Ranks past the single stored score arrive as bare numbers.
        assertEquals("10.", menu.globalScores[9]);
        run.press(-2, -2, -2, -2, -2, -2);
        // Six steps down leave the offset at 5, so it stops there.
        assertEquals(5, menu.scoreOffset);
        run.press(-1);
        assertEquals(4, menu.scoreOffset);
        run.press(-5);
        assertEquals(2, menu.screen);
        server.server.stop(0);
    }
}
