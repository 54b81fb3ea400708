/*
 * Plays sounds through AudioPlayer objects cached in one static table, keyed by path or by
 * registered key. play creates and realizes a player on first use, sets it to loop forever or to
 * deallocate at end of media, and starts it. Later calls reuse the cached player. Calls less than
 * 500 ms apart are dropped unless forced, and one timestamp is shared across all sounds. stopAll
 * stops and deallocates the players that are started or prefetched, and leaves them in the table.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class SoundManager implements PlayerListener {

    private static SoundManager instance;
    private static Hashtable players = new Hashtable();
    private static long lastPlayTime = 0;
    private static long currentTime = 0;

    private SoundManager(boolean finalize) {
    }

    /**
     * Creates the one instance lazily, without locking.
     */
    public static SoundManager getInstance(boolean finalize) {
        if (instance == null) {
            instance = new SoundManager(finalize);
        }
        return instance;
    }

    /**
     * Registering the same key again replaces the earlier player. play then reuses it without
     * setting a loop count or a listener.
     */
    public static void register(String key, byte[] sound) {
        try {
            AudioPlayer player = new AudioPlayer(key, sound);
            player.realize();
            players.put(key, player);
        } catch (MediaException me) {
            //ignore, the sound is simply not registered
        }
    }

    public final void play(String path) {
        play(path, true, true);
    }

    /**
     * For example, with the last play at 1000 ms, an unforced call at 1300 ms is skipped and one
     * at 1500 ms plays. The timestamp moves even if starting fails later. Loop count and listener
     * are set only when the player is first created.
     */
    public final void play(String path, boolean loop, boolean force) {
        currentTime = System.currentTimeMillis();
        //prevent sound spamming
        if (lastPlayTime + 500 > currentTime && !force) {
            return;
        }
        lastPlayTime = currentTime;
        try {
            //key = uri
            AudioPlayer player;
            if (!players.containsKey(path)) {
                player = new AudioPlayer(path);
                player.realize();
                players.put(path, player);
                if (loop) {
                    player.setLoopCount(-1);
                } else {
                    player.addPlayerListener(this);
                }
            } else {
                player = (AudioPlayer) players.get(path);
            }
            player.prefetchAndStart();
        } catch (Exception e) {
            //swallow it
        }
    }
    //stops the player and releases its resources; it stays registered

    private static synchronized void closePlayer(AudioPlayer player) {
        try {
            if (player.getState() == Player.STARTED ||
                    player.getState() == Player.PREFETCHED) {
                try {
                    player.stop();
                } catch (Exception e) {
                    //swallow
                }
            }
            player.deallocate();
        } catch (Exception e) {
            //swallow
        }
    }

    /**
     * The player stays cached, and the next play of this path calls prefetchAndStart on it again.
     */
    public final void playerUpdate(Player player, String event, Object ob) {
        if (event.equals(PlayerListener.END_OF_MEDIA)) {
            player.deallocate();
        }
    }

    /**
     * Players that are only realized are skipped.
     */
    public static void stopAll() {
        for (Enumeration e = players.elements(); e.hasMoreElements();) {
            AudioPlayer player = (AudioPlayer) e.nextElement();
            if (player.getState() == Player.STARTED || player.getState() == Player.PREFETCHED) {
                closePlayer(player);
            }
        }
    }
}
