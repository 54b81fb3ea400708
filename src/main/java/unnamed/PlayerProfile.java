/*
 * Player profile record holding app id, token, chopup points, highscore, game points, rank,
 * premium flag and timestamp. Every setter that stores a value marks the profile dirty. write
 * serializes all fields in a fixed order and, if the profile is dirty, clears the flag and
 * notifies each registered UpdateListener. read restores the same fields in the same order without
 * touching the dirty flag, so the two orders must stay in step.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class PlayerProfile {

	private String appId;
	/**
	 * Starts as the empty string, not null, because writeUTF throws on a null string; setToken
	 * also skips null.
	 */
	private String token = "";
	private int chopupPoints;
	private int highscore;
	private int gamePoints;
	private int rank;
	private boolean premium;
	private long timeStamp;

	/**
	 * Holds UpdateListener instances; addListener does not check for duplicates.
	 */
	private Vector listeners = new Vector();
	private boolean dirty;

	public PlayerProfile() {
		this.appId = "1";

	}

	public final String getAppId() {
		return this.appId;
	}

	public final int getHighscore() {
		return this.highscore;
	}

	public final void setHighscore(int highscore) {
		this.highscore = highscore;
		this.dirty = true;
	}

	public final int getGamePoints() {
		return this.gamePoints;
	}

	public final void setGamePoints(int gamePoints) {
		this.gamePoints = gamePoints;
		this.dirty = true;
	}

	public final String getToken() {
		return token;
	}

	public final void setToken(String token) {
		// A null token is ignored, keeping both the previous token and the dirty flag as they
		// were.
		if (token != null) {
			this.token = token;
			this.dirty = true;
		}
	}

	public final int getRank() {
		return this.rank;
	}

	public final void setRank(int rank) {
		this.rank = rank;
		this.dirty = true;
	}

	public final int getChopupPoints() {
		return this.chopupPoints;
	}

	public final void setChopupPoints(int chopupPoints) {
		this.chopupPoints = chopupPoints;
		this.dirty = true;
	}

	public final boolean isUnlocked() {
		return premium;
	}

	public final void setPremium(boolean premium) {
		this.premium = true;
		this.dirty = true;
	}

	public final long getTimeStamp() {
		return this.timeStamp;
	}

	public final void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
		this.dirty = true;
	}

	/**
	 * Writes the profile and notifies the listeners if it was changed.
	 * @param dos
	 * @throws java.io.IOException
	 */
	public final void write(DataOutputStream dos) throws IOException {
		// The field order here defines the stored format; read must consume exactly this sequence.
		dos.writeUTF(this.appId);
		dos.writeUTF(this.token);
		dos.writeInt(this.chopupPoints);
		dos.writeInt(this.highscore);
		dos.writeInt(this.gamePoints);
		dos.writeInt(this.rank);
		dos.writeBoolean(this.premium);
		dos.writeLong(this.timeStamp);

		// Listeners are notified only after every field is written, once after a change.
		if (this.dirty) {
			this.dirty = false;
			this.notifyListeners();
		}
	}

	/**
	 * 
	 * @param dis
	 * @throws java.io.IOException
	 */
	public final void read(DataInputStream dis) throws IOException {
		// Reading does not set dirty, so a following write does not notify listeners about loaded
		// data alone.
		this.appId = dis.readUTF();
		this.token = dis.readUTF();
		this.chopupPoints = dis.readInt();
		this.highscore = dis.readInt();
		this.gamePoints = dis.readInt();
		this.rank = dis.readInt();
		this.premium = dis.readBoolean();
		this.timeStamp = dis.readLong();
	}

	public final String toString() {

		return new StringBuffer().append("App Profile").
				append(this.hashCode()).
				append(", appId: ").append(this.appId).
				append(", token: ").append(this.token).
				append(", highscore: ").append(this.highscore).
				append(", chopup-points: ").append(this.chopupPoints).
				append(", gamePoints: ").append(this.gamePoints).
				append(", rank: ").append(this.rank).
				append(", timeStamp: ").append(this.timeStamp).toString();
	}

	/**
	 * 
	 * @param l
	 */
	public final void addListener(UpdateListener l) {
		this.listeners.addElement(l);
	}

	/**
	 * Calls onUpdate in registration order, so a listener added twice is called twice. Calling
	 * this directly does not clear the dirty flag.
	 */
	public final void notifyListeners() {

		for (int i = 0; i < this.listeners.size(); ++i) {

			final UpdateListener listener = (UpdateListener) this.listeners.elementAt(i);
			listener.onUpdate(this);
		}
	}
}
