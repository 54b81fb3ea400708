package unnamed;

/**
 * Grounded component that stops the character and clears its animation frames when built.
 */
final class LandedState extends AbstractComponent
{

    public LandedState(PlayerCharacter playercharacter)
    {
        super(playercharacter);
        playercharacter.position.reset();
        playercharacter.setFrames(new int[0]);
        playercharacter.setFrameSet(0);
    }

    public final void onUpdate()
    {
    }

    final int getPriority()
    {
        // Fixed priority of 1 for this component.
        return 1;
    }
}
