package unnamed;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Vector;
import javax.microedition.rms.RecordStore;

/**
 * The texts of the chosen language and the saved game's record, kept through Storage.
 */
public class GameData {
    /**
     * The file must hold at least 24 + 34 = 58 lines. With fewer, copy reads past the end, and the
     * help count below goes negative.
     */
    private static final int MESSAGE_COUNT = 24;
    private static final int TEXT_COUNT = 34;

    /** Goes up each time the texts are loaded, so screens can tell they changed. */
    public static int textVersion;
    public static String[] text;
    public static String[] helpLines;

    /**
     * Reads /text{language}.txt: one entry a line, Storage.messages first, then text, then the
     * help lines.
     */
    public static void loadTexts() {
        Vector lines = new Vector();
        try {
            Reader reader = new InputStreamReader(
                    GameData.class.getResourceAsStream("/text" + Storage.language + ".txt"), "UTF-8");
            StringBuffer line = new StringBuffer();
            // Only lines ended by '\n' are kept, so the last entry needs a newline after it. '\r'
            // is dropped, so CRLF files read the same.
            for (int c = reader.read(); c != -1; c = reader.read()) {
                if (c == '\n') {
                    lines.addElement(line.toString());
                    line.setLength(0);
                } else if (c != '\r')
                    line.append((char) c);
            }
            reader.close();
        } catch (Exception e) {
        }
        // A missing file or a read error keeps whatever lines came before it; the counts below
        // still apply.
        Storage.messages = copy(lines, 0, MESSAGE_COUNT);
        text = copy(lines, MESSAGE_COUNT, TEXT_COUNT);
        // The rest is help: a 70-line file gives 70 - 58 = 12 help lines.
        helpLines = copy(lines, MESSAGE_COUNT + TEXT_COUNT, lines.size() - MESSAGE_COUNT - TEXT_COUNT);
        ++textVersion;
    }

    private static String[] copy(Vector lines, int from, int count) {
        String[] result = new String[count];
        for (int i = 0; i < count; ++i)
            result[i] = (String) lines.elementAt(from + i);
        return result;
    }

    public static void beginWrite() {
        Storage.openRecord();
    }

    public static void writeMatrix(int[][] matrix) {
        // The row count goes first as a record of its own, and readMatrix reads it back in the
        // same order. Rows may differ in length.
        Storage.writeRecord(new int[]{matrix.length});
        for (int i = 0; i < matrix.length; ++i)
            Storage.writeRecord(matrix[i]);
    }

    public static void writeArray(int[] values) {
        Storage.writeRecord(values);
    }

    public static void saveStore(String name) {
        Storage.closeRecord(name);
    }

    /** Opens the saved game for reading when there is one. */
    public static boolean hasSave() {
        return Storage.hasRecord("fsgame.dat");
    }

    public static int[][] readMatrix() {
        // The single int of the first record is the row count written by writeMatrix.
        int[][] matrix = new int[Storage.readRecord()[0]][];
        for (int i = 0; i < matrix.length; ++i)
            matrix[i] = Storage.readRecord();
        return matrix;
    }

    public static int[] readArray() {
        return Storage.readRecord();
    }

    public static void endRead() {
        // The record was read whole into memory when it was opened: nothing stays open.
    }

    public static void deleteStore(String name) {
        try {
            // A missing store or any other failure is ignored.
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
        }
    }
}
