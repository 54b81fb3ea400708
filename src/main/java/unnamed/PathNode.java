/*
 * Holds one cell of a grid path search over a tile layer. cost counts steps from the start,
 * computeHeuristic sets the Manhattan distance to a goal, and getTotalCost adds the two for
 * ordering. getNeighbors returns the open cells, those with value 0, one step left, right, up or
 * down. Each neighbour has a cost one higher and a direction code. Rows wrap vertically but
 * columns do not. Equality depends only on the position.
 */
package unnamed;

public final class PathNode {
    private IntPoint position;
    private int cost;
    private int heuristic;
    /**
     * Set by getNeighbors to 1 for left, 2 for right, 3 for up and 4 for down; nodes built by the
     * public constructors have 0.
     */
    private int direction;

    public PathNode() {
    }

    public PathNode(IntPoint position) {
        super();
        this.position = position;
    }

    private PathNode(IntPoint position, int cost, int dir) {
        this.position = position;
        this.cost = cost;
        this.direction = dir; // up left right or down
    }

    public final IntPoint getPosition() {
        return position;
    }

    public final int getCost() {
        return cost;
    }

    /**
     * The heuristic stays 0 until computeHeuristic runs, so a new neighbour's total is just its
     * cost.
     */
    public final int getTotalCost() {
        return cost + heuristic;
    }

    public final int getDirection() {
        return direction;
    }

    /**
     * For example, from (2,3) to (5,1) gives 3 + 2 = 5. The goal's position is read directly, so
     * it must be set.
     */
    public final void computeHeuristic(PathNode goal) {
        heuristic = Math.abs(position.getX() - goal.position.getX()) +
        Math.abs(position.getY() - goal.position.getY());
    }

    final RenderList getNeighbors(DoubleTileLayer layer) {
        RenderList neighbors = new RenderList();
        IntPoint neighborPoint = null;
        //neighbor to left
        if (position.getX() - 1 >= 0) {
            neighborPoint = new IntPoint(position.getX() - 1, position.getY());
            if (layer.getCellAt(neighborPoint) == 0) {
                neighbors.add(new PathNode(neighborPoint, cost + 1, 1));
            }
        }
        //neighbor to right
        if (position.getX() + 1 < layer.getColumns()) {
            neighborPoint = new IntPoint(position.getX() + 1, position.getY());
            if (layer.getCellAt(neighborPoint) == 0) {
                neighbors.add(new PathNode(neighborPoint, cost + 1, 2));
            }
        }
        //neigbhor above
        if (position.getY() - 1 >= 0) {
            neighborPoint = new IntPoint(position.getX(), position.getY() - 1);
            if (layer.getCellAt(neighborPoint) == 0) {
                neighbors.add(new PathNode(neighborPoint, cost + 1, 3));
            }
        } else if (position.getY() - 1 < 0) {
            neighborPoint = new IntPoint(position.getX(), layer.getRows() - 1);
            if (layer.getCellAt(neighborPoint) == 0) {
                neighbors.add(new PathNode(neighborPoint, cost + 1, 3));
            }
        }
        //neigbhor below
        if (position.getY() + 1 < layer.getRows()) {
            neighborPoint = new IntPoint(position.getX(), position.getY() + 1);
            if (layer.getCellAt(neighborPoint) == 0) {
                neighbors.add(new PathNode(neighborPoint, cost + 1, 4));
            }
        } else if (position.getY() + 1 >= layer.getRows()) {
            neighborPoint = new IntPoint(position.getX(), 0);
            if (layer.getCellAt(neighborPoint) == 0) {
                neighbors.add(new PathNode(neighborPoint, cost + 1, 4));
            }
        }

        return neighbors;
    }

    /**
     * Every node hashes to 7, which agrees with equals because equals compares only positions.
     */
    public final int hashCode() {
        int hash = 7;
        return hash;
    }

    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final PathNode other = (PathNode) obj;
        // The same reference, including both being null, counts as equal; otherwise
        // IntPoint.equals decides. Cost, heuristic and direction are ignored, so a node reached by
        // a dearer path equals the one reached by a cheaper path.
        if (this.position != other.position &&
                (this.position == null || !this.position.equals(other.position))) {
            return false;
        }
        return true;
    }

    public final String toString() {
        return "Node: " + hashCode() + ", nodePoint: " + position +
                ", cost: " + cost + ", hueristic: " + heuristic + ", direction: " + direction;
    }

}
