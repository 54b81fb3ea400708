/*
 * Button handler that closes the given menu panel by having the panel remove itself.
 */
package unnamed;

final class BackActionListener extends Listener2 {

    private final MenuPanel target;


    BackActionListener(Game stageController, MenuPanel menu) {
        target = menu;
    }

    public final void perform(MenuButton triggerSource) {
        target.removeSelf();
    }
}
