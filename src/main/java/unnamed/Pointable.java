package unnamed;

/**
 * Un élément de menu.
 */
public interface Pointable {
    /**
     * Appelé en cas d'interaction avec l'élément.
     * @param x Abscisse de l'appui.
     * @param y Ordonnée de l'appui.
     */
    void onPress(int x, int y);


    /**
     * @return L'état du pointage.
     */
    boolean isActive();


    /**
     * @param active Si l'élément a été pointé ou non.
     */
    void setActive(boolean active);


    /**
     * Teste si un pointage s'est déroulé dans le domaine de l'élément.
     * @param x Coordonnée sur l'axe des abscisses à tester.
     * @param y Coordonnée sur l'axe des ordonnées à tester.
     * @return Vrai si les coordonnées se situent dans le domaine de l'élément,
     *     dans le cas contraire faux.
     */
    boolean contains(int x, int y);


    /**
     * Met à jour l'élément.
     */
    void update();


    /**
     * Appelé quand l'élément est masqué.
     */
    void onHide();


    /**
     * @return Si l'élément est en surbrillance ou non.
     */
    boolean isHighlighted();


    /**
     * @return Si l'élément pointable est focalisé ou non.
     */
    boolean isFocused();
}
