/*
 * Selects record store records whose leading PlayerProfile has an app id equal to the name set
 * through setRecordName.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordFilter;

final class RecordNameFilter implements RecordFilter {

    private String recordName;

    public RecordNameFilter() {
    }

    public final void setRecordName(String recordName) {
        this.recordName = recordName;
    }

    /**
     * Each record is read as a PlayerProfile. If reading fails, the name keeps its initial value
     * and the comparison still decides the result. With no name set, equals against null gives
     * false.
     */
    public final boolean matches(byte[] b) {
        String name = "";
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(b);
            DataInputStream is = new DataInputStream(bis);
            PlayerProfile p = new PlayerProfile();
            // The name is the app id the record starts with.
            p.read(is);
            name = p.getAppId();
            bis.close();
            is.close();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        } finally {
            if (name.equals(recordName)) return true;
            return false;
        }
    }

}
