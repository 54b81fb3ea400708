package unnamed;

final class RetryHandler extends Listener2 {
    private final MenuPanel popup;

    RetryHandler(GameScreen3 gameScreen3, MenuPanel popup) {
        this.popup = popup;
    }

    public final void perform(MenuButton button) {
        this.popup.removeSelf();
    }
}
