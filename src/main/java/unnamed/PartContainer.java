package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.game.LayerManager;

/**
 * Holds a collection of sprites that make up the parts of an entity, with helpers to save and load them
 */
public abstract class PartContainer {
	protected Sprite2[] parts;

	private int partCount;

	protected PartContainer(final int size) {
		parts = new Sprite2[size];
		partCount = 0;
	}

	/**
	 * Appends the layer of each part to the layer manager, in array order
	 * 
	 * @param lm layer manager to append body to
	 */
	public void addTo(final LayerManager lm) {
		for (int i = 0; i < parts.length; i++) {
			// Append order sets layer order in the manager, so earlier parts are drawn on top.
			lm.append(parts[i].getSprite());
		}
	}

	public void reset() {
		for (int i = 0; i < parts.length; i++) {
			parts[i].reset();
		}
	}

	public void writeTo(final DataOutputStream outs) throws IOException {
		// A count is written first so readFrom can handle a stored count that differs from the
		// array size.
		outs.writeInt(parts.length);
		for (int i = 0, length = parts.length; i < length; i++) {
			parts[i].save(outs);
		}
	}

	public void readFrom(final DataInputStream ins) throws IOException {
		final int length = ins.readInt();
		// Only stored parts that have a slot are read; extra stored parts are skipped, and slots
		// beyond the stored count keep their state.
		for (int i = 0; i < length; i++) {
			if (i < parts.length) {
				parts[i].load(ins);
			}
		}
	}

	public void collectIn(final Hitbox area, final Vector targetArea) {
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].isVisible() && area.intersects(parts[i].getHitBox())) {
				targetArea.addElement(parts[i]);
			}
		}
	}

	public final Sprite2 findHit(final LineSegment target) {
		// Returns the first active part hit in array order, or null if none is hit.
		int partIndex = -1;
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].isVisible() && parts[i].intersects(target)) {
				partIndex = i;
				break;
			}
		}
		return partIndex != -1 ? parts[partIndex] : null;
	}
}
