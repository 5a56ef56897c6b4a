/*
 * Starts a race against three computer riders and checks over 1500 frames that each gains speed
 * and passes a full lap beyond its start. Each must also leave the ground, do a stunt and fall.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RaceTest {
    @Test
    public void threeComputerRidersSpeedUpJumpDoStuntsAndFall() throws Exception {
        HeadlessGame run = new HeadlessGame();
        RaceCanvas race = run.game.raceCanvas;
        run.openMenu();
        // A nonzero last score unlocks race mode, which one step down then picks.
        run.game.scoreStore.lastScore = 1;
        run.press(-5, -5, -2, -5);
        run.frames(2);
        assertEquals(1, run.game.mainMenu.raceMode);
        assertTrue(run.shows(race));

        PlayerPhysics[] riders = {race.racer1, race.racer2, race.racer3};
        int[] start = {10, 30, 60};
        boolean[] jumped = new boolean[3], stunt = new boolean[3], fell = new boolean[3];
        run.press(53, 53);
        for (int frame = 0; frame < 1500; frame++) {
            run.frame();
            for (int i = 0; i < 3; i++) {
                // A height below 190 means off the ground.
                jumped[i] |= riders[i].height < 190;
                stunt[i] |= riders[i].jumpState > 0;
                fell[i] |= riders[i].landing;
            }
        }
        for (int i = 0; i < 3; i++) {
            assertTrue(riders[i].speed > 0);
            assertTrue(riders[i].position > start[i] + 5200);
            assertTrue(jumped[i] && stunt[i] && fell[i]);
        }
    }
}
