/*
 * Rides a practice run with one stunt in the air through three laps to the score screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PracticeRunTest {
    @Test
    public void threeLapsWithAStuntEndOnYourScore() throws Exception {
        HeadlessGame run = new HeadlessGame();
        RaceCanvas race = run.game.raceCanvas;
        run.openMenu();
        run.startPracticeRun();
        assertTrue(run.shows(race));
        run.frames(10);
        // Distance stays 0 until 5 is pressed.
        assertEquals(0, race.distance);

        run.press(53, 53);
        while (!race.airborne) {
            run.frame();
        }
        run.press(49);
        while (race.airborne) {
            run.frame();
        }
        assertEquals(0, race.crashState);
        assertEquals(20, race.score);

        // Capped at 5000 frames so that a run that never ends fails rather than hangs.
        for (int frame = 0; frame < 5000 && run.game.gameTask.action == 1; frame++) {
            run.frame();
        }
        assertEquals(32, run.game.mainMenu.screen);
        assertTrue(run.shows(run.game.mainMenu));
        // The lap bonuses rise by 100 each lap, so three laps add 600 to the stunt's 20.
        assertEquals(20 + 100 + 200 + 300, race.score);
        assertEquals(1, race.minutes);
    }
}
