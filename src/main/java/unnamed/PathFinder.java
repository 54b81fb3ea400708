package unnamed;

import java.util.Vector;

public final class PathFinder
{
  public static final PathNode findPath
    (PathNode source,
     PathNode target,
     DoubleTileLayer map,
     RenderList visited,
     Game screen,
     PlayerCharacter player)
  {
    PathNode current = source;
    // Only one step is taken per call; the caller repeats it to walk toward the target.
    RenderList neighbours = current.getNeighbors(map);
    visited.add(current);
    current.computeHeuristic(target);

    for (int i = 0; i < neighbours.size(); i++)
      neighbours.get(i).computeHeuristic(target);

    // Start with the neighbour closest to the target
    current = neighbours.findMin();
    // No free neighbour: no step, as when every neighbour is taken below.
    if (current == null)
      return null;
    // The occupancy check covers the whole cell, so the node position is converted to pixels
    // first.
    IntPoint cellLoc = map.toPixel(current.getPosition());
    // Items that never block the path
    Vector exclusionList = new Vector();
    exclusionList.addElement(screen.getMotorbike());
    exclusionList.addElement(player);

    Vector overlapping = screen.findItemsExcept
      (new Hitbox
        (cellLoc.getX(),
         cellLoc.getY(),
         map.getCellWidth(),
         map.getCellHeight()),
       exclusionList);

    // Skip neighbours that were already visited or are occupied by an item
    while (visited.contains(current)
           ||
           !overlapping.isEmpty())
    {
      neighbours.remove(current);
      current = neighbours.findMin();
      if (current != null)
      {
        cellLoc = map.toPixel(current.getPosition());
        overlapping = screen.findItemsExcept
          (new Hitbox
            (cellLoc.getX(),
             cellLoc.getY(),
             map.getCellWidth(),
             map.getCellHeight()),
           exclusionList);
      }
      else overlapping.removeAllElements();
    }

    visited.add(current);
    // Remove current node from the list of not yet visited tiles
    neighbours.remove(current);
    return current;
  }

}
