package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.TiledLayer;

import com.braronix.danfo.GameScreen;

/**
 * Two layers of the same size stand one above the other so vertical scrolling can loop. When the
 * visible layer reaches a screen edge, the hidden one is moved next to it and the two swap roles.
 */
public final class DoubleTileLayer {
    /**
     * Crée un double BackgroundLayer (i.e. 2 BackgroundLayer alternés)
     */
    public DoubleTileLayer(final int columns, final int rows,
            final Image image, final int tileWidth, final int tileHeight) {
        // initialisation de chaque BackgroundLayer (avec viewport identique)
        mainLayer = new TiledLayer (columns, rows, image, tileWidth, tileHeight);

        // The back layer starts hidden and is placed only on the first swap. Until then it stays
        // at TiledLayer's default position.
        backLayer = new TiledLayer(columns, rows, image, tileWidth, tileHeight);
        backLayer.setVisible(false);

        // placement de la partie visible du niveau
        mainLayer.setPosition(0, GameScreen.getGameHeight() - mainLayer.getHeight());
    }


    /**
     * Remplit la première colonne des deux layers avec la tuile 1, sur
     * *numRows* lignes.
     */
    public final void fillEdgeColumns(final int col,final int row,
            final int numCols, final int numRows, final int tileIndex) {

        // Only the first column is filled, using tile 1 for rows 0 to numRows-1. The other
        // parameters are ignored. The same fill goes to both layers so they show the same tiles
        // after a swap.
        mainLayer.fillCells(0, 0, 1, numRows, 1);
        backLayer.fillCells(0, 0, 1, numRows, 1);
    }


    /**
     * Déplace verticalement les layers de *y* pixels, et les permute quand le
     * layer visible atteint un bord de l'écran.
     */
    public final void scroll(final int unused, final int y) {
        // The back layer only follows while it is visible. After the first swap both layers are
        // visible and move together, which keeps them touching.
        mainLayer.move(0, y);
        if (backLayer.isVisible()) backLayer.move(0, y);

        // A zero y never swaps. Down, the swap happens once the top edge reaches 0. Up, it happens
        // once the bottom edge reaches the game height.
        if (y > 0) {
            // déplacement vers le bas
            if (mainLayer.getY() >= 0) swapLayers(true);
        } else if (y < 0) {
            // déplacement vers le haut
            if (mainLayer.getY() <=
                    GameScreen.getGameHeight() - mainLayer.getHeight())
                    swapLayers(false);
        }
    }


    /**
     * Place la tuile *value* dans la cellule donnée des deux layers.
     */
    public final void setCell(final byte column, final byte row, final byte value) {
        // Both layers get the same write so the level looks the same whichever layer is main.
        mainLayer.setCell(column, row, value);
        backLayer.setCell(column, row, value);
    }


    /**
     * Retourne la tuile de la cellule *cell*, ou 0 si la cellule est hors du
     * niveau. Une ligne au-delà de la dernière est ramenée à la ligne 0.
     */
    public final int getCellAt(final IntPoint cell) {
        int x = cell.getX();
        int y = cell.getY();

        // A row past the end wraps to row 0, matching the loop of stacked layers. Negative rows
        // are not wrapped and give 0.
        if (y >= mainLayer.getRows()) y = 0;

        if (x < 0 || y < 0 || x >= mainLayer.getColumns()) {
            return 0;
        } else {
            return mainLayer.getCell(x, y);
         }
    }


    /**
     * Retourne true si la cellule au centre du sprite contient une tuile.
     */
    public final boolean overlapsSolid(final Sprite2 sprite) {
        // coordonnées relatives au layer
        int x = sprite.getX();
        // Only y is made relative to the layer. x is used as given because both layers are placed
        // at x = 0.
        int y = sprite.getY() - mainLayer.getY();

        // The size in cells is rounded down plus one. For example, 20 px over 16 px cells gives 2,
        // so the centre offset is 1 cell.
        int width = sprite.getWidth() / mainLayer.getCellWidth() + 1;
        int height = sprite.getHeight() / mainLayer.getCellHeight() + 1;

        x /= mainLayer.getCellWidth();
        y /= mainLayer.getCellHeight();

        // cellule au centre du sprite
        x += width / 2;
        y += height / 2;

        // borne la ligne si le sprite dépasse le bas
        if (y >= mainLayer.getRows()) y = mainLayer.getRows() - 1;

        // As in isSolidAt, a row above the layer or a column off the grid reads the nearest edge
        // cell.
        if (y < 0) y = 0;
        if (x >= mainLayer.getColumns()) x = mainLayer.getColumns() - 1;
        else if (x < 0) x = 0;
        return (mainLayer.getCell(x, y) != 0);
    }


    /**
     * Retourne true si la cellule sous le point contient une tuile.
    *  Le point est en pixels.
    */
    public final boolean isSolidAt(final Vector2 point) {
        // Both axes are clamped to the grid, so a point off the layer reads the nearest edge cell.
        int x = (int)(point.getX());
        int y = (int)(point.getY()) - mainLayer.getY();

        x = x / mainLayer.getCellWidth();
        y = y / mainLayer.getCellHeight();

        if (y >= mainLayer.getRows()) {
            y = mainLayer.getRows() - 1;
        } else if (y < 0) {
            y = 0;
        }
        if (x >= mainLayer.getColumns()) {
            x = mainLayer.getColumns() - 1;
        } else if (x < 0) {
            x = 0;
        }

        return (mainLayer.getCell(x, y) != 0);
    }


    /**
     * :1: Détermine vers où le sprite va se déplacer selon sa vélocité.
     * :2: Cherche vers la droite la première tuile solide sur la ligne du
     *    sprite.
     * :3: Retourne la cellule de cette tuile, ou un point vide si aucune
     *    tuile n'a été trouvée.
     */
    public final IntPoint findFloorPoint(final Sprite2 sprite) {
        // point de départ dans le calcul des cellules
        IntPoint baseCell = new IntPoint();

        // cellule de la première tuile solide trouvée
        IntPoint result = new IntPoint();

        // :1: direction du déplacement du sprite
        Vector2 direction = Vector2.normalized(sprite.getVelocity());

        // The cast truncates, so only exact -1, 0 or 1 pick a case. Any other value leaves x at
        // its default.
        switch ((int) direction.x) {
        case -1: // à gauche
            baseCell.setX(sprite.getX());
            break;
        case 0: // horizontal
            baseCell.setX(sprite.getCenterX());
            break;
        case 1: // à droite
            baseCell.setX(sprite.getX() + sprite.getWidth());
            break;
        default:
        }
        switch ((int) direction.y) {
        case -1: // haut
            baseCell.setY(sprite.getY());
            break;
        case 1: // bas
            baseCell.setY(sprite.getY() + sprite.getHeight());
            break;
        default:
            baseCell.setY(sprite.getY());
        }

        // convertion de la position du sprite en coordonnées des cellules
        baseCell.setY(baseCell.getY() - mainLayer.getY());
        int cellX = baseCell.getX() / mainLayer.getCellWidth();
        int cellY = baseCell.getY() / mainLayer.getCellHeight();

        // borne la ligne si le sprite dépasse le bas
        if (cellY >= mainLayer.getRows())
            cellY = mainLayer.getRows() - 1;
        else if (cellY < 0)
            cellY = 0;

        int tile = 0;

        // :2: Se déplace sur l'axe des x alors qu'il n'y a pas de tuile solide
        // et que nous n'avons pas atteint les limites horizontales du niveau.
        do {
            // The scan reads up to the last column; a solid cell found there still counts.
            tile = mainLayer.getCell(cellX, cellY);
            if (tile == 0) {
                cellX = cellX + 1;
            }
        } while (tile == 0 && cellX < mainLayer.getColumns());


        // :3: Retourne les coordonnées de la première tuile solide rencontrée
        // (ou un point vide si aucune tuile solide n'a été rencontrée avant la
        // limite droite du niveau).
        if (tile != 0) {
            // If nothing solid was found, the returned point keeps its default coordinates.
            result.setX(cellX);
            result.setY(cellY);
        }

        return result;
    }


    /**
     * Échange les deux layers et place le nouveau layer visible au-dessus
     * (*forward*) ou en dessous de l'ancien.
     */
    private void swapLayers(final boolean forward) {
        // sauvegarde le layer précédent
        TiledLayer previousLayer = mainLayer;
        // The old layer's y is saved before the roles swap, so the new layer can be placed right
        // against it.
        final int layerY = mainLayer.getY();

        mainLayer = backLayer;
        backLayer = previousLayer;

        // The old layer stays visible, so both are drawn and keep moving together.
        mainLayer.setVisible(true);

        // forward places the new layer above the old one, whose top has just reached the screen
        // top. Otherwise it goes below the old one.
        if (forward) {
            // le nouveau layer est placé au-dessus du précédent
            mainLayer.setPosition(0, layerY - mainLayer.getHeight());
        } else {
            // le nouveau layer est placé en dessous du précédent
            mainLayer.setPosition(0, layerY + mainLayer.getHeight());
        }
    }


    /**
     * Ajoute les deux layers au layer manager.
     */
    public final void addTo(final LayerManager layerManager) {
        // The main layer is appended first, so it is drawn above the back layer. The order is
        // fixed even after swaps change which layer is main.
        layerManager.append(mainLayer);
        layerManager.append(backLayer);
    }


    /**
     * Accesseurs.
     */
    public final TiledLayer getMainLayer() {
        return mainLayer;
    }
    private TiledLayer mainLayer;

    private TiledLayer backLayer;


    /**
     * Retourne le décalage à partir d'un point de la grille donnée.
    */
    public final IntPoint toLocal( final IntPoint cell) {
        final int layerY = mainLayer.getY();
        int y = 0;

        // The first case is a pixel y strictly inside the layer, which gives an offset from the
        // layer top. The second is a y above both 0 and the layer, which counts from the layer
        // above. The third is a y inside the viewport but below the layer, which gives a negative
        // offset. Anything else gives 0.
        if (layerY < cell.getY() &&
                layerY + mainLayer.getHeight() > cell.getY()) { // dans le layer
            y = -layerY + cell.getY();
        } else if (cell.getY() < 0 && cell.getY() < layerY) {
            y = cell.getY() + mainLayer.getHeight() - layerY;
        } else if (cell.getY() >= 0 &&
                cell.getY() < GameScreen.getGameHeight()) { // dans le viewport
            y = cell.getY() - (layerY + mainLayer.getHeight());
        }

        return new IntPoint(cell.getX(), y);
    }

    /**
     * Retourne les coordonnées à l'écran à partir de données de tuiles.
     */
    public final IntPoint toPixel(final IntPoint point) {
        int ty = mainLayer.getY();

        int x = point.getX() * mainLayer.getCellWidth();
        int y = point.getY() * mainLayer.getCellHeight();

        // A negative pixel y above the layer top is mapped onto the layer stacked above, one layer
        // height higher.
        if (y < 0 && y < ty) ty -= mainLayer.getHeight();

        return new IntPoint(x, y + ty);
    }


    // Délégation

    /**
     * @see TiledLayer#getCellWidth()
     */
    public final int getCellWidth() {
        return mainLayer.getCellWidth();
    }


    /**
     * @see TiledLayer#getCellHeight()
     */
    public final int getCellHeight() {
        return mainLayer.getCellHeight();
    }


    /**
     * @see TiledLayer#getColumns()
     */
    public final int getColumns() {
        return mainLayer.getColumns();
    }


    /**
     * @see TiledLayer#getRows()
     */
    public final int getRows() {
        return mainLayer.getRows();
    }


    /**
     * RAZ la position des deux layer à la position par défaut.
     */
    public final void resetPosition() {
        // Both layers get the same start position, with the bottom aligned to the bottom of the
        // game area. Visibility is left unchanged.
        mainLayer.setPosition(0, GameScreen.getGameHeight() -
                mainLayer.getHeight());
        backLayer.setPosition(0, GameScreen.getGameHeight() -
                mainLayer.getHeight());
    }


    /**
     * Sauvegarde le double layer dans *data*.
     */
    public final void save(final DataOutputStream data) {
        // Main comes first, then back, each as x, y, visible. load must read in exactly this
        // order.
        try {
            data.writeInt(mainLayer.getX());
            data.writeInt(mainLayer.getY());
            data.writeBoolean(mainLayer.isVisible());

            data.writeInt(backLayer.getX());
            data.writeInt(backLayer.getY());
            data.writeBoolean(backLayer.isVisible());
        } catch (Throwable e) {
            // IO errors are passed on unchecked, unwrapped.
            throw rethrow(e);
        }
    }


    /**
     * Chargement du double layer depuis *data*.
     */
    public final void load(final DataInputStream data) {
        try {
            mainLayer.setPosition(data.readInt(), data.readInt());
            mainLayer.setVisible(data.readBoolean());

            backLayer.setPosition(data.readInt(), data.readInt());
            backLayer.setVisible(data.readBoolean());
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }


    /**
     * Relance *thrown* telle quelle, sans avoir à la déclarer.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // The cast is unchecked and erased, so any Throwable leaves as-is without being declared.
        // The return type only lets callers write "throw rethrow(e)".
        throw (T) thrown;
    }
}
