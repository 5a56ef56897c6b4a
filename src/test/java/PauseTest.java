/*
 * Checks the ways a practice run pauses: the right soft key freezes distance and a second press
 * resumes it, and a pause and resume of the MIDlet keeps the race shown. The left soft key opens a
 * pause menu; its first item returns to the race and its second leads to screen 10.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class PauseTest {
    @Test
    public void softKeysPauseAndOpenThePauseMenu() throws Exception {
        HeadlessGame run = new HeadlessGame();
        MainCanvas menu = run.game.mainMenu;
        RaceCanvas race = run.game.raceCanvas;
        run.openMenu();
        run.startPracticeRun();
        run.press(53, 53);
        run.frames(30);

        run.press(-7);
        assertTrue(race.paused);
        int distance = race.distance;
        run.frames(10);
        assertEquals(distance, race.distance);
        run.press(-7);
        assertTrue(race.distance > distance);

        // Pauses and resumes through MicroEmulator, as the phone would, outside the game's key
        // handling.
        MIDletAccess phone = MIDletBridge.getMIDletAccess(run.game);
        phone.pauseApp();
        phone.startApp();
        run.settle();
        assertTrue(run.shows(race));

        run.press(-6);
        assertEquals(3, menu.screen);
        assertTrue(run.shows(menu));
        distance = race.distance;
        run.press(-5);
        run.frame();
        assertTrue(run.shows(race));
        assertFalse(race.paused);
        // Distance holds through the frames that switch back and grows only on the frame after.
        assertEquals(distance, race.distance);
        run.frame();
        assertTrue(race.distance > distance);

        run.press(-6, -2, -5);
        run.frame();
        assertEquals(10, menu.screen);
        assertTrue(run.shows(menu));
    }
}
