/*
 * Holds the user's id, name and e-mail and the device IMEI, and writes and reads them in a fixed
 * order. Each setter marks the profile as changed, and the next save writes it and then notifies
 * every listener once.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class UserProfile {

	private long userId;
	private String imei;
	private String username = "";
	private String email = "";
	private Vector listeners = new Vector();
	/**
	 * Set by each setter and cleared by save.
	 */
	private boolean dirty;

	public UserProfile() {
		// Null on devices without this property; save then writes it as empty.
		imei = System.getProperty("com.nokia.mid.imei");
	}

	public final String getImei() {
		return imei;
	}

	public final void setUserId(long v) {
		userId = v; dirty = true;
	}

	public final String getUsername() {
		return username;
	}

	public final void setUsername(String v) {
		username = v; dirty = true;
	}

	public final void setEmail(String v) {
		email = v; dirty = true;
	}

	/**
	 * Writes a long and then three UTF strings, in the order load reads them.
	 */
	public final void save(DataOutputStream os) throws IOException {
		os.writeLong(userId);
		os.writeUTF(username);
		os.writeUTF(imei == null ? "" : imei);
		os.writeUTF(email);
		// Listeners are told once after a setter changed a field.
		if (dirty) {
			dirty = false;
			notifyListeners();
		}
	}

	/**
	 * Neither sets dirty nor notifies listeners; an IMEI that was null when saved comes back as an
	 * empty string.
	 */
	public final void load(DataInputStream is) throws IOException {
		userId = is.readLong();
		username = is.readUTF();
		imei = is.readUTF();
		email = is.readUTF();
	}

	public final String toString() {
		return "User Profile" + hashCode() + ", userId: " + userId + ", username: " +
				username + ", imei_number: " + imei + ", email: " + email;
	}

	/**
	 * Adding the same listener twice makes it receive each event twice.
	 */
	public final void addListener(UserProfileListener listener) {
		listeners.addElement(listener);
	}

	public final void notifyListeners() {
		for (int i = 0; i < listeners.size(); i++) {
			((UserProfileListener)listeners.elementAt(i)).onEvent(this);
		}
	}
}
