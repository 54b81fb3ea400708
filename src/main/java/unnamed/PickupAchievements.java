package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * La liste de tous les records «Pick Up».
 */
public final class PickupAchievements implements Persistable {
    /**
     * Crée une nouvelle liste de succès. Si les succès existent déjà, ils
     * sont chargés. Dans le cas contraire, ils seront créés.
     */
    public PickupAchievements() {
        // Record 7 matches getSaveVersion. Defaults are built only when no record exists.
        if (SaveStorage.hasRecord(7)) {
            SaveStorage.loadRecord(7, this);
        } else {
            // Thresholds rise so that at most one, the lowest reached, is granted per call.
            achievements[0] = new LevelStatus(50, false);
            achievements[1] = new LevelStatus(200, false);
            achievements[2] = new LevelStatus(500, false);
            achievements[3] = new LevelStatus(1000, false);
            achievements[4] = new LevelStatus(5000, false);
        }
    }


    /**
     * @see Persistable#getSaveVersion()
     */
    public final int getSaveVersion() {
        return 7;
    }


    /**
     * Sauvegarde tous les succès.
     */
    public final void writeTo(final DataOutputStream data) throws IOException {
        for (int i = 0, n = achievements.length; i < n; i++) {
            achievements[i].save(data);
        }
    }


    /**
     * Charge tous les succès.
     */
    public final void readFrom(final DataInputStream data) throws IOException {
        for (int i = 0, n = achievements.length; i < n; i++) {
            // Each slot is refilled in fixed order. The record must hold exactly five entries
            // written by writeTo.
            achievements[i] = new LevelStatus();
            achievements[i].load(data);
        }
    }


    /**
     * Vérifie si le joueur a accompli de nouveaux succès et l'en informe le
     * cas échéant.
     */
    public final void checkAchievements(final int pickups,
            final Game gameScreen) {

        for (int i = 0, n = achievements.length; i < n; i++) {
            if (!achievements[i].isFlagSet() &&
                    achievements[i].getValue() <= pickups) {
                achievements[i].setFlagSet(true);

                // It saves right away so a granted achievement is not announced again after a
                // restart.
                SaveStorage.saveRecord(this);

                gameScreen.showMessage(" just achieved " +
                        achievements[i].getValue() + " passenger pickups",
                        achievements[i].getValue());

                // Further thresholds already met are granted on later calls, one per call.
                break; // un seul succès annoncé à la fois
            }
        }
    }


    /**
     * Les divers records conservés.
     */
    private LevelStatus[] achievements = new LevelStatus[5];
}
