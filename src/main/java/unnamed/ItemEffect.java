package unnamed;

/**
 * Base class for an effect that changes a DrawContext when it is applied.
 */
abstract class ItemEffect extends ChopperState {
    ItemEffect(Slicer slicer) {
        super(slicer);
    }

    public abstract void applyTo(DrawContext context);
}
