package unnamed;

/**
 * Pause-menu button action: sets the owner's result to 1 and closes its panel.
 */
final class GameEventHandler extends Listener2
{

    GameEventHandler(PauseScreen pausescreen)
    {
        owner = pausescreen;
    }

    public final void perform(MenuButton menubutton)
    {
        PauseScreen.getOwner(owner).setResult(1);
        owner.close(true);
    }

    private final PauseScreen owner;
}
