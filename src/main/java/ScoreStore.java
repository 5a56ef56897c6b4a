import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ScoreStore {
    // stored format: name0@score0/name1*score1~name2^score2(name3)score3!name4#score4%defaultData<lastScore{
    String[] names = {"A", "B", "C", "D", "E"};
    /**
     * These defaults stay when nothing is stored. If parsing stops partway, fields read before the
     * failure keep their parsed values.
     */
    int[] scores = {0, 0, 0, 0, 0};
    int lastScore;
    String savedData;
    String defaultData = "::::::";

    // storage
    RecordStore recordStore = null;
    // end storage

    /** Creates a new instance of ScoreStore */
    ScoreStore() {
        // loads scores into savedData as one big String
        loadScores();
        
        // gets names and scores for entire table from savedData
        // also gets data to auto populate entry screen for name and email
        parseScores();
    }
    
    /** get stored score data */
    private void loadScores(){
        // storage
        try{
            // Everything lives in record 1 of the "Bowling" store, which is created if missing.
            recordStore = RecordStore.openRecordStore("Bowling",true);

            if (recordStore != null && recordStore.getNumRecords() != 0){
                byte[] scoresBin = recordStore.getRecord(1);
                ByteArrayInputStream bais = new ByteArrayInputStream(scoresBin);
                DataInputStream dis = new DataInputStream(bais);
                savedData = dis.readUTF();
                dis.close();
                bais.close();
            }
        }
        catch (Exception e){
            // problem retrieving old scores
        }
        finally{
            // If opening failed, recordStore may be null. The resulting exception here is
            // swallowed.
            try{
                recordStore.closeRecordStore();
            }
            catch (Exception e){
            }
        }
        // end storage
    }
    
    /** parses out score data from string into arrays */
    private void parseScores(){
        if (savedData == null || savedData.equals("")){
            return;
        }

        try{
            // Each field lies between fixed delimiter characters found by their first occurrence.
            // A name or defaultData containing any delimiter shifts every later field. Example:
            // "A@5/B*4~C^3(D)2!E#1%::::::<0{".
            names[0] = savedData.substring(0, savedData.indexOf('@'));
            scores[0] = Integer.parseInt(savedData.substring(savedData.indexOf('@') + 1, savedData.indexOf('/')));
            names[1] = savedData.substring(savedData.indexOf('/') + 1, savedData.indexOf('*'));
            scores[1] = Integer.parseInt(savedData.substring(savedData.indexOf('*') + 1, savedData.indexOf('~')));
            names[2] = savedData.substring(savedData.indexOf('~') + 1, savedData.indexOf('^'));
            scores[2] = Integer.parseInt(savedData.substring(savedData.indexOf('^') + 1, savedData.indexOf('(')));
            names[3] = savedData.substring(savedData.indexOf('(') + 1, savedData.indexOf(')'));
            scores[3] = Integer.parseInt(savedData.substring(savedData.indexOf(')') + 1, savedData.indexOf('!')));
            names[4] = savedData.substring(savedData.indexOf('!') + 1, savedData.indexOf('#'));
            scores[4] = Integer.parseInt(savedData.substring(savedData.indexOf('#') + 1, savedData.indexOf('%')));
            defaultData = savedData.substring(savedData.indexOf('%') + 1, savedData.indexOf('<'));
            lastScore = Integer.parseInt(savedData.substring(savedData.indexOf('<') + 1, savedData.indexOf('{')));
        }
        catch (Exception e){
            // there was a problem with the data in the scores string
        }
    }

    /** saves the score table, default entry data and last score */
    public final void saveScores(){
        // storage
        try{
            recordStore = RecordStore.openRecordStore("Bowling",true);

            try{
                // change data to string
                String scoreString = names[0] + "@" + scores[0] + "/" + names[1] + "*" + scores[1] + "~" + names[2] + "^" + scores[2] + "(" + names[3] + ")" + scores[3] + "!" + names[4] + "#" + scores[4] + "%" + defaultData + "<" + lastScore + "{";

                // convert data to binary
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream( baos );
                // writeUTF adds a 2-byte length prefix and is limited to 65535 encoded bytes.
                // readUTF in loadScores reads the same form back.
                dos.writeUTF(scoreString);
                byte[] scoresBin = baos.toByteArray();

                // Overwrites record 1 when it exists. Otherwise addRecord creates it, and the
                // first record in a store gets ID 1.
                if (recordStore != null && recordStore.getNumRecords() != 0){
                    recordStore.setRecord(1, scoresBin, 0, scoresBin.length);
                }
                else{
                    recordStore.addRecord(scoresBin, 0, scoresBin.length);
                }
                dos.close();
                baos.close();
                recordStore.closeRecordStore();
            }
            catch (IOException e){
                // Converted so that one catch handles both kinds of failure. A failed save is
                // silent.
                throw new RecordStoreException();
            }
        }
        catch (RecordStoreException e){
            // scores could not be saved
        }
        // end storage
    }
}
