/*
 * Steers a PlayerCharacter cell by cell toward the motorbike's position on the collision layer.
 * The constructor turns both positions into cell coordinates once, so the target stays at the
 * motorbike's cell from when the controller was made. Each onUpdate measures how far the character
 * has moved from the node it last reached. Once it is a full cell away, onUpdate asks PathFinder
 * for the next node and sets velocity, animation frames and state from that node's direction.
 * Reaching the target cell or touching the motorbike adds a passenger and resets the character;
 * drifting too far or finding no path sets the character's state to 3.
 */
package unnamed;

final class ChaseController extends AbstractComponent {

    private RenderList timer;

    private PathNode current;

    private PathNode pending;

    private PathNode target;

    private DoubleTileLayer board;

    private IntPoint startPoint;

    private IntPoint endPoint;

    /**
     * Direction of the step under way: -1 before the first step, then 1 to 4 for left, right, up
     * and down as set in onUpdate.
     */
    private int state;

    private final PlayerCharacter game;

    public ChaseController(final PlayerCharacter game) {
        super(game);
        this.game = game;
        state = -1;
        timer = new RenderList();
        board = game.clock.getPlayer().getCollisionLayer();
        PathNode start;
        startPoint = game.getPosition();
        endPoint = game.clock.getMotorbike().getPosition();
        // Positions are made local to the board and then divided by the cell size, so the nodes
        // hold cell indices rather than pixels.
        startPoint = board.toLocal(startPoint);
        endPoint = board.toLocal(endPoint);
        startPoint.divide(board.getCellWidth(), board.getCellHeight());
        endPoint.divide(board.getCellWidth(), board.getCellHeight());
        start = new PathNode(startPoint);
        target = new PathNode(endPoint);
        // The path starts at the character's own cell; pending stays null until the first onUpdate
        // plans a step.
        current = start;
    }

    public final void onUpdate() {
        final IntPoint position = game.getPosition();
        final IntPoint point = board.toLocal(position);
        final IntPoint crossroads = point.copy();
        crossroads.divide(board.getCellWidth(), board.getCellHeight());
        // The node reached last is scaled back from cells to pixels so it can be compared with the
        // character's pixel position.
        final IntPoint currentPoint = current.getPosition().copy();
        currentPoint.multiply(board.getCellWidth(), board.getCellHeight());
        final int distance = currentPoint.manhattanDistance(point);
        // A horizontal step ends after one cell width and a vertical one (state 3 or 4) after one
        // cell height. With a cell width of 16 on a left step, updates return early at 15 pixels
        // from the node left behind and plan the next step at 16.
        int tolerance = board.getCellWidth();
        if (state == 3 || state == 4) {
            tolerance = board.getCellHeight();
        }
        // Being more than 40 pixels from the last node means the character has left the path, so
        // the chase stops by setting the character's state to 3.
        if (distance > 40) {
            game.setState(3);
            return;
        }
        // still on the way to the next path node
        if (distance < tolerance && pending != null) return;
        // Arrival is tested on the cell index or on a direct collision with the motorbike, so the
        // pickup can happen before the exact cell is reached.
        if (crossroads.equals(target.getPosition()) || game.collidesWith(game.clock.getMotorbike(), true)) {
            game.clock.addPassenger();
            game.reset();
            com.braronix.danfo.GameScreen.playSound("http://assets.example/sounds/pass_pickup.wav");
        }
        // Velocity is cleared before planning, so if no path is found the character is left
        // standing.
        game.velocity.reset();
        // The planned node becomes the new starting point only once it has been reached; on the
        // first update pending is null and the start node is kept.
        if (pending != null) {
            current = pending;
        }
        pending = PathFinder.findPath(current, target, board, timer, game.clock, game);
        if (pending == null) {
            game.setState(3);
            return;
        }
        // Each direction sets a velocity, a frame set and an animation restart; a direction
        // outside 1 to 4 leaves the velocity at its reset value and state unchanged.
        if (pending.getDirection() == 1) {
            game.velocity = Sprite2.LEFT.copy();
            game.setFrames(PlayerCharacter.getFrameSetOne());
            game.resetAnimation();
            state = 1;
        } else if (pending.getDirection() == 2) {
            game.velocity = Sprite2.RIGHT.copy();
            game.setFrames(PlayerCharacter.getFrameSetThree());
            game.resetAnimation();
            state = 2;
        } else if (pending.getDirection() == 3) {
            game.velocity = Sprite2.UP.copy();
            game.setFrames(PlayerCharacter.getFrameSetFour());
            game.resetAnimation();
            state = 3;
        } else if (pending.getDirection() == 4) {
            game.velocity = Sprite2.DOWN.copy();
            game.setFrames(PlayerCharacter.getFrameSetTwo());
            game.resetAnimation();
            state = 4;
        }
        // Scaling acts on the copy made above, so the shared Sprite2 direction constants stay
        // unchanged.
        game.velocity.scale(PlayerCharacter.getSpeedScale());
    }

    final int getStateId() {
        return 2;
    }
}
