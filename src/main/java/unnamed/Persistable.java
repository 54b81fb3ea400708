/*
 * Contract for binary saving: a save version plus writing to and reading from data streams.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface Persistable {
    int getSaveVersion();

    void writeTo(DataOutputStream dataOutputStream) throws IOException;

    void readFrom(DataInputStream dataInputStream) throws IOException;
}
