/*
 * Base for chopper states, with no-op enter and update hooks and an abstract state id.
 */
package unnamed;

abstract class ChopperState
{
    ChopperState( final Chopper chopper )
    {
    }

    public void enter()
    {
    }
    
    public void update( final int step )
    {
    }
    
    abstract int getStateId();
}
