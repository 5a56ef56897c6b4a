/*
 * Opens the second and the sixth main-menu items and checks that Select on each text screen goes
 * back to the menu.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InstructionsAndAboutTest {
    @Test
    public void eachOpensItsTextAndSelectReturnsToTheMenu() throws Exception {
        HeadlessGame run = new HeadlessGame();
        MainCanvas menu = run.game.mainMenu;
        run.openMenu();

        run.press(-2, -5);
        assertEquals(11, menu.screen);
        run.press(-5);
        assertEquals(2, menu.screen);

        // The menu keeps its place on return, so four more steps down reach the sixth item.
        run.press(-2, -2, -2, -2, -5);
        assertEquals(15, menu.screen);
        run.press(-5);
        assertEquals(2, menu.screen);
    }
}
