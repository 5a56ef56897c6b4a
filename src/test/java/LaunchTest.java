/*
 * Checks start-up: splash on screen 0, screen 1 after 20 frames, the main menu on Select, and menu
 * navigation wrapping at both ends.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LaunchTest {
    @Test
    public void splashLeadsToIntroAndSelectOpensTheMainMenu() throws Exception {
        HeadlessGame run = new HeadlessGame();
        MainCanvas menu = run.game.mainMenu;
        assertTrue(run.shows(menu));
        assertEquals(0, menu.screen);

        run.frames(20);
        assertEquals(1, menu.screen);
        run.press(-5);
        assertEquals(2, menu.screen);
        assertEquals("Start Game", menu.mainMenuItems[menu.menuIndex]);

        run.press(-1);
        assertEquals("Exit", menu.mainMenuItems[menu.menuIndex]);
        // Down from Exit wraps to Start Game, so two steps land on Instructions.
        run.press(-2, -2);
        assertEquals("Instructions", menu.mainMenuItems[menu.menuIndex]);
    }
}
