/*
 * load and save turn the items into one record: an int count, then the key and value of each pair
 * as modified UTF-8 strings. open and store move that record to and from the named store; Settings
 * and EvdeNix also use them, with their own format. Every store error is swallowed, so a failed
 * open loads as an empty list and a failed write is lost.
 */
package evdenix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

//
// class StoredList
//
// A list of string pairs kept in the record store of its name, as one record
//
final public class StoredList {
    public StoredList(String name) {
        this.name = name;
    }

    public final void load() {
        // Cleared first, so loading twice does not duplicate pairs.
        items.removeAllElements();
        DataInputStream in = open(name);
        try {
            // With no record the count is taken as 0 and the list stays empty.
            for (int n = in == null ? 0 : in.readInt(); n > 0; n--)
                items.addElement(new StringPair(in.readUTF(), in.readUTF()));
        } catch (IOException ex) {
            // A damaged record leaves the pairs read so far
        }
    }

    public final void save() {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(data);
        try {
            out.writeInt(items.size());
            for (int i = 0; i < items.size(); i++) {
                StringPair pair = (StringPair)items.elementAt(i);
                out.writeUTF(pair.key);
                out.writeUTF(pair.value);
            }
        } catch (IOException ex) {
        }
        store(name, data.toByteArray());
    }

    // The record of the store name, null when there is none
    static DataInputStream open(String name) {
        try {
            // true creates the store when it is missing, so a first run finds zero records rather
            // than an error.
            RecordStore rs = RecordStore.openRecordStore(name, true);
            // Only record 1 is ever read.
            byte[] data = rs.getNumRecords() > 0 ? rs.getRecord(1) : null;
            rs.closeRecordStore();
            return data == null ? null : new DataInputStream(new ByteArrayInputStream(data));
        } catch (RecordStoreException ex) {
            return null;
        }
    }

    static void store(String name, byte[] data) {
        try {
            RecordStore rs = RecordStore.openRecordStore(name, true);
            // The first record added to a new store gets id 1, which open and later calls of store
            // rely on.
            if (rs.getNumRecords() == 0)
                rs.addRecord(data, 0, data.length);
            else
                rs.setRecord(1, data, 0, data.length);
            rs.closeRecordStore();
        } catch (RecordStoreException ex) {
        }
    }

    // Data
    public Vector  items = new Vector();
    private String name;
}
