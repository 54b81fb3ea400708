/*
 * Holds a named byte array and writes it as a UTF name, an int length and the raw bytes; readFrom
 * reads the same three fields in the same order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SavedRecord implements Persistable {

    private String name;

    private byte[] data;

    public SavedRecord() {
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] data) {
        this.data = data;
    }

    public final int getSaveVersion() {
        return 8;
    }

    public final void writeTo(DataOutputStream os) throws IOException {
        os.writeUTF(name);
        // The length prefix lets readFrom allocate an array of the exact size. data must be set
        // before writing, or data.length throws NullPointerException.
        os.writeInt(data.length);
        os.write(data);
    }

    public final void readFrom(DataInputStream is) throws IOException {
        name = is.readUTF();
        // readFully fills the whole array or throws, so a short stream cannot leave a partly read
        // record.
        data = new byte[is.readInt()];
        is.readFully(data);
    }

}
