/*
 * Defines the engine part as a five-level upgrade. The constructor chains five TreeNode levels
 * with descriptions and prices and stores them in order in levels. applyTo turns the current level
 * into both a power increase and a slope decrease on a Bus.
 */
package unnamed;

public final class EngineUpgrade extends Upgrade {
    private String enginePrefix;
    private String engineSuffix;

    public EngineUpgrade() {
        super("Engine", 4);
        this.enginePrefix = "This one na ";
        this.engineSuffix = " beta engine wey dey move well well...";
        // Built from level 5 backwards so each node can link to the next one; the chain ends with
        // null at level 5. Prices climb in steps of 2500, from 5000 to 15000.
        TreeNode level5 = new TreeNode(this, 5, null, new StringBuffer().append(enginePrefix).append("70%").append(engineSuffix).toString(), 15000, 11);
        TreeNode level4 = new TreeNode(this, 4, level5, new StringBuffer().append(enginePrefix).append("55%").append(engineSuffix).toString(), 12500, 8);
        TreeNode level3 = new TreeNode(this, 3, level4, new StringBuffer().append(enginePrefix).append("40%").append(engineSuffix).toString(), 10000, 5);
        TreeNode level2 = new TreeNode(this, 2, level3, new StringBuffer().append(enginePrefix).append("30%").append(engineSuffix).toString(), 7500, 2);
        TreeNode level1 = new TreeNode(this, 1, level2, new StringBuffer().append(enginePrefix).append("15%").append(engineSuffix).toString(), 5000, 0);
        this.levels = new TreeNode[]{level1, level2, level3, level4, level5};
    }

    public void applyTo(Bus context) {
        // Level n sets power to Bus.basePower + n and slope to DEFAULT_SLOPE minus 0.01 times n.
        // For example, level 4 gives basePower + 4 and DEFAULT_SLOPE - 0.04. Levels outside 1 to 5
        // change nothing.
        switch (getLevel()) {
            case 1:
                context.setPower((float) (Bus.basePower + 1));
                context.setSlope(Chopper.DEFAULT_SLOPE - 0.01f);
                return;
            case 2:
                context.setPower((float) (Bus.basePower + 2));
                context.setSlope(Chopper.DEFAULT_SLOPE - 0.02f);
                return;
            case 3:
                context.setPower((float) (Bus.basePower + 3));
                context.setSlope(Chopper.DEFAULT_SLOPE - 0.03f);
                return;
            case 4:
                context.setPower((float) (Bus.basePower + 4));
                context.setSlope(Chopper.DEFAULT_SLOPE - 0.04f);
                return;
            case 5:
                context.setPower((float) (Bus.basePower + 5));
                context.setSlope(Chopper.DEFAULT_SLOPE - 0.05f);
                return;
            default:
                return;
        }
    }
}
