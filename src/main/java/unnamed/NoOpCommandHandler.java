/*
 * Item effect that leaves the bus untouched and reports state id 1; the public constructor
 * delegates to a private one.
 */
package unnamed;

final class NoOpCommandHandler extends ItemEffect {

    public final void applyTo(Bus modifiable) {
    }

    private NoOpCommandHandler(Slicer parentItem, byte dummy) {
        super(parentItem);
    }

    final int getStateId() {
        return 1;
    }

    NoOpCommandHandler(Slicer parentItem) {
        this(parentItem, (byte) 0);
    }
}
