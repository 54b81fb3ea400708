/*
 * Defines the tire upgrade track as five chained tree nodes with shared text pieces. applyTo
 * lowers the bus's friction as the level rises.
 */
package unnamed;

public final class TireUpgrades extends Upgrade
{
   private String prefix = "Original tire go reduce fuel ya consumption by ";
   private String suffix = " percent.";
   
   /** Creates a new instance of TireUpgrades. */
   public TireUpgrades()
   {
      super("Tires",7);
      // Built from the top down because each node takes its successor; the highest level links to
      // null.
      TreeNode mLevel1 = new TreeNode(this ,5, null, prefix+"50%"+suffix, 7500,11);
      TreeNode mLevel2 = new TreeNode(this ,4, mLevel1, prefix+"40%"+suffix, 6500,8);
      TreeNode mLevel3 = new TreeNode(this ,3, mLevel2, prefix+"30%"+suffix, 5500,5);
      TreeNode mLevel4 = new TreeNode(this ,2, mLevel3, prefix+"20%"+suffix, 4500,2);
      TreeNode mRoot = new TreeNode(this ,1, mLevel4, prefix+"10%"+suffix, 3500,0);
      // Lowest level first, so the root is at index 0.
      levels = new TreeNode[]{mRoot,mLevel4,mLevel3,mLevel2,mLevel1};
   }
   
   public final void applyTo(Bus player)
   {
      // Friction falls by 0.001 per level, so level 1 gives 0.009 and level 5 gives 0.005. Other
      // levels leave friction as it was.
      switch(getLevel())
      {
         case 1:
            player.setFriction(0.009f);
            break;
         case 2:
            player.setFriction(0.008f);
            break;
         case 3:
            player.setFriction(0.007f);
            break;
         case 4:
            player.setFriction(0.006f);
            break;
         case 5:
            player.setFriction(0.005f);
            break;
      }
   }
}
