/*
 * Reads its fields in the constructor and remembers a packed form of them, so isModified can tell
 * whether anything changed. EvdeNix.destroyApp calls write and stores the bytes only when
 * something did.
 */
package evdenix;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

//
// class Settings
//
// The user's preferences, read from the record store "настройки"
//
final public class Settings implements unnamed.Persistable {
    public Settings() {
        DataInputStream in = StoredList.open("настройки");
        try {
            // With no record, the defaults stay: engine 0, landscape false.
            if (in != null) {
                // The order, int then boolean, must match write.
                searchEngine = in.readInt();
                landscape = in.readBoolean();
            }
        } catch (IOException ex) {
        }
        // Values just read count as unmodified.
        written = state();
    }

    public final void write(DataOutputStream os) throws IOException {
        os.writeInt(searchEngine);
        os.writeBoolean(landscape);
        written = state();
    }

    // Modified since read or written
    public final boolean isModified() {
        return state() != written;
    }

    private int state() {
        // Packs both values into one int: engine 1 with landscape gives 3, engine 0 without it
        // gives 0.
        return searchEngine * 2 + (landscape ? 1 : 0);
    }

    // Data
    public int      searchEngine;
    public String[] searchEngineNames = { "Google", "Яндекс" };
    public String[] searchEngineUrls = { "http://www.google.com/search?q=",
                                         "http://yandex.ru/yandsearch?text=" };
    public boolean  landscape;
    private int     written;
}
