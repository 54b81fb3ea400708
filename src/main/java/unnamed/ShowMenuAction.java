package unnamed;

/**
 * Closes the given panel; the garage argument is not stored. Given the game (TRY AGAIN's "No
 * Thanks"), it first leaves the lost stage for the map, saved as started afresh, so that neither
 * the map nor CONTINUE resumes the lost run.
 */
final class ShowMenuAction extends Listener2
{
    private final MenuPanel menu;

    private Game game;
    
    ShowMenuAction( final GarageScreen garage, final MenuPanel menu )
    {
        this.menu = menu;
    }

    ShowMenuAction( final Game game, final MenuPanel menu )
    {
        this.menu = menu;
        this.game = game;
    }
    
    public void perform( final MenuButton btn )
    {
        if ( this.game != null )
        {
            this.game.restartLevel( this.game.getCurrentStage().getName() );
            this.game.markFinished();
            this.game.showScreen( 2 );
            this.menu.removeSelf();
            return;
        }
        this.menu.close( true );
    }

}
