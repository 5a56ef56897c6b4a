import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Root class of Dare Devil 240x320 game
 */
public class DareDevil240 extends MIDlet {   
    
    Display display = Display.getDisplay(this);
    
    // storage
    ScoreStore scoreStore;
    
    // timer and gameTask
    Timer timer = new Timer();
    GameTask gameTask = new GameTask(this);
    
    // canvases    
    MainCanvas mainMenu = new MainCanvas(this);
    RaceCanvas raceCanvas = new RaceCanvas(this);
        
    ScoreEntryForm entryForm;
    ScoreSubmitForm submitForm;
    BitmapFont      font = new BitmapFont();

    public DareDevil240(){
        // Field initialisers such as the canvases and game task have already run by this point.
        BitmapFont.loadImages();
        
        // storage
        scoreStore = new ScoreStore();
        
        // menu components
        entryForm = new ScoreEntryForm(this);
        // Both forms are built after scoreStore because ScoreEntryForm reads
        // scoreStore.defaultData in its constructor.
        submitForm = new ScoreSubmitForm(this);
    }       
    
    public void startApp(){
        // resumed after a pause: the timer runs on and the screen stays
        if (display.getCurrent() != null) return;
		
        // Runs gameTask immediately, then every 60 ms.
        timer.schedule(gameTask, 0, 60);
                
        display.setCurrent(mainMenu);
        
    }
    
    public void pauseApp(){}
    
    public void destroyApp(boolean unconditional){
        // A cancelled Timer cannot schedule again.
        timer.cancel();
    }
    
}
