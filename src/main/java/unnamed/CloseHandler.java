package unnamed;

final class CloseHandler extends Listener2 {
    private final MenuPanel popup;

    CloseHandler(GameScreen3 gameScreen3, MenuPanel popup) {
        this.popup = popup;
    }

    public final void perform(MenuButton button) {
        this.popup.removeSelf();
    }
}
