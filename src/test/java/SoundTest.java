/*
 * Toggles the third main-menu item and checks the intro music player. It is STARTED on the menu,
 * PREFETCHED a few frames after Sound OFF, and STARTED again at once on Sound ON.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest {
    @Test
    public void theMenuItemStopsAndStartsTheIntroMusic() throws Exception {
        HeadlessGame run = new HeadlessGame();
        MainCanvas menu = run.game.mainMenu;
        run.openMenu();
        assertEquals(Player.STARTED, menu.player.getState());

        run.press(-2, -2, -5);
        assertEquals(2, menu.screen);
        assertEquals("Sound OFF", menu.mainMenuItems[2]);
        assertEquals(1, menu.soundOff);
        // The state is read after three frames, not right after the press.
        run.frames(3);
        assertEquals(Player.PREFETCHED, menu.player.getState());

        run.press(-5);
        assertEquals("Sound ON", menu.mainMenuItems[2]);
        assertEquals(0, menu.soundOff);
        assertEquals(Player.STARTED, menu.player.getState());
    }
}
