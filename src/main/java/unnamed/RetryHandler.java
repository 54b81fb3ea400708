package unnamed;

final class RetryHandler extends Listener2 {
    private final Popup popup;

    RetryHandler(GameScreen3 gameScreen3, Popup popup) {
        this.popup = popup;
    }

    public final void perform(MenuButton button) {
        this.popup.removeSelf();
    }
}
