/*
 * Keeps the five best scores and one profile string in a single RecordStore record, laid out as
 * five ints followed by one UTF string. The constructor loads that record when the store has any,
 * and writeScores writes both back in the same order. Reads and writes must keep this layout in
 * step.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The five best scores, best first, and the player's profile record "name::email::country::",
 * kept in one record of a RecordStore so that they outlast a restart.
 */
public final class ScoreStore {
    static final String STORE_NAME = "PizzaScores";

    /**
     * Ordered best first; UserForm.saveProfile shifts lower scores down to rank a new one, and
     * then writeScores is called.
     */
    int[] topScores = new int[5];
    String pendingEntry = "";

    public ScoreStore() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            if (store.getNumRecords() > 0) {
                // Only record 1 is read, because writeScores keeps everything in that one record.
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                for (int i = 0; i < topScores.length; i++) {
                    topScores[i] = in.readInt();
                }
                pendingEntry = in.readUTF();
            }
            store.closeRecordStore();
        } catch (Exception e) {
            // An unreadable store leaves zero scores and no profile.
            e.printStackTrace();
        }
    }

    final void writeScores() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < topScores.length; i++) {
                out.writeInt(topScores[i]);
            }
            out.writeUTF(pendingEntry);
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            // An existing record is overwritten in place, so the store never grows past one
            // record; an empty store gets its first record added instead.
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
