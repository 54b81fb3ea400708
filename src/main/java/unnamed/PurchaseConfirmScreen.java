/*
 * Confirmation panel for a purchase. markClosed fills the panel with a title, a terms text quoting
 * the option's price, and a Next button whose action is given this screen and can read the option
 * back through getPurchase. While the terms text overflows its box, handleKey gives it its own
 * scrolling and selection handling; otherwise keys go to MenuPanel. markClosed must run before any
 * key arrives, because handleKey reads termsLabel.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class PurchaseConfirmScreen extends MenuPanel {

    ScrollableText termsLabel;
    private final PurchaseOption purchase;


    PurchaseConfirmScreen(Game stageController, Screen parent, Image background, PurchaseOption purchaseEvent) {
        super(parent, background);
        purchase = purchaseEvent;
    }

    /**
     * Positions built with the three-argument IntPoint are scaled from layout units to screen
     * units. The terms box is as wide as the panel image less 7 scaled units and is 155 scaled
     * units tall.
     */
    public final void markClosed() {
        GameAssets.getInstance();

        //Create Title Label
        TextLabel2 titleLabel = new TextLabel2("T AND CS", Fonts.titleFont, 0, new IntPoint(0, 10, true), Graphics.RIGHT);

        // Create Message Label
        termsLabel = new ScrollableText(new IntPoint(7, 35, true), GameAssets.getImage(GameAssets.panelPath).getWidth() -
                GameAssets.toScreenX(7f), GameAssets.roundScaledY(155f), "The cost of this purchase is " + purchase.getPrice() + " Naira. " +
                "The purchase will be made via text message and you will receive an SMS when successfully completed.", 0xFFFFFF, Fonts.textFont, Graphics.RIGHT);

        // Create Next Button
        MenuButton next = new MenuButton(" Next>> ", new IntPoint(-10, 180, true), new PurchaseMessageAction(this), Graphics.RIGHT);

        //Add components
        addItem((Widget) next);
        addItem(termsLabel);

        //Set Visibility
        next.setZoom(2);
        titleLabel.setZoom(1);
        termsLabel.setZoom(0);

        addItem(titleLabel);
    }

    @Override
    public final void handleKey(int keyEventType, int keyCode) {
        // While the text fits its box, MenuPanel handles keys unchanged.
        if (termsLabel.isOverflowing()) {
            int command = host.getMidlet().getGameAction(keyCode);
            switch (keyEventType) {
                // For event type 2, up and down scroll the text, left and right move the
                // selection, and FIRE triggers the selected item and then selects the same index
                // again so the selection stays put.
                case 2:
                    switch (command) {
                        case Canvas.UP:
                            termsLabel.scrollUp();
                            break;
                        case Canvas.LEFT:
                            selectPrevious();
                            break;
                        case Canvas.RIGHT:
                            selectNext();
                            break;
                        case Canvas.DOWN:
                            termsLabel.scrollDown();
                            break;
                        case Canvas.FIRE:
                            int selectedIndex = findSelected();
                            triggerIndex(selectedIndex);
                            selectIndex(selectedIndex);
                            break;
                        default:
                            // Other game actions go to each focused pointable item that is active
                            // or highlighted.
                            for (Enumeration elements = items.elements(); elements.hasMoreElements();) {
                                Widget entity;
                                if (((entity = (Widget)elements.nextElement()) instanceof Pointable) &&
                                        ((Pointable)entity).isFocused() && (((Pointable)entity).isActive() ||
                                        ((Pointable)entity).isHighlighted())) {
                                    ((Pointable)entity).onPress(keyEventType, command);
                                }
                            }
                            break;
                    }
                    break;
                // For event type 0, only FIRE acts, activating the selected item; other keys are
                // ignored.
                case 0:
                    switch (command) {
                        case Canvas.FIRE:
                            activateIndex(findSelected());
                            break;
                        default:
                            // Do Nothing
                    }
                    break;
            }
        } else {
            super.handleKey(keyEventType, keyCode);
        }
    }

    /**
     * Static accessor, so code holding only this screen, such as the action given to the Next
     * button, can read the purchase option.
     */
    static PurchaseOption getPurchase(PurchaseConfirmScreen screen) {
        return screen.purchase;
    }
}
