/*
 * Walks from the main menu into the bike choice and checks the top-left pixel of each of the four
 * bike images. It then steps the bike index both ways with wrap-around, and checks that the second
 * mode stays unselectable until the score store holds a last score.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class BikeAndModeTest {
    @Test
    public void fourBikesCycleAndRaceStaysLockedUntilQualified() throws Exception {
        HeadlessGame run = new HeadlessGame();
        MainCanvas menu = run.game.mainMenu;
        run.openMenu();
        run.press(-5);
        assertEquals(10, menu.screen);

        // the plain bike and the three recoloured by their patched palettes
        int[] colour = new int[1];
        int[] expected = {0xEEDE00, 0x00CACA, 0xFFFFFF, 0x06FF06};
        Image[] bikes = {menu.bikeImage, menu.bikeTintOne, menu.bikeTintTwo, menu.bikeTintThree};
        for (int bike = 0; bike < 4; bike++) {
            bikes[bike].getRGB(colour, 0, 1, 0, 0, 1, 1);
            assertEquals(expected[bike], colour[0] & 0xFFFFFF);
        }

        // Three steps right from bike 0 reach the last bike, 3; one more wraps to 0, and a step
        // left wraps back to 3.
        run.press(-4, -4, -4);
        assertEquals(3, menu.bikeIndex);
        run.press(-4);
        assertEquals(0, menu.bikeIndex);
        run.press(-3);
        assertEquals(3, menu.bikeIndex);

        run.press(-5);
        assertEquals(19, menu.screen);
        run.press(-2);
        assertEquals(0, menu.raceMode);

        // A nonzero lastScore is what lets the down key move raceMode to 1.
        run.game.scoreStore.lastScore = 1;
        run.press(-2);
        assertEquals(1, menu.raceMode);
        run.press(-1);
        assertEquals(0, menu.raceMode);
    }
}
