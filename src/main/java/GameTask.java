/*
 * Timer callback that dispatches on action: 0 starts the menu music, 1 advances the race canvas
 * one tick, 3 ticks the submit form, and any other value does nothing.
 */
import java.util.TimerTask;

public final class GameTask extends TimerTask {

    int          action;
    DareDevil240 game;

    public GameTask(DareDevil240 game) {
        this.game = game;
    }

    public final void run() {
        switch (action) {
            case 0:
                game.mainMenu.startMusic();
                return;
            case 1:
                game.raceCanvas.gameTick();
                return;
            case 3:
                game.submitForm.tick();
                break;
            default:
                return;
        }
    }
}
