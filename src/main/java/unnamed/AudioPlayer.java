package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * A media Player for one clip: given bytes, a clip cached in "DANFO_AUDIO" (by its URL) or a jar
 * resource (a path starting with "/"). Keeps its own state, which SoundManager.stopAll reads.
 */
public final class AudioPlayer {

	private final String path;

	private final byte[] data;

	private Player player;

	private int state = Player.UNREALIZED;

	public AudioPlayer(String key, byte[] data) {
		this.path = key;
		this.data = data;
	}

	public AudioPlayer(String path) {
		// A path starting with "/" is read from the jar on realize. Any other path is loaded from
		// storage now, and a null result also falls back to the jar.
		this(path, path.startsWith("/") ? null : SaveStorage.loadAudio(path));
	}

	public final void realize() throws MediaException {
		try {
			// A player kept from an earlier realize is reused, so only the first call opens the
			// stream.
			if (player == null) {
				InputStream in = data != null ? new ByteArrayInputStream(data)
						: getClass().getResourceAsStream(path);
				if (in == null) {
					throw new MediaException("no media for " + path);
				}
				// The content type comes only from the extension: .mid is MIDI, and anything else
				// is treated as WAV.
				player = Manager.createPlayer(in, path.endsWith(".mid") ? "audio/midi" : "audio/x-wav");
				if (player == null) {
					throw new MediaException("no player for " + path);
				}
			}
			player.realize();
			state = Player.REALIZED;
		} catch (Exception e) {
			// the clip does not realize, or the host has no audio line for it: its player goes
			if (player != null) {
				player.close();
				player = null;
			}
			// Any failure leaves player null so the next realize starts over. Errors that are not
			// MediaException are converted to one.
			throw e instanceof MediaException ? (MediaException) e : new MediaException(e.toString());
		}
	}

	/**
	 * This and the methods below need a realized player, or they throw NullPointerException.
	 */
	public final void setLoopCount(int count) {
		player.setLoopCount(count);
	}

	public final void addPlayerListener(PlayerListener listener) {
		player.addPlayerListener(listener);
	}

	public final void prefetchAndStart() throws MediaException {
		player.prefetch();
		player.start();
		// state changes only through these methods, so a clip that ends by itself still reads
		// STARTED.
		state = Player.STARTED;
	}

	public final int getState() {
		return state;
	}

	public final void stop() throws MediaException {
		player.stop();
		state = Player.PREFETCHED;
	}

	public final void deallocate() {
		player.deallocate();
		state = Player.REALIZED;
	}
}
