/*
 * Selects Exit from the main menu and checks that MicroEmulator stops reporting this game as its
 * current MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitEndsTheMidlet() throws Exception {
        HeadlessGame run = new HeadlessGame();
        MainCanvas menu = run.game.mainMenu;
        run.openMenu();
        // Up from the first item wraps round to Exit.
        run.press(-1);
        assertEquals("Exit", menu.mainMenuItems[menu.menuIndex]);

        // the display goes with the MIDlet, so the frame is not waited for
        menu.keyPressed(-5);
        run.game.gameTask.run();
        // Polls up to 100 times at 20 ms, two seconds in all, for the current MIDlet to change.
        for (int wait = 0; wait < 100 && MIDletBridge.getCurrentMIDlet() == run.game; wait++) {
            Thread.sleep(20);
        }
        assertNotSame(run.game, MIDletBridge.getCurrentMIDlet());
    }
}
