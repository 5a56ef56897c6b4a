/*
 * Checks crash, stunt, lap and finish rules on one practice run started once for the class. Before
 * each test the rider is put back on the flat at full speed. Fields are set directly on the canvas
 * to reach each case, and tests that change sound, mode or bike put them back so the others see a
 * silent practice run on the plain bike.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class RaceRulesTest {
    /**
     * Shared by every test, since the run is started only once.
     */
    static HeadlessGame run;
    static RaceCanvas race;

    @BeforeClass
    public static void startPracticeRun() throws Exception {
        run = new HeadlessGame();
        race = run.game.raceCanvas;
        run.openMenu();
        run.startPracticeRun();
        run.press(53, 53);
    }

    /** riding at full speed, past the first ramp, on the ground */
    @Before
    public void rideOnTheFlat() throws Exception {
        // Restarts the race and forces the task and screen back to riding, since an earlier test
        // may have finished the run.
        race.startRace();
        run.game.gameTask.action = 1;
        run.game.display.setCurrent(race);
        run.settle();
        race.started = true;
        race.controlMode = 0;
        race.speed = 20;
        race.distance = 1000;
    }

    /** in the air at the top of a jump, about to fall back */
    private void jump() {
        race.airborne = true;
        // A smaller riderY is higher; 190 is the ground, as the crash tests show.
        race.riderY = 180;
    }

    @Test
    public void landingInTheMiddleOfAStuntCrashesAndTheFallPlaysWithSoundOn() throws Exception {
        // With sound off, the fall player is left realized rather than started.
        run.game.mainMenu.soundOff = 1;
        jump();
        run.press(49);
        assertEquals(1, race.jumpState);
        run.frame();
        assertEquals(1, race.crashState);
        assertEquals(0, race.speed);
        assertEquals(Player.REALIZED, race.fallPlayer.getState());

        run.frames(24);
        assertEquals(0, race.crashState);
        assertEquals(-2, race.controlMode);

        run.game.mainMenu.soundOff = 0;
        race.speed = 20;
        race.controlMode = 0;
        jump();
        run.press(55);
        run.frame();
        assertEquals(1, race.crashState);
        assertEquals(Player.STARTED, race.fallPlayer.getState());
        // Turns sound back off for the tests that follow.
        run.game.mainMenu.soundOff = 1;
    }

    @Test
    public void stuntsAndHoopsFinishedInTheAirScoreOnce() throws Exception {
        int[][] keysAndPoints = {{57, 45}, {52, 50}, {54, 55}};
        for (int[] trick : keysAndPoints) {
            // Each reset clears the score, so each total is that trick's points alone.
            rideOnTheFlat();
            race.airborne = true;
            race.riderY = 100;
            race.hitCooldown = true;
            race.hitCooldownTimer = 0;
            run.press(trick[0]);
            // Fifty frames let the trick finish and land; a total above the trick's points would
            // mean it counted twice.
            run.frames(50);
            assertEquals(trick[1], race.score);
        }
    }

    @Test
    public void aComputerRidersStuntEndsAfterItsFramesWhicheverBikeThePlayerRides() {
        run.game.mainMenu.raceMode = 1;
        for (int bike = 0; bike < 4; bike++) {
            run.game.mainMenu.bikeIndex = bike;
            race.startRace();
            PlayerPhysics[] riders = {race.racer1, race.racer2, race.racer3};
            for (PlayerPhysics rider : riders) {
                rider.jumpState = 1;
                rider.trickFrames = 36;
            }
            // A single paint to an off-screen image is enough to end each rider's stunt at 36
            // frames, with no frame of the game task.
            race.paint(Image.createImage(240, 320).getGraphics());
            for (PlayerPhysics rider : riders) {
                assertEquals(0, rider.jumpState);
            }
        }
        // Restores practice mode on the plain bike for the other tests.
        run.game.mainMenu.raceMode = 0;
        run.game.mainMenu.bikeIndex = 0;
    }

    @Test
    public void landingAtABadWheelieAngleCrashes() throws Exception {
        race.riderY = 190;
        // Touching the ground at a wheelie angle of 18 crashes within one frame.
        race.wheelieAngle = 18;
        run.frame();
        assertEquals(2, race.crashState);
        assertEquals(0, race.speed);
    }

    @Test
    public void aCrashOnARampRollsTheBikeBackOffItAndThenFalls() throws Exception {
        // At 420 and a slow speed the crash happens on a ramp, so it first rolls back (state 3)
        // and then falls (state 1).
        race.distance = 420;
        race.speed = 4;
        run.press(52);
        run.frames(22);
        assertEquals(3, race.crashState);
        run.frames(12);
        assertEquals(1, race.crashState);
        // The roll back stops above 340 and leaves the rider on the ground.
        assertTrue(race.distance > 340);
        assertEquals(190, race.riderY);
        run.frames(25);
        assertEquals(0, race.crashState);
        assertEquals(-2, race.controlMode);
    }

    @Test
    public void eachLapAddsItsBonusAndTheThirdFinishes() throws Exception {
        // Reaching 5200 counts a lap; the bonuses are 100, 200 and 300, so the totals run 100,
        // 300, 600.
        race.distance = 5200;
        run.frame();
        assertEquals(2, race.lap);
        assertEquals(100, race.score);
        race.distance = 5200;
        run.frame();
        assertEquals(3, race.lap);
        assertEquals(300, race.score);
        race.distance = 5200;
        run.frame();
        assertTrue(race.finished);
        assertEquals(600, race.score);

        // Fifteen frames lead from the finish to the score screen on the menu canvas.
        run.frames(15);
        assertEquals(32, run.game.mainMenu.screen);
        assertTrue(run.shows(run.game.mainMenu));
    }
}
