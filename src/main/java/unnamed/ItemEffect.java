package unnamed;

/**
 * Base class for an effect that changes a Bus when it is applied.
 */
abstract class ItemEffect extends ChopperState {
    ItemEffect(Slicer slicer) {
        super(slicer);
    }

    public abstract void applyTo(Bus context);
}
