package unnamed;

final class CloseAndShowAction extends Listener2
{
    private final MenuPanel menu;
    private final MenuPanel other;
    
    /**
     * The garage argument is unused.
     */
    CloseAndShowAction( final GarageScreen garage, final MenuPanel menu, final MenuPanel other )
    {
        this.menu = menu;
        this.other = other;
    }
    
    public void perform( final MenuButton btn )
    {
        // The current panel is removed before the other one is closed.
        this.menu.removeSelf();
        this.other.close( true );
    }

}
