/*
 * Rides two practice runs. After the first, the prompt's right soft key opens the entry form and
 * Cancel returns to the menu. After the second, the same key on screen 29 opens the form; an empty
 * name keeps it open, and a name and email save the run into the top five, which a fresh
 * ScoreStore and ScoreEntryForm read back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class TopFiveTest {
    @Test
    public void noOnThePromptTakesANameAndCountryIntoTheTopFive() throws Exception {
        HeadlessGame run = new HeadlessGame();
        MainCanvas menu = run.game.mainMenu;
        ScoreEntryForm form = run.game.entryForm;
        run.openMenu();
        run.ridePracticeRun();
        run.press(-5, -7);
        assertTrue(run.shows(form));
        run.command(form, "Cancel");
        assertTrue(run.shows(menu));
        assertEquals(2, menu.screen);

        run.ridePracticeRun();
        assertEquals(32, menu.screen);
        // Three lap bonuses and no stunt give 600.
        assertEquals(600, run.game.raceCanvas.score);
        run.press(-5);
        assertEquals(29, menu.screen);
        assertEquals(1, run.game.scoreStore.lastScore);
        run.press(-7);
        assertTrue(run.shows(form));
        assertFalse(form.submitted);

        // OK with no name entered leaves the form on screen.
        run.command(form, "OK");
        assertTrue(run.shows(form));
        ((TextField) form.get(0)).setString("ann");
        ((TextField) form.get(1)).setString("ann@mail.example");
        run.command(form, "OK");
        assertTrue(run.shows(menu));
        assertEquals(60, menu.screen);
        // Drawing caps text with punctuation must not throw.
        BitmapFont.drawCapsText(Image.createImage(240, 20).getGraphics(), "where? here!", 120, 0,
                Graphics.TOP | Graphics.LEFT, 0, BitmapFont.pinkCapsImage);

        run.press(-4, -2, -5);
        assertEquals(2, menu.screen);
        ScoreStore saved = new ScoreStore();
        // The new score takes first place ahead of the default names.
        assertArrayEquals(new String[]{"ann", "A", "B", "C", "D"}, saved.names);
        assertArrayEquals(new int[]{600, 0, 0, 0, 0}, saved.scores);
        // Name, email and country are joined with :: separators.
        assertEquals("ann::ann@mail.example::Bangladesh::", saved.defaultData);
        assertEquals("ann", new ScoreEntryForm(run.game).playerName);
    }
}
