package unnamed;

final class CloseHandler extends Listener2 {
    private final Popup popup;

    CloseHandler(GameScreen3 gameScreen3, Popup popup) {
        this.popup = popup;
    }

    public final void perform(MenuButton button) {
        this.popup.removeSelf();
    }
}
