/*
 * Defines a five-level chassis upgrade. Its level descriptions differ only in the percentage
 * placed between a shared prefix and suffix, and applyTo maps the current level to equal max-speed
 * and acceleration values on a Bus.
 */
package unnamed;

public final class ChassisPart extends Upgrade {
	private String prefix = "This one na correct chassis and is ";
	private String suffix = " stronger. E go hard for person to spoil your moto";

	public ChassisPart() {
		super("Chasis", 2);
		// The nodes are built from the top level down, because each later node is passed the one
		// built before it. The array then lists them lowest level first.
		TreeNode l0 = new TreeNode(this, 5, null, prefix + "100%" + suffix, 15000, 0xb);
		TreeNode l1 = new TreeNode(this, 4, l0,   prefix + "80%"  + suffix, 12000, 8);
		TreeNode l2 = new TreeNode(this, 3, l1,   prefix + "60%"  + suffix, 10000, 5);
		TreeNode l3 = new TreeNode(this, 2, l2,   prefix + "40%"  + suffix, 7500, 2);
		TreeNode l4 = new TreeNode(this, 1, l3,   prefix + "20%"  + suffix, 5000, 0);
		levels = new TreeNode[] {l4, l3, l2, l1, l0};
	}

	public final void applyTo(Bus c) {
		// Each level adds 20 to both values, so level 3 gives 160. A level outside 1 to 5 leaves
		// the bus untouched.
		switch (getLevel()) {
			case 1:
				c.setMaxSpeed(120);
				c.setAcceleration(120);
				break;
			case 2:
				c.setMaxSpeed(140);
				c.setAcceleration(140);
				break;
			case 3:
				c.setMaxSpeed(160);
				c.setAcceleration(160);
				break;
			case 4:
				c.setMaxSpeed(180);
				c.setAcceleration(180);
				break;
			case 5:
				c.setMaxSpeed(200);
				c.setAcceleration(200);
				break;
		}
	}
}
