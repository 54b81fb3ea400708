package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordFilter;

/**
 * Matches an audio record whose leading UTF clip name equals the set name.
 */
final class AudioRecordFilter implements RecordFilter {

	private String clipName;

	public AudioRecordFilter() {
	}

	public final void setClipName(String clipName) {
		this.clipName = clipName;
	}

	/**
	 * An empty record, or one that does not start with a UTF string, fails to parse and never
	 * matches. A null clip name matches nothing.
	 */
	public final boolean matches(byte[] record) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
			String name = in.readUTF();
			in.close();
			return name.equals(clipName);
		} catch (Exception e) {
			return false;
		}
	}
}
