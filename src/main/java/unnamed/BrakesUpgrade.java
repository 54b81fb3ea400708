/*
 * Defines the brakes part as a five-level upgrade. The constructor builds a chain of TreeNode
 * levels, each holding a description and a price, and stores them in order in levels. applyTo
 * reads the current level and writes a matching brake factor into a Bus.
 */
package unnamed;

public final class BrakesUpgrade extends Upgrade {
    private String brakesPrefix;
    private String brakesSuffix;

    public BrakesUpgrade() {
        super("Brakes", 1);
        this.brakesPrefix = "Make your brakes ";
        this.brakesSuffix = " sharper. So that you can stop quick quick";
        // Nodes are built from the top level down so each can point to its already built
        // successor, and level 5 ends the chain with null. Prices rise by 1500 per level, from
        // 2500 to 8500.
        TreeNode level5 = new TreeNode(this, 5, null, new StringBuffer().append(brakesPrefix).append("100%").append(brakesSuffix).toString(), 8500, 11);
        TreeNode level4 = new TreeNode(this, 4, level5, new StringBuffer().append(brakesPrefix).append("80%").append(brakesSuffix).toString(), 7000, 8);
        TreeNode level3 = new TreeNode(this, 3, level4, new StringBuffer().append(brakesPrefix).append("60%").append(brakesSuffix).toString(), 5500, 5);
        TreeNode level2 = new TreeNode(this, 2, level3, new StringBuffer().append(brakesPrefix).append("40%").append(brakesSuffix).toString(), 4000, 2);
        TreeNode level1 = new TreeNode(this, 1, level2, new StringBuffer().append(brakesPrefix).append("20%").append(brakesSuffix).toString(), 2500, 0);
        this.levels = new TreeNode[]{level1, level2, level3, level4, level5};
    }

    public void applyTo(Bus context) {
        // Level n sets BOUNCE_FACTOR plus 0.02 times n, so level 3 gives BOUNCE_FACTOR + 0.06. Any
        // level outside 1 to 5, including 0, leaves the Bus unchanged.
        switch (getLevel()) {
            case 1:
                context.setBrakeFactor(Chopper.BOUNCE_FACTOR + 0.02f);
                return;
            case 2:
                context.setBrakeFactor(Chopper.BOUNCE_FACTOR + 0.04f);
                return;
            case 3:
                context.setBrakeFactor(Chopper.BOUNCE_FACTOR + 0.06f);
                return;
            case 4:
                context.setBrakeFactor(Chopper.BOUNCE_FACTOR + 0.08f);
                return;
            case 5:
                context.setBrakeFactor(Chopper.BOUNCE_FACTOR + 0.1f);
                return;
            default:
                return;
        }
    }
}
