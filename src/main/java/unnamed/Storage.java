package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import javax.microedition.media.Manager;
import javax.microedition.rms.RecordStore;

/**
 * Settings, the menu texts and the record I/O: a record store holds one record, written as a
 * sequence of int arrays and read back in the same order.
 */
public class Storage {
    /** The language: an index into menuItems. */
    public static int language;
    public static int playerChoice;
    public static int rulesOption;
    public static int soundMode;

    /** The language names, shown untranslated. */
    public static final String[] menuItems = new String[]{"English", "Deutsch"};
    public static String[] messages;

    private static ByteArrayOutputStream bytes;
    private static DataOutputStream out;
    private static DataInputStream in;

    /** Opens the store's record for reading; false when there is none. */
    public static boolean hasRecord(String name) {
        try {
            // false means the store is not created when missing. That case throws and gives false.
            RecordStore store = RecordStore.openRecordStore(name, false);
            in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            // The stream reads from the bytes getRecord returned, so it still works after the
            // store is closed.
            store.closeRecordStore();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static int[] readRecord() {
        try {
            // Reads the length prefix and then that many ints, mirroring writeRecord. Reading past
            // the end throws an IOException and gives null.
            int[] values = new int[in.readInt()];
            for (int i = 0; i < values.length; ++i)
                values[i] = in.readInt();
            return values;
        } catch (IOException e) {
            return null;
        }
    }

    public static void openRecord() {
        bytes = new ByteArrayOutputStream();
        out = new DataOutputStream(bytes);
    }

    public static void writeRecord(int[] values) {
        try {
            // The length prefix is what lets readRecord read the arrays back in order without
            // knowing their sizes.
            out.writeInt(values.length);
            for (int i = 0; i < values.length; ++i)
                out.writeInt(values[i]);
        } catch (IOException e) {
        }
    }

    /** Replaces the store's record with what was written since openRecord. */
    public static void closeRecord(String name) {
        // The old store is deleted first, so the record added is the only one and gets id 1, the
        // id hasRecord reads.
        GameData.deleteStore(name);
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            byte[] data = bytes.toByteArray();
            store.addRecord(data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    public static void fill(int[] values, int value) {
        for (int i = 0; i < values.length; ++i)
            values[i] = value;
    }

    /**
     * Fills every row, so all cells of a rectangular grid end up with value.
     */
    public static void fill(int[][] values, int value) {
        for (int i = 0; i < values.length; ++i)
            fill(values[i], value);
    }

    public static void playSound(int sound) {
        // soundMode 0 means sound is on.
        if (soundMode == 0) {
            try {
                // Plays note 72 + sound for 120 ms at volume 80. Any failure is ignored.
                Manager.playTone(72 + sound, 120, 80);
            } catch (Exception e) {
            }
        }
    }
}
