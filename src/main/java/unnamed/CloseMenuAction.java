/*
 * Button action that calls removeSelf on its panel; the garage argument is not stored.
 */
package unnamed;

final class CloseMenuAction extends Listener2
{
    private final MenuPanel menu;
    
    CloseMenuAction( final GarageScreen garage, final MenuPanel menu )
    {
        this.menu = menu;
    }
    
    public void perform( final MenuButton btn )
    {
        this.menu.removeSelf();
    }
}
