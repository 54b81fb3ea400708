/*
 * Callback that receives the PlayerProfile when an update is reported.
 */
package unnamed;

public interface UpdateListener {
    void onUpdate(PlayerProfile record2);
}
