package unnamed;

/**
 * Fuel tank part in slot 5, with five levels linked from 1 to 5.
 */
public final class CapacityUpgrade extends Upgrade {
	private String prefix = "This fuel tank fit carry ";
	private String suffix = " more fuel. You no go dey stop for filling station every time";

	public CapacityUpgrade() {
		super("Fuel Tank", 5);
		// Levels are built from the top down because each node links to the next level, which must
		// already exist; level 5 has no next level.
		TreeNode l5 = new TreeNode(this, 5, null, prefix + "100%" + suffix, 7500, 11);
		TreeNode l4 = new TreeNode(this, 4, l5, prefix + "80%" + suffix, 6500, 8);
		TreeNode l3 = new TreeNode(this, 3, l4, prefix + "60%" + suffix, 5500, 5);
		TreeNode l2 = new TreeNode(this, 2, l3, prefix + "40%" + suffix, 4500, 2);
		TreeNode l1 = new TreeNode(this, 1, l2, prefix + "20%" + suffix, 3500, 0);
		// levels[i] holds level i + 1, so the array index is one below the level number.
		levels = new TreeNode[] {l1, l2, l3, l4, l5};
	}

	/**
	 * Level n gives a tank of DEFAULT_FUEL plus 20% per level, filled up; level 0 leaves the tank
	 * unchanged.
	 */
	public final void applyTo(Bus c) {
		if (getLevel() > 0) {
			c.setMaxFuel(Bus.DEFAULT_FUEL * (1f + 0.2f * getLevel()));
			c.setFuelLevel(c.getMaxFuel());
		}
	}
}
