/*
 * Upgrade with a name, a slot and an array of level nodes. The selected node is the current level.
 * The next level, which is the first node when none is selected and otherwise the selected node's
 * parent, supplies the index, label, cost and size offered. When there is no next level, these
 * getters return -1 or a fixed text. Only the current level's index is saved and restored.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class Upgrade
{
  public abstract void applyTo( Bus target );

  private String name;
  private int slot;
  /**
   * Not set in this class; it must be non-null before any level method runs.
   */
  TreeNode[] levels;

  public Upgrade( String name, int slot )
  {
    this.name = name;
    this.slot = slot;
  }

  public TreeNode getSelectedLevel()
  {
    int i = this.levels.length;
    for (int j = 0; j < i; j++) {
      if (this.levels[j].isSelected()) {
        return this.levels[j];
      }
    }
    return null;
  }

  // the level after the selected one, or the first level when none is selected
  public TreeNode getNextLevel()
  {
    TreeNode selected = getSelectedLevel();

    if (selected == null) {
      return this.levels[0];
    }
    // A selected node without a parent has no next level, so the getters below return their
    // fallback values.
    if (selected.getParent() != null) {
      return selected.getParent();
    }
    return null;
  }

  public int getIndex()
  {
    TreeNode level;
    if ((level = getNextLevel()) != null) {
      return level.getIndex();
    }
    return -1;
  }

  public String getDescription()
  {
    TreeNode level;
    if ((level = getNextLevel()) != null) {
      return level.getLabel();
    }
    return "no more upgrades available";
  }

  public int getPrice()
  {
    TreeNode level;
    if ((level = getNextLevel()) != null) {
      return level.getCost();
    }
    return -1;
  }

  public int getMaxStage()
  {
    TreeNode level;
    if ((level = getNextLevel()) != null) {
      return level.getSize();
    }
    return -1;
  }

  public int getLevel()
  {
    int i = this.levels.length;
    for (int j = 0; j < i; j++) {
      if (this.levels[j].isSelected()) {
        return this.levels[j].getIndex();
      }
    }
    // Returns 0 when nothing is selected; in that case getIndex reports the index of levels[0].
    return 0;
  }

  public final int getSlot()
  {
    return this.slot;
  }

  public final String getName()
  {
    return this.name;
  }

  public void setLevel(int index)
  {
    int i = this.levels.length;
    // Every node whose index matches is selected and all the others are cleared, so an index that
    // matches no node clears the selection.
    for (int j = 0; j < i; j++) {
      if (this.levels[j].getIndex() == index)
        this.levels[j].setSelected(true);
      else
        this.levels[j].setSelected(false);
    }
  }

  public void writeTo(DataOutputStream stream)
    throws IOException
  {
    // Only the index is stored. An upgrade with nothing selected is saved as 0, and if some node
    // has index 0, readFrom brings it back with that node selected.
    stream.writeInt(getLevel());
  }

  public void readFrom(DataInputStream stream)
    throws IOException
  {
    setLevel(stream.readInt());
  }
}
