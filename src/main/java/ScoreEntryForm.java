/*
 * Collects the player's name and email for a score submission, prefilling both from
 * ScoreStore.defaultData split on "::". OK copies the race score and the entered text into the
 * package fields that ScoreSubmitForm reads (email and country), then returns to the main menu;
 * Cancel only returns to the menu. insertScore separately places the race score into ScoreStore's
 * five-entry table.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class ScoreEntryForm extends Form implements CommandListener{
    // score data
    String email;
    String country;
    String playerName;
    int score;
    
    // data fields
    private String[] fields = new String[4];
    private String scoreData;
    boolean submitted;
    DareDevil240 game;
    
    // ui components
    private TextField nameField;
    private TextField emailField;
    
    private Command cancelCommand;
    private Command okCommand;
    
   /**
    * Reads game.scoreStore, so the store must already exist; DareDevil240's constructor builds it
    * before this form.
    */
   ScoreEntryForm(DareDevil240 midletRef){
        super("Submit your score");

        game = midletRef;
        
        okCommand = new Command("OK", 1, 1);
        cancelCommand = new Command("Cancel", 3, 1);
        
        nameField = new TextField("Your name:", "", 15, 0);
        emailField = new TextField("Email:", "", 30, 0);
        
        // prefill fields from the stored default data ("::"-separated)
        if (game.scoreStore.defaultData != null && !game.scoreStore.defaultData.equals("")){                
            scoreData = game.scoreStore.defaultData;
            int count = 0;
            while(scoreData.indexOf("::") != -1){
                fields[count] = scoreData.substring(0, scoreData.indexOf("::"));
                scoreData = scoreData.substring(scoreData.indexOf("::") + 2);
                count++;
            }
            
            nameField.setString(fields[0]);
            emailField.setString(fields[1]);
            
            email = fields[1];
        }
        
        addCommand(okCommand);
        addCommand(cancelCommand);
        append(nameField);
        append(emailField);
        setCommandListener(this);
                
        // default name and email
        playerName = fields[0];
        // With no stored data, fields stays all null, so playerName and email start as null.
        email = fields[1];
    }
    
    /**
     * Picks the first slot strictly below the race score, so a tie ranks under the existing entry,
     * and if no slot is lower nothing changes.
     */
    final void insertScore(){
        for (int count = 0; count < game.scoreStore.scores.length; count++){
          // Example with 35 and scores 50,40,30,20,10: count is 2. The inner loop swaps slot 2
          // with each lower slot in turn, giving 50,40,10,30,20, and the last value is dropped.
          // Slot 2 is then set, giving 50,40,35,30,20.
          if (game.scoreStore.scores[count] < game.raceCanvas.score){
            
            // shift the lower entries down, rotating through the insert position
            for (int countRev = count; countRev < game.scoreStore.scores.length - 1; countRev++){
                int tempScore = game.scoreStore.scores[countRev + 1];
                String tempName = game.scoreStore.names[countRev + 1];
                
                game.scoreStore.scores[countRev + 1] = game.scoreStore.scores[count];
                game.scoreStore.names[countRev + 1] = game.scoreStore.names[count];
                
                game.scoreStore.scores[count] = tempScore;
                game.scoreStore.names[count] = tempName;
            
            }
            
            game.scoreStore.scores[count] = game.raceCanvas.score;
            game.scoreStore.names[count] = playerName;
            
            break; // get out of loop
          }
        }
    }

    public final void commandAction(Command c, Displayable d) {
        
        // The values stored here are what ScoreSubmitForm later reads through game.entryForm.
        if (c == okCommand) {
            // An empty name keeps the form on screen and stores nothing.
            if (nameField.getString().length() == 0)
                return;

            // populate score submit form reference fields
            score = game.raceCanvas.score;
            playerName = nameField.getString();
            email = emailField.getString();
            game.mainMenu.menuIndex = 0;
            game.mainMenu.screen = 60;
            game.gameTask.action = 0;

            // back to menu
            game.display.setCurrent(game.mainMenu);
        }
        else if (c == cancelCommand) {
            game.mainMenu.screen = 2;

            // back to menu
            game.display.setCurrent(game.mainMenu);
        }
    }
}
