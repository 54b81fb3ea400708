/*
 * Button action that calls close(true) on its panel; the garage argument is not stored.
 */
package unnamed;

final class ShowMenuSecondAction extends Listener2
{
    private final MenuPanel menu;
    
    ShowMenuSecondAction( final GarageScreen garage, final MenuPanel menu )
    {
        this.menu = menu;
    }
    
    public void perform( final MenuButton btn )
    {
        this.menu.close( true );
    }
 
}
