/*
 * A Screen that lays out a HUD, Menu and Garage buttons and one pulse marker per player stage,
 * sets a level-completed title tune, and routes pointer presses either to an open overlay panel or
 * to its children. The background image is loaded on the first paint, which draws a loading view
 * instead, and later paints draw it in paintOverlay. Static helpers let other classes in the
 * package reach the app and the child list. showLockedDialog builds an alert whose Buy and Cancel
 * buttons use BuyCoinsAction and CancelAction.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.braronix.danfo.GameScreen;

public final class LevelCompleteScreen extends Screen {

    private Image background;
    private MenuButton menuButton;
    private MenuButton garageButton;
    /**
     * Package-visible so the button actions can reach the game, e.g. GarageAction and
     * BuyCoinsAction call it.
     */
    Game game;
    private ListSelectHandler eventHandler;
    private EntityList menuList;
    PlayerProfile gameRecord;

    /**
     * The base screen gets the constant 8. The game record from the app is kept as gameRecord.
     */
    public LevelCompleteScreen(GameScreen pApp, Game pGame, int pW, int pH, int pViewFlags) {
        super(pApp, pW, pH, 8);
        this.game = pGame;
        gameRecord = pApp.getGameRecord();

        // The handler is built with this screen and then registered as the screen's listener.
        eventHandler = new ListSelectHandler(this);
        setListener(eventHandler);
    }

    public final void buildLayout() {
        super.buildLayout();

        midlet.getGameRecord();
        menuList = new EntityList();
        game.buildHud(this, new IntPoint(0, 5, true));
        // Menu and Garage sit side by side at y 280, offset 10 to either side.
        menuButton = new MenuButton(" Menu ", new IntPoint(-10, 280, true), new MenuBackAction(this), 8);
        garageButton = new MenuButton(" Garage ", new IntPoint(10, 280, true), new GarageAction(this), 8);

        // Every stage gets a pulse marker in menuList, but only available stages become screen
        // items. Stages not yet unlocked are disabled.
        Stage stages[] = game.getPlayer().getStages();
        for (int i = 0, s = stages.length; i < s; ++i) {

            final PulseTarget pt = new PulseTarget(stages[i]);
            // greyed out if not unlocked
            if (!stages[i].isUnlocked()) {
                pt.setEnabled(false);
            }

            // Only add to the screen items if available
            if (stages[i].isUnlocked()) {
                addItem(pt);
            }
            menuList.add(Transition.periodicTick(pt, 0, 2));
        }

        titleMusicPath = "/res/sounds/level_completed.mid";
        addItem(menuButton, true);
        menuButton.setZoom(2);
        addItem(garageButton, true);
        // menuList is added as one effect only after it holds every stage's marker, locked ones
        // included.
        addEffect(menuList);
    }

    public final void onTick(int pTick) {
        super.onTick(pTick);
    }

    public final void paint(Graphics g) {
        // The first paint only draws the loading view and loads the background; normal painting
        // starts with the next paint.
        if (background == null) {
            drawLoading(g);
            background = GameAssets.getImage(GameAssets.mapScreenPath);
        } else {
            super.paint(g);
        }
    }

    protected final void paintOverlay(Graphics g) {
        super.paintOverlay(g);
        g.drawImage(background, position.getX(), position.getY(), Graphics.TOP | Graphics.LEFT);
    }

    public final void onPointerPressed(int pAction, int pX, int pY) {
        // While any overlay is open, only the topmost one gets presses, and only presses inside
        // it; children are ignored.
        if (overlays.size() > 0) {
            Widget w = (Widget) overlays.lastElement();
            if (w.contains(pX, pY)) {
                ((MenuPanel) w).handlePointer(pAction, pX, pY);
            }
        } else {
            Widget w = null;
            //normal operation screen operations
            for (int i = 0; i < children.size(); ++i) {
                w = (Widget) children.elementAt(i);

                if (w instanceof OptionGroup) {
                    OptionGroup og = (OptionGroup) w;
                    og.onPointer(pAction, pX, pY);
                } else if (w instanceof Pointable) {
                    //if the item contains the pointer press location and is allowed to be focused
                    if (((Pointable) w).isFocused() && ((Pointable) w).contains(pX, pY)) {
                        // Action 2 activates and selects the item; any other action only activates
                        // it.
                        if (pAction == 2) {
                            activateAt(i);
                            selectItem(i);
                        } else {
                            activateItem(i);
                        }
                        return;
                    }
                }
            }
        }
    }

    public final void onKeyPressed(int pKCode, int pAction) {
        super.onKeyPressed(pKCode, pAction);
    }

    /**
     * Static accessors let package classes read the protected app and child list.
     */
    static GameScreen getApp(LevelCompleteScreen instance) {
        return instance.midlet;
    }

    static Vector getItems(LevelCompleteScreen instance) {
        return instance.children;
    }

    static void showLockedDialog(LevelCompleteScreen instance) {

        final LevelCompleteScreen screen = instance;
        final MenuPanel dialog = Game.createAlert("LOCKED", "Sorry, the game is currently locked. To unlock the rest of the game, simply go to coinstop online and buy some coins.  Would you like to buy coinstop coins now?", screen, AlertType.INFO);

        // Buy sits at x 15 and Cancel at x −15, both on the same row: the panel image height minus
        // the font height minus 20 scaled units.
        final MenuButton buyButton = new MenuButton("  Buy  ", new IntPoint(GameAssets.toScreenX(15.0F), GameAssets.getImage(GameAssets.panelPath).getHeight() - Fonts.defaultFont.getHeight() - GameAssets.roundScaledY(20.0F)), new BuyCoinsAction(screen, dialog), 8);
        final MenuButton cancelButton = new MenuButton("Cancel", new IntPoint(GameAssets.toScreenX(-15.0F), GameAssets.getImage(GameAssets.panelPath).getHeight() - Fonts.defaultFont.getHeight() - GameAssets.roundScaledY(20.0F)), new CancelAction(screen), 8);
        dialog.addItem(cancelButton);
        dialog.addItem(buyButton);
        cancelButton.setZoom(2);

        // open is called once both buttons have been added.
        dialog.open();
    }
}
