/*
 * Keeps the difficulty and the sound, music and vibration switches, and saves them in a fixed
 * binary layout that readFrom reads back in the same order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class GameSettings implements Persistable {
    int difficulty = 1;
    private boolean soundEnabled = true;
    private boolean musicEnabled = true;
    private boolean vibrationEnabled = true;

	public final int getDifficulty() {
		return difficulty;
	}

	public final void setDifficulty(int v) {
		difficulty = v;
	}
	
	public final boolean isSoundEnabled() {
		return soundEnabled;
	}

	public final void setSoundEnabled(boolean v) {
		soundEnabled = v;
	}
	
	public final boolean isMusicEnabled() {
		return musicEnabled;
	}


	public final void setMusicEnabled(boolean v) {
		musicEnabled = v;
	}

	/**
	 * Version 1 is the layout used by writeTo and readFrom: one int followed by three booleans.
	 */
	public final int getSaveVersion() {
		return 1;
	}

	/**
	 * Writes 7 bytes: difficulty as a 4-byte int, then sound, music and vibration as one byte
	 * each, so readFrom must read them in this order.
	 */
	public final void writeTo(DataOutputStream os) throws IOException {
		os.writeInt(difficulty);
		os.writeBoolean(soundEnabled);
		os.writeBoolean(musicEnabled);
		os.writeBoolean(vibrationEnabled);
	}

	public final void readFrom(DataInputStream is) throws IOException {
		difficulty = is.readInt();
		soundEnabled = is.readBoolean();
		musicEnabled = is.readBoolean();
		vibrationEnabled = is.readBoolean();
	}
}
