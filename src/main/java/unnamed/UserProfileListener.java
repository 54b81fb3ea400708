package unnamed;

/**
 * Permet aux autres classes de gérer les actions de profil.
 */
public interface UserProfileListener {
    /**
     * Appelé quand une action est effectuée sur un profil.
     * @param profile Le profil sur lequel l'action s'est produite.
     */
    void onEvent(final UserProfile profile);
}
