/*
 * Menu panel with an uppercased title above a scrollable text, both added by markClosed. While the
 * text overflows, handleKey handles keys itself. Left and right move the selection, up and down
 * scroll the text, and fire triggers the selected item on type 2 and activates it on type 0.
 * Otherwise the base class handles every key.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

final class TitledMenuScreen extends MenuPanel {
     private final ScrollableText menu;
     private final String title;
     TitledMenuScreen(Screen parent, Image image, String titleText, ScrollableText scroll) {
          super(parent, image);
          title = titleText;
          menu = scroll;
     }
     
     public final void markClosed() {
          GameAssets.getInstance();
          // The title gets zoom 1 and the text zoom 0, and the title is added after the text.
          TextLabel2 titleLabel = new TextLabel2(title.toUpperCase(), Fonts.titleFont, 0, new IntPoint(0, 10, true), 8);
          this.addItem(menu);
          titleLabel.setZoom(1);
          menu.setZoom(0);
          this.addItem(titleLabel);
     }
     
     public final void handleKey(int type, int code) {
          // When the text fits, every key goes to the base class, so the scroll keys act on the
          // text only when there is something to scroll.
          if(menu.isOverflowing()){
               // The raw key code is converted to a Canvas game action, so the switch compares
               // game actions rather than device key codes.
               int key = host.getMidlet().getGameAction(code);
               if (type == 2) {
                   switch (key) {
                       case Canvas.LEFT: selectPrevious(); break;
                       case Canvas.RIGHT: selectNext(); break;
                       case Canvas.UP: menu.scrollUp(); break;
                       case Canvas.DOWN: menu.scrollDown(); break;
                       case Canvas.FIRE:
                           // The selected index is read once and reused, so triggering and
                           // reselecting act on the same item.
                           int index = findSelected();
                           triggerIndex(index);
                           selectIndex(index);
                           break;
                       // Any other key is passed to every focused item that is also active or
                       // highlighted.
                       default: {
                           Enumeration elements = items.elements();
                           while (elements.hasMoreElements()) {
                               Widget widget;
                               // Only widgets that implement Pointable are considered; all others
                               // are skipped.
                               if ((widget = (Widget) elements.nextElement()) instanceof Pointable) {
                                   Pointable p = (Pointable) widget;
                                   if (p.isFocused() && (p.isActive() || p.isHighlighted())) {
                                       p.onPress(type, key);
                                   }
                               }
                           }
                       }
                   }
               } else if (type == 0) {
                   // For type 0 only fire has an effect. Other keys are ignored and do not reach
                   // the base class.
                   switch (key) {
                       case Canvas.FIRE: activateIndex(findSelected()); break;
                   }
               }
          } else {
               super.handleKey(type, code);
          }
     }
}
