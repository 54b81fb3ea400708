/*
 * State with id 1 that stops the character and clears its animation frames on creation, then does
 * nothing per update.
 */
package unnamed;

final class LandedState extends AbstractComponent
{

    public LandedState(PlayerCharacter playercharacter)
    {
        super(playercharacter);
        playercharacter.velocity.reset();
        playercharacter.setFrames(new int[0]);
        playercharacter.setFrameOffset(0);
    }

    public final void onUpdate()
    {
    }

    final int getStateId()
    {
        return 1;
    }
}
