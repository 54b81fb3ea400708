package unnamed;

/**
 * Moves a character along a grid path toward the motorbike's cell, choosing a sprite and direction
 * for each path step.
 */
final class ChaseController extends AbstractComponent {

    private RenderList timer;

    private PathNode current;

    private PathNode pending;

    private PathNode target;

    private GameBoard board;

    private IntPoint startPoint;

    private IntPoint endPoint;

    private int state;

    private final PlayerCharacter game;

    public ChaseController(final PlayerCharacter game) {
        super(game);
        this.game = game;
        state = -1;
        timer = new RenderList();
        board = game.screen.getPlayer().getLayer();
        PathNode start;
        startPoint = game.getPosition();
        endPoint = game.screen.getMotorbike().getLocation();
        startPoint = board.getOffsetFor(startPoint);
        endPoint = board.getOffsetFor(endPoint);
        // Pixel offsets become cell coordinates; e.g. offset (96, 64) with 32x32 cells gives cell
        // (3, 2).
        startPoint.divide(board.getCellWidth(), board.getCellHeight());
        endPoint.divide(board.getCellWidth(), board.getCellHeight());
        start = new PathNode(startPoint);
        target = new PathNode(endPoint);
        current = start;
    }

    public final void advance() {
        final IntPoint position = game.getPosition();
        final IntPoint point = board.getOffsetFor(position);
        final IntPoint crossroads = point.copy();
        crossroads.divide(board.getCellWidth(), board.getCellHeight());
        final IntPoint currentPoint = current.getPosition().copy();
        currentPoint.multiply(board.getCellWidth(), board.getCellHeight());
        // Pixel distance from the current node's top-left corner, compared with one cell size as
        // the arrival tolerance.
        final int distance = currentPoint.manhattanDistance(point);
        int tolerance = board.getCellWidth();
        // States 3 and 4 use the cell height as the tolerance, the others the cell width.
        if (state == 3 || state == 4) {
            tolerance = board.getCellHeight();
        }
        // More than 40 pixels from the node means the path is lost; the character changes to state
        // 3 and gives up.
        if (distance > 40) {
            game.setState(3);
            return;
        }
        // still on the way to the next path node
        if (distance < tolerance && pending != null) return;
        // Reaching the target cell or picking up the motorbike adds a passenger and resets the
        // character; path finding still runs afterwards.
        if (crossroads.equals(target.getPosition()) || game.tryPickup(game.screen.getMotorbike(), true)) {
            game.screen.addPassenger();
            game.reset();
            com.braronix.danfo.GameScreen.showMessage("http://gamedata.example/sounds/pass_pickup.wav");
        }
        game.sprite.stop();
        // The finished step becomes the start node for the next search.
        if (pending != null) {
            current = pending;
        }
        pending = PathFinder.findPath(current, target, board, timer, game.screen, game);
        if (pending == null) {
            game.setState(3);
            return;
        }
        // Directions 1 to 4 each swap in a sprite and frame set and store the direction as the
        // state; other values keep the old sprite.
        if (pending.getDirection() == 1) {
            game.sprite = Sprite2.frameOne.copy();
            game.onCollision(PlayerCharacter.getFrameSetOne());
            game.resetAnimation();
            state = 1;
        } else if (pending.getDirection() == 2) {
            game.sprite = Sprite2.frameThree.copy();
            game.onCollision(PlayerCharacter.getFrameSetThree());
            game.resetAnimation();
            state = 2;
        } else if (pending.getDirection() == 3) {
            game.sprite = Sprite2.frameFour.copy();
            game.onCollision(PlayerCharacter.getFrameSetFour());
            game.resetAnimation();
            state = 3;
        } else if (pending.getDirection() == 4) {
            game.sprite = Sprite2.frameTwo.copy();
            game.onCollision(PlayerCharacter.getFrameSetTwo());
            game.resetAnimation();
            state = 4;
        }
        game.sprite.setSpeed(PlayerCharacter.getSpeedScale());
    }

    final int getType() {
        return 2;
    }
}
