package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Record store access for save data and cached audio clips.
 */
public final class SaveStorage {

	private static final RecordIdFilter recordFilter = new RecordIdFilter();

	private static final AudioRecordFilter audioFilter = new AudioRecordFilter();

	private static final Hashtable audioCache = new Hashtable();

	private static RecordStore recordStore;

	private static RecordStore audioStore;

	/**
	 * Clears save location with given id
	 * 
	 * @param storageId id of save location to clear
	 * @return true on success
	 */
	public static boolean clearRecords(final int storageId) {
		boolean success = false;
		try {
			// Opens or creates the shared save store each call; the handle is kept in a static
			// field.
			recordStore = RecordStore.openRecordStore("DANFO", true, RecordStore.AUTHMODE_PRIVATE, true);
			recordFilter.setTarget(storageId);
			final RecordEnumeration records = recordStore.enumerateRecords(recordFilter, null, false);
			// More than one matching record means the location is corrupt, so every match is
			// deleted and the call still reports success.
			if (records.numRecords() == 1) {
				recordStore.deleteRecord(records.nextRecordId());
				success = true;
			} else if (records.numRecords() == 0) {
				success = false;
			} else if (records.numRecords() > 1) {
				records.reset();
				while (records.hasNextElement()) {
					recordStore.deleteRecord(records.nextRecordId());
				}
				success = true;
			}
			recordStore.closeRecordStore();
		} catch (final Exception e) {
		} catch (final Throwable t) {
		}
		return success;
	}

	/**
	 * Restores caller to persisted data at given save location
	 * 
	 * @param storageId id of storage to read from
	 * @param target Persistable to read data into
	 * @return true on success
	 */
	public static boolean loadRecord(final int storageId, final Persistable target) {
		boolean success = false;
		byte[] readData = null;
		try {
			recordStore = RecordStore.openRecordStore("DANFO", true, RecordStore.AUTHMODE_PRIVATE, true);
			recordFilter.setTarget(storageId);
			final RecordEnumeration records = recordStore.enumerateRecords(recordFilter, null, false);

			// Exactly one matching record is read; none means nothing to load, and duplicates are
			// all deleted with false returned.
			if (records.numRecords() == 1) {
				readData = records.nextRecord();
			} else if (records.numRecords() == 0) {
				recordStore.closeRecordStore();
				return false;
			} else if (records.numRecords() > 1) {
				records.reset();
				while (records.hasNextElement()) {
					recordStore.deleteRecord(records.nextRecordId());
				}
				recordStore.closeRecordStore();
				return false;
			}

			final ByteArrayInputStream bais = new ByteArrayInputStream(readData);
			final DataInputStream in = new DataInputStream(bais);

			// stored save version, read but not checked
			in.readInt();
			target.readFrom(in);
			recordStore.closeRecordStore();
			in.close();
			bais.close();
			success = true;
		} catch (final Exception e) {
		} catch (final Throwable t) {
		}
		return success;
	}

	/**
	 * Persists data of the given Persistable
	 * 
	 * @param source Persistable to write from
	 * @return true on success
	 */
	public static boolean saveRecord(final Persistable source) {
		boolean success = false;
		try {
			recordStore = RecordStore.openRecordStore("DANFO", true, RecordStore.AUTHMODE_PRIVATE, true);
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			final DataOutputStream out = new DataOutputStream(baos);

			out.writeInt(source.getSaveVersion());
			source.writeTo(out);
			final byte[] writeData = baos.toByteArray();

			// Records are matched by save version, not by a location id, so each Persistable
			// version maps to one record.
			recordFilter.setTarget(source.getSaveVersion());
			final RecordEnumeration records = recordStore.enumerateRecords(recordFilter, null, false);

			if (records.numRecords() == 1) { // Overwrite existing record
				final int recId = records.nextRecordId();
				recordStore.setRecord(recId, writeData, 0, writeData.length);
			} else if (records.numRecords() > 1) {
				records.reset();
				while (records.hasNextElement()) { // Clean out
					recordStore.deleteRecord(records.nextRecordId());
				}
				recordStore.addRecord(writeData, 0, writeData.length);
			} else if (records.numRecords() == 0) { // Add new Record
				recordStore.addRecord(writeData, 0, writeData.length);
			}
			recordStore.closeRecordStore();
			out.close();
			baos.close();
			success = true;
		} catch (final Exception e) {
		} catch (final Throwable t) {
		}
		return success;
	}

	/**
	 * Check for previously persisted data at given save location
	 * 
	 * @param storageId id of storage location to check for record
	 * @return true if targeted save location contains data
	 */
	public static boolean hasRecord(final int storageId) {
		boolean hasData = false;
		try {
			recordStore = RecordStore.openRecordStore("DANFO", true, RecordStore.AUTHMODE_PRIVATE, true);
			recordFilter.setTarget(storageId);
			final RecordEnumeration records = recordStore.enumerateRecords(recordFilter, null, false);

			if (records.numRecords() == 1) {
				hasData = true;
			} else if (records.numRecords() == 0) {
				hasData = false;
			} else if (records.numRecords() > 1) {
				records.reset();
				while (records.hasNextElement()) { // Clean out
					recordStore.deleteRecord(records.nextRecordId());
				}
				hasData = false;
			}
			recordStore.closeRecordStore();
		} catch (final Exception e) {
		} catch (final Throwable t) {
		}
		return hasData;
	}

	/**
	 * Gets bytes of a given audio clip identified by file name
	 * 
	 * @param clipName file name of recording to load
	 * @return audio bytes, or null if none are stored
	 */
	public static byte[] loadAudio(final String clipName) {
		// A cached clip is returned without touching the store, so later store changes are not
		// seen here.
		if (audioCache.containsKey(clipName)) {
			return (byte[]) audioCache.get(clipName);
		}
		byte[] readData = null;
		byte[] audioGud = null;
		try {
			audioStore = RecordStore.openRecordStore("DANFO_AUDIO", true, RecordStore.AUTHMODE_PRIVATE, true);
			audioFilter.setClipName(clipName);
			final RecordEnumeration records = audioStore.enumerateRecords(audioFilter, null, false);

			if (records.numRecords() == 1) {
				readData = records.nextRecord();
			} else if (records.numRecords() == 0) {
				audioStore.closeRecordStore();
				return null;
			} else if (records.numRecords() > 1) {
				records.reset();
				while (records.hasNextElement()) {
					audioStore.deleteRecord(records.nextRecordId());
				}
				audioStore.closeRecordStore();
				return null;
			}

			final ByteArrayInputStream bais = new ByteArrayInputStream(readData);
			final DataInputStream in = new DataInputStream(bais);
			// stored clip name, not used
			in.readUTF();
			// Layout is UTF name, int length, then raw bytes, matching what saveAudio writes.
			final int byteLength = in.readInt();
			audioGud = new byte[byteLength];
			in.read(audioGud);
			audioStore.closeRecordStore();
			// The clip is cached only after a successful read; failures return null and are
			// retried next call.
			audioCache.put(clipName, audioGud);
			in.close();
			bais.close();
		} catch (final Exception e) {
		} catch (final Throwable t) {
		}
		return audioGud;
	}

	/**
	 * Saves byte[] of audio data to the audio record store
	 * 
	 * @param clipName file name of audio clip to save
	 * @param audioData array of bytes of audio data
	 * @return true on success
	 */
	public static boolean saveAudio(final String clipName, final byte[] audioData) {
		boolean success = false;
		try {
			audioStore = RecordStore.openRecordStore("DANFO_AUDIO", true, RecordStore.AUTHMODE_PRIVATE, true);
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			final DataOutputStream out = new DataOutputStream(baos);

			out.writeUTF(clipName);
			// Writing the length first lets loadAudio size its buffer before reading the bytes.
			out.writeInt(audioData.length);
			out.write(audioData);
			final byte[] writeData = baos.toByteArray();

			audioFilter.setClipName(clipName);
			final RecordEnumeration records = audioStore.enumerateRecords(audioFilter, null, false);
			if (records.numRecords() == 1) { // Overwrite existing record
				final int recId = records.nextRecordId();
				audioStore.setRecord(recId, writeData, 0, writeData.length);
			} else if (records.numRecords() > 1) {
				records.reset();
				while (records.hasNextElement()) { // Clean out
					audioStore.deleteRecord(records.nextRecordId());
				}
				audioStore.addRecord(writeData, 0, writeData.length);
			} else if (records.numRecords() == 0) { // Add new Record
				audioStore.addRecord(writeData, 0, writeData.length);
			}
			audioStore.closeRecordStore();
			out.close();
			baos.close();
			success = true;
		} catch (final Exception e) {
		} catch (final Throwable t) {
		}
		return success;
	}

	/**
	 * Checks for persisted audio data of certain name
	 * 
	 * @param clipName file name of audio clip to check for
	 * @return true if audio clip is persisted
	 */
	public static boolean hasAudio(final String clipName) {
		boolean hasData = false;
		try {
			audioStore = RecordStore.openRecordStore("DANFO_AUDIO", true, RecordStore.AUTHMODE_PRIVATE, true);
			audioFilter.setClipName(clipName);
			final RecordEnumeration records = audioStore.enumerateRecords(audioFilter, null, false);
			if (records.numRecords() == 1) {
				hasData = true;
			} else if (records.numRecords() == 0) {
				hasData = false;
			} else if (records.numRecords() > 1) {
				records.reset();
				while (records.hasNextElement()) { // Clean out
					audioStore.deleteRecord(records.nextRecordId());
				}
				hasData = false;
			}
			audioStore.closeRecordStore();
		} catch (final Exception e) {
		} catch (final Throwable t) {
		}
		return hasData;
	}
}
