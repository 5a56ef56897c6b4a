/*
 * Confirms the entered score details and sends them to a scoring server as one HTTP GET.
 * showResult fills the form and adds OK. OK or Try Again only sets pollCounter to 1; tick then
 * counts it up and calls submitScore at 10, so the request runs from tick's caller rather than the
 * command handler. Success or Cancel empties the form and returns to the main menu, while failure
 * shows an error and offers Try Again.
 */
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class ScoreSubmitForm extends Form implements CommandListener{
    // score data
    private int score;
    private String playerName;

    // server polling
    private int submitAttempts;
    /**
     * 0 means no submission is pending. Once started, the counter keeps rising past 10, so each
     * countdown submits once; it restarts only when set to 1 again, or stops when showResult sets
     * it to 0.
     */
    public int pollCounter;
    
    DareDevil240 game;

    // commands
    private Command cancelCommand;
    private Command okCommand;
    private Command tryAgainCommand;
    
    /** Creates the score submission form */
    ScoreSubmitForm(DareDevil240 midletRef) {
        super("Submit Points");
        game = midletRef;
        
        okCommand = new Command("OK", 1, 1);
        tryAgainCommand = new Command("Try Again", 1, 1);
        cancelCommand = new Command("Cancel", 3, 1);
        
        addCommand(cancelCommand);
        setCommandListener(this);
    }
    
    /**
     * Starting from 1, the ninth call reaches 10 and triggers submitScore.
     */
    final void tick(){
        if (pollCounter > 0){
            pollCounter++;            
        }
        if (pollCounter == 10){
            // submit score
            submitScore();
        }
    }
    
    /** opens up HTTP connection to submit score to server */
    private void submitScore(){
        try{
            // build request
            StringBuffer requestBuffer = new StringBuffer("http://www.scores.example/backend/scoresubmission.asp");
            requestBuffer.append("?game=DareDevil");
            // Spaces in the name become underscores before encoding. A null email or country is
            // sent as the text "null".
            requestBuffer.append("&name=" + urlEncode(playerName.replace(' ', '_')));
            requestBuffer.append("&score=" + score);
            requestBuffer.append("&series=N240");
            requestBuffer.append("&email=" + urlEncode(game.entryForm.email));
            requestBuffer.append("&country=" + urlEncode(game.entryForm.country));

            // open up HTTP request
            HttpConnection httpConn = (HttpConnection)Connector.open(requestBuffer.toString());
            try{
                // Any status other than 200 is thrown so it takes the same failure path as a
                // network error, and finally closes the connection in both cases.
                if (httpConn.getResponseCode() != HttpConnection.HTTP_OK){
                    throw new IOException("score not accepted");
                }
            }
            finally{
                httpConn.close();
            }
            
            // clear the form
            while (this.size() > 0){
                this.delete(this.size() - 1);
            }            
            // With the items deleted and OK and Try Again removed, only Cancel remains, so the
            // next showResult starts from a blank form.
            removeCommand(okCommand);
            removeCommand(tryAgainCommand);

            // back to menu          
            game.mainMenu.screen = 2;
            game.gameTask.action = 0;
            game.display.setCurrent(game.mainMenu);
        }
        catch(Exception e){
            e.printStackTrace();

            removeCommand(okCommand);
            addCommand(tryAgainCommand);

            // remove all items from Form
            while (this.size() >= 1){
                this.delete(this.size() - 1);
            }

            // Resetting the count lets the next Try Again press start a new countdown.
            submitAttempts = 0;
            append("Connection Failed\n");
        }
    }

    /** percent-encodes a value for use in the request query string */
    private static String urlEncode(String value) {
        // Letters, digits and - _ . @ pass through unchanged, and every other UTF-8 byte becomes
        // %XX in upper-case hex. For example, a space becomes %20 and 'é' becomes %C3%A9. The
        // platform default encoding is used if UTF-8 is unsupported.
        if (value == null) {
            return "null";
        }
        StringBuffer encoded = new StringBuffer();
        byte[] bytes;
        try {
            bytes = value.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            bytes = value.getBytes();
        }
        for (int i = 0; i < bytes.length; i++) {
            int ch = bytes[i] & 0xFF;
            if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9')
                    || ch == '-' || ch == '_' || ch == '.' || ch == '@') {
                encoded.append((char) ch);
            } else {
                encoded.append('%');
                encoded.append("0123456789ABCDEF".charAt(ch >> 4));
                encoded.append("0123456789ABCDEF".charAt(ch & 0xF));
            }
        }
        return encoded.toString();
    }
    
    public final void commandAction(Command c, Displayable d) {
        // Cancel works at any stage, including during a countdown, because pollCounter is left as
        // is but the form and commands are reset.
        if (c == cancelCommand) {
            // remove items from Form until you have 0 left
            while (this.size() > 0){
                this.delete(this.size() - 1);
            }
            
            // remove commands
            removeCommand(okCommand);
            removeCommand(tryAgainCommand);

            // reset
            submitAttempts = 0;

            // back to menu
            game.mainMenu.screen = 2;
            game.gameTask.action = 0;
            game.display.setCurrent(game.mainMenu);
        }
        else if (c == okCommand){
            // Only the press that makes submitAttempts equal 1 starts a countdown, so repeated
            // presses are ignored until a failure or showResult resets the count.
            submitAttempts++;

            if (submitAttempts == 1){
                // start the countdown to submission
                pollCounter = 1;

                append("Submiting your score please wait...");
            }
        }
        else if (c == tryAgainCommand){
            submitAttempts++;

            if (submitAttempts == 1){
                // start the countdown to submission
                pollCounter = 1;

                // remove items from Form until you have 1 left
                while (this.size() > 1){
                    this.delete(this.size() - 1);
                }
                
                // The loop above keeps the first item, the failure message, and the wait note is
                // appended after it.
                append("Submiting your score please wait...");
            }
        }
    }

    /** shows the entered data for confirmation and adds OK command */
    final void showResult(int newScore, String newPlayer){
        // set data
        score = newScore;
        // Zeroing both counters cancels any countdown and lets the next OK start one. Items are
        // appended, not replaced; only the cancel and success paths empty the form.
        pollCounter = 0;
        submitAttempts = 0;
        playerName = newPlayer;

        // show entry data for people to confirm
        append("Name: " + newPlayer + "\nEmail: " + game.entryForm.email + "\nContry: " + game.entryForm.country + "\nScore: " + score + "\n");

        addCommand(okCommand);
    }
}
