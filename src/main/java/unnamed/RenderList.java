/*
 * Holds path nodes in insertion order and finds the cheapest one on demand. findMin copies the
 * Vector into an array and quicksorts that copy by total cost, so the stored order never changes.
 * Each call pays the full sort.
 */
package unnamed;

import java.util.Vector;

/**
 * A simple min-priority list backed by a Vector, sorted with
 * a QuickSort when the minimum is requested.
 */
public final class RenderList {

	private Vector items;

	public RenderList() {
		this.items = new Vector();
	}

	public final void add(final PathNode pathNode) {
		this.items.addElement(pathNode);
	}

	public final void remove(final PathNode pathNode) {
		this.items.removeElement(pathNode);
	}

	/**
	 * An empty list gives an empty array and a sort range of 0 to -1, which returns at once, so
	 * the result is null.
	 */
	public final PathNode findMin() {
		// Convert Vector to array, sort, and return the first element
		PathNode[] copy = new PathNode[this.items.size()];
		this.items.copyInto(copy);
		quickSort(copy, 0, this.items.size() - 1, true);

		return (copy.length > 0) ? copy[0] : null;
	}

	public final boolean contains(final PathNode pathNode) {
		return this.items.contains(pathNode);
	}

	public final int size() {
		return this.items.size();
	}

	public final synchronized PathNode get(final int index) {
		return (PathNode) this.items.elementAt(index);
	}

	/**
	 * Partitions around the middle element, recurses into the left part and loops on the right
	 * part. Costs [5,1,3] with pivot 1 become [1,5,3]; the right part [5,3] with pivot 5 becomes
	 * [1,3,5].
	 */
	private static final void quickSort(final PathNode[] nodes, int i, int j, final boolean byTotalCost) {
		while (true) {
			int index = i;
			int index2 = j;
			// A range of one element or none is already sorted and ends this pass.
			if (i >= j) {
				break;
			}
			final PathNode pathNode = nodes[(i + j) / 2];
			while (index <= index2) {
				if (byTotalCost) {
					while (index <= index2 && nodes[index].getTotalCost() < pathNode.getTotalCost()) {
						++index;
					}
					while (index <= index2 && nodes[index2].getTotalCost() > pathNode.getTotalCost()) {
						--index2;
					}
				} else {
					while (index <= index2 && nodes[index].getCost() < pathNode.getCost()) {
						++index;
					}
					while (index <= index2 && nodes[index2].getCost() > pathNode.getCost()) {
						--index2;
					}
				}
				// After swapping, both cursors move past the swapped pair so the loop always
				// progresses.
				if (index <= index2) {
					final PathNode pathNode2 = nodes[index];
					nodes[index] = nodes[index2];
					nodes[index2] = pathNode2;
					++index;
					--index2;
				}
			}
			quickSort(nodes, i, index2, byTotalCost);
			i = index;
		}
	}
}
