/*
 * One node of a tree, holding a parent link, index, size, label, cost and selection flag. Only the
 * selection flag can change after construction. The single-argument constructor leaves every field
 * at its default: null parent and label, zero numbers, and not selected.
 */
package unnamed;

final class TreeNode
{
	private TreeNode parent;
	private int index;
	private int size;
	private String label;
	private int cost;
	private boolean selected;

	public TreeNode(final Upgrade upgrade)
	{
	}

	public TreeNode(final Upgrade upgrade, final int index, final TreeNode parent, final String label, final int cost, final int size)
	{
		this.index = index;
		// A null parent is stored as given, so getParent returns null for such a node.
		this.parent = parent;
		this.label = label;
		this.cost = cost;
		this.size = size;
	}

	public final int getIndex()
	{
		return this.index;
	}

	public final TreeNode getParent()
	{
		return this.parent;
	}

	public final String getLabel() {
		return this.label;
	}

	public final int getCost() {
		return this.cost;
	}

	public final boolean isSelected()
	{
		return this.selected;
	}

	public final void setSelected(final boolean selected) {
		this.selected = selected;
	}

	public final int getSize() {
		return this.size;
	}
}
