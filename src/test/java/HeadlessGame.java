import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts DareDevil240 in MicroEmulator's headless launcher and runs it a frame at a time: the test stands in
 * for the game's timer, and MicroEmulator's display paints what the game asks it to repaint.
 */
final class HeadlessGame {
    final DareDevil240 game;

    HeadlessGame() throws InterruptedException {
        // With the system class loader the game's classes are the ones the test sees, so the cast
        // below holds. Memory RMS keeps records out of files.
        Headless.main(new String[]{"--usesystemclassloader", "--resizableDevice", "240", "320", "--rms", "memory", "DareDevil240"});
        game = (DareDevil240) MIDletBridge.getCurrentMIDlet();
        // With the game's own timer cancelled, only the test drives ticks, so each frame() is
        // exactly one.
        game.timer.cancel();
        settle();
    }

    /**
     * waits until the display has done all it was asked so far: screen changes and repaints. A paint can show
     * another screen and showing a screen repaints it, so a few rounds let such chains finish.
     */
    void settle() throws InterruptedException {
        // Each round is a callSerially, which runs only after what was queued before it.
        for (int round = 0; round < 4; round++) {
            CountDownLatch done = new CountDownLatch(1);
            game.display.callSerially(done::countDown);
            // Five seconds per round turns a hung display into a failure instead of a stuck test.
            if (!done.await(5, TimeUnit.SECONDS)) {
                throw new AssertionError("the display does not answer");
            }
        }
    }

    /** one 60 ms tick of the game task, and the repaint it asks for */
    void frame() throws InterruptedException {
        game.gameTask.run();
        settle();
    }

    void frames(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            frame();
        }
    }

    /** each key pressed on the screen shown, followed by a frame */
    void press(int... keys) throws InterruptedException {
        for (int key : keys) {
            // Keys go to whichever canvas is shown. Any other screen, a form included, sends them
            // to the main menu.
            if (game.display.getCurrent() == game.raceCanvas) {
                game.raceCanvas.keyPressed(key);
            } else {
                game.mainMenu.keyPressed(key);
            }
            frame();
        }
    }

    /** the soft key with this label on a form, as a player presses it */
    void command(Displayable form, String label) throws Exception {
        // getCommands is not public, so it is reached by reflection. The form must also be its own
        // CommandListener or the cast fails.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object command : (Vector<?>) commands.invoke(form)) {
            if (((Command) command).getLabel().equals(label)) {
                ((CommandListener) form).commandAction((Command) command, form);
                settle();
                return;
            }
        }
        throw new AssertionError(form.getTitle() + " has no command " + label);
    }

    /** through the splash and the intro to the main menu */
    void openMenu() throws InterruptedException {
        // Twenty frames take the splash to the intro, and select then opens the menu.
        frames(20);
        press(-5);
    }

    /** from the main menu through Start Game, the plain bike and Practice into the race */
    void startPracticeRun() throws InterruptedException {
        press(-5, -5, -5);
        // The two frames let the race take the display, so press() then routes keys to it.
        frames(2);
    }

    /** a practice run ridden with 5 to its end, on YOUR SCORE */
    void ridePracticeRun() throws InterruptedException {
        startPracticeRun();
        press(53, 53);
        // Stops when gameTask.action leaves 1, or after 5000 frames, so a race that never ends
        // cannot hang the test.
        for (int frame = 0; frame < 5000 && game.gameTask.action == 1; frame++) {
            frame();
        }
    }

    /** a practice run's score through the prompt's Yes, a name and the first country, onto the submit form */
    void enterScoreToSubmit(String name) throws Exception {
        ridePracticeRun();
        // -5, then the first soft key (-6), answers Yes on the prompt.
        press(-5, -6);
        ((TextField) game.entryForm.get(0)).setString(name);
        command(game.entryForm, "OK");
        // -5 picks the first entry in the country list.
        press(-5);
    }

    /** whether the display shows this screen */
    boolean shows(Displayable screen) {
        return game.display.getCurrent() == screen;
    }
}
