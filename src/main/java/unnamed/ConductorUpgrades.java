/*
 * Defines the conductor upgrade track as five chained tree nodes whose text is built from a shared
 * prefix and suffix. applyTo then sets the bus's lives and the player-character scale for the
 * current level.
 */
package unnamed;

public final class ConductorUpgrades extends Upgrade
{
   private String prefix = "This conductor fit shout ";
   private String suffix = " beta and go shadow more passengers.";

   /** Creates a new instance of ConductorUpgrades. */
   public ConductorUpgrades() {
      super("Conductor",3);
      // Nodes are built from the top down because each constructor takes the node that follows it,
      // and the last level links to null.
      TreeNode mLevel1 = new TreeNode(this ,5, null, prefix+"160%"+suffix, 7500,11);
      TreeNode mLevel2 = new TreeNode(this ,4, mLevel1, prefix+"130%"+suffix, 6500,8);
      TreeNode mLevel3 = new TreeNode(this ,3, mLevel2, prefix+"100%"+suffix, 5500,5);
      TreeNode mLevel4 = new TreeNode(this ,2, mLevel3, prefix+"60%"+suffix, 4500,2);
      TreeNode mRoot = new TreeNode(this ,1, mLevel4, prefix+"30%"+suffix, 3500,0);
      // Stored lowest level first, so index i holds the node given 1 + i as its first argument.
      levels = new TreeNode[]{mRoot,mLevel4,mLevel3,mLevel2,mLevel1};
   }
   
   public final void applyTo(Bus player)
   {
      // Lives are the level plus 3 and the scale grows by 0.2 per level, so level 3 gives 6 lives
      // and DEFAULT_SCALE + 0.6. Any other level, such as 0, changes neither.
      switch(getLevel())
      {
         case 1:
           player.setLives(4);
           // setScale is called on the class, not on this bus, so the scale is not tied to one
           // instance.
           PlayerCharacter.setScale(PlayerCharacter.DEFAULT_SCALE+0.2f);
           break;
         case 2:
           player.setLives(5);
           PlayerCharacter.setScale(PlayerCharacter.DEFAULT_SCALE+0.4f);
           break;
         case 3:
            player.setLives(6);
            PlayerCharacter.setScale(PlayerCharacter.DEFAULT_SCALE+0.6f);
            break;
         case 4:
            player.setLives(7);
            PlayerCharacter.setScale(PlayerCharacter.DEFAULT_SCALE+0.8f);
            break;
         case 5:
            player.setLives(8);
            PlayerCharacter.setScale(PlayerCharacter.DEFAULT_SCALE+1.0f);
            break;   
      }
   }
}
