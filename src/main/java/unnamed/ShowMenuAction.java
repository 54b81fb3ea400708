package unnamed;

/**
 * Shows the given panel; the garage argument is not stored.
 */
final class ShowMenuAction extends Listener2
{
    private final MenuPanel menu;
    
    ShowMenuAction( final GarageScreen garage, final MenuPanel menu )
    {
        this.menu = menu;
    }
    
    public void perform( final MenuButton btn )
    {
        this.menu.show( true );
    }

}
