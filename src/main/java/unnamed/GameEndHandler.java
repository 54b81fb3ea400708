package unnamed;

final class GameEndHandler extends Listener2
{
	private final ResultsScreen owner;

	GameEndHandler(ResultsScreen owner)
	{
		this.owner = owner;
	}

	public final void perform(MenuButton button)
	{
		// The panel is shown before the session ends.
		ResultsScreen.panelOf(owner).setVisible(true);
		owner.session.end();
	}
}
