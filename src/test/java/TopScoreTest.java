/*
 * Checks the score table kept in the record store. A saved top five and last score come back in a
 * fresh ScoreStore and show on the top-score screen. A record without separators leaves every
 * default in place, and insertScore puts a score at its rank or leaves the table unchanged.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class TopScoreTest {
    /**
     * Shared, so the tests use one game and its in-memory record store.
     */
    static HeadlessGame run;

    @BeforeClass
    public static void startGame() throws Exception {
        run = new HeadlessGame();
        run.openMenu();
    }

    @Test
    public void topScoreShowsTheSavedTopFiveAfterARestart() throws Exception {
        ScoreStore store = run.game.scoreStore;
        store.names = new String[]{"ann", "bo", "cy", "di", "ed"};
        store.scores = new int[]{900, 700, 500, 300, 100};
        store.defaultData = "ann::a@mail.example::Chile::";
        store.lastScore = 1;
        store.saveScores();

        // the next start reads the table back from RMS
        run.game.scoreStore = new ScoreStore();
        assertArrayEquals(store.names, run.game.scoreStore.names);
        assertArrayEquals(store.scores, run.game.scoreStore.scores);
        assertEquals(store.defaultData, run.game.scoreStore.defaultData);
        assertEquals(1, run.game.scoreStore.lastScore);

        // Three steps down reach the fourth item, the top-score screen.
        run.press(-2, -2, -2, -5);
        assertEquals(13, run.game.mainMenu.screen);
        run.press(-5);
        assertEquals(2, run.game.mainMenu.screen);
    }

    @Test
    public void aRecordWithoutItsSeparatorsLeavesTheDefaults() throws Exception {
        RecordStore records = RecordStore.openRecordStore("Bowling", true);
        // A two-byte length of 7, then seven characters with none of the :: separators.
        byte[] record = {0, 7, 'a', 'n', 'n', '9', '0', '0', 'x'};
        // Adds the record if the store is empty; otherwise it overwrites record 1, which an
        // earlier test may have written.
        if (records.getNumRecords() == 0) {
            records.addRecord(record, 0, record.length);
        } else {
            records.setRecord(1, record, 0, record.length);
        }
        records.closeRecordStore();

        ScoreStore store = new ScoreStore();
        // With no separators to split on, every field keeps its default.
        assertArrayEquals(new String[]{"A", "B", "C", "D", "E"}, store.names);
        assertArrayEquals(new int[5], store.scores);
        assertEquals("::::::", store.defaultData);
        assertEquals(0, store.lastScore);
    }

    @Test
    public void aScoreLandsAtItsRankAndTheLowerOnesShiftDown() {
        ScoreEntryForm form = run.game.entryForm;
        ScoreStore store = run.game.scoreStore;
        store.names = new String[]{"ann", "bo", "cy", "di", "ed"};
        store.scores = new int[]{900, 700, 500, 300, 100};
        form.playerName = "new";

        run.game.raceCanvas.score = 600;
        // 600 beats 500 but not 700, so it lands third and 100 drops off the end.
        form.insertScore();
        assertArrayEquals(new String[]{"ann", "bo", "new", "cy", "di"}, store.names);
        assertArrayEquals(new int[]{900, 700, 600, 500, 300}, store.scores);

        run.game.raceCanvas.score = 50;
        // 50 is below the lowest score, 300, so nothing changes.
        form.insertScore();
        assertArrayEquals(new int[]{900, 700, 600, 500, 300}, store.scores);
    }
}
