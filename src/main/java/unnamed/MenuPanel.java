/*
 * Holds a panel of child widgets drawn on a background image and shown as an overlay on a host
 * Screen. Items and groups of transitions are added to it, and open pushes the panel onto the
 * host. onTick and paint visit the items first and then the groups. The panel counts as dirty when
 * it or any item is. Keys and pointer events move a single active state by index among the focused
 * Pointable items, and keyboard selection wraps at both ends.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class MenuPanel extends Widget {

    /**
     * Child widgets in the order added; selection, trigger and pointer handling address them by
     * their index in this vector.
     */
    protected Vector items;

    /**
     * Groups that are ticked through update and painted after the items; the target widget of each
     * of their transitions is also held in items.
     */
    private Vector groups;

    protected Screen host;

    /**
     * Shared background, loaded once when the class is initialised and used by the one-argument
     * constructor.
     */
    private static final Image defaultImage = GameAssets.getImage(GameAssets.panelPath);

    private Image image;

    /**
     * Set by the base markClosed; open reads it to decide whether markClosed still has to run.
     */
    private boolean closed;

    public MenuPanel(Screen screen) {
        this(screen, defaultImage);
    }

    public MenuPanel(Screen screen, Image image) {
        super(screen.getAlignment());
        host = screen;
        this.image = image;
        items = new Vector();
        groups = new Vector();
        // Centres the image in the host: for a host width of 240 and an image width of 200 the x
        // position is (240 - 200) / 2 = 20.
        setPosition((host.getWidth2() - image.getWidth()) / 2, (host.getHeight2() - image.getHeight()) / 2);
        setOffsetX(image.getWidth());
        setOffsetY(image.getHeight());
    }

    public void markClosed() {
        closed = true;
    }

    /**
     * Puts the panel over its host, calling markClosed first to set up its items unless the base
     * markClosed has already run.
     */
    public final void open() {
        if (!closed) markClosed();
        host.pushOverlay(this);
    }

    public final void addItem(Widget item) {
        addItem(item, false);
    }

    /**
     * Null and already present widgets are skipped. Unless force is set, an added Pointable
     * becomes the only active one, so among several non-forced Pointables the last one added ends
     * up active.
     */
    public final void addItem(Widget widget, boolean force) {
        if (widget != null && !items.contains(widget)) {
            if (widget instanceof Pointable && !force)
                selectExclusive((Pointable) widget);
            items.addElement(widget);
            widget.setParent(this);
        }
    }

    /**
     * Clears the active flag of every other Pointable item and then sets it on the given one,
     * which is activated even if it is not among the items.
     */
    public final void selectExclusive(Pointable pointable) {
        Enumeration elements = items.elements();
        while (elements.hasMoreElements()) {
            Widget e;
            if ((e = (Widget) elements.nextElement()) instanceof Pointable && !e.equals(pointable))
                ((Pointable) e).setActive(false);
        }
        pointable.setActive(true);
    }

    /**
     * Each entity of the group must be a Transition. Its target is added as a non-forced item, so
     * the last Pointable target becomes active.
     */
    public final void addItem(EntityList group) {
        groups.addElement(group);
        Vector children = group.getEntities();
        Enumeration elements = children.elements();
        while (elements.hasMoreElements()) {
            Widget w = ((Transition) elements.nextElement()).getTarget();
            addItem(w, false);
        }
    }

    /**
     * Items tick first with the given tick, then each group advances once through update.
     */
    public void onTick(int tick) {
        Enumeration elements = items.elements();
        while (elements.hasMoreElements()) {
            Widget widget = (Widget) elements.nextElement();
            widget.onTick(tick);
        }
        elements = groups.elements();
        while (elements.hasMoreElements()) {
            EntityList group = (EntityList) elements.nextElement();
            group.update();
        }
    }

    /**
     * Groups are painted after the items, so they are drawn over them.
     */
    public void paint(Graphics g) {
        super.paint(g);
        Enumeration elements = items.elements();
        while (elements.hasMoreElements()) {
            Widget widget = (Widget) elements.nextElement();
            widget.paint(g);
        }
        elements = groups.elements();
        while (elements.hasMoreElements()) {
            EntityList group = (EntityList) elements.nextElement();
            group.paint(g);
        }
    }

    /**
     * The loop stops at the first dirty item; groups are not consulted.
     */
    public final boolean isDirty() {
        if (!super.isDirty()) {
            Enumeration it = items.elements();
            boolean dirty = false;
            while (it.hasMoreElements()) {
                Widget e;
                if ((e = (Widget) it.nextElement()).isDirty()) {
                    dirty = true;
                    break;
                }
            }
            if (dirty) return true;
            return false;
        } else return true;
    }

    public final void removeSelf() {
        host.removeOverlay(this);
    }

    public final void close(boolean enter) {
        host.removeOverlay(this, true);
    }

    protected final void paintContent(Graphics g) {
        g.drawImage(image, position.getX(), position.getY(),
                Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Only focused Pointables are touched: the one at toSelect becomes active and the others
     * inactive. An index of -1, or one without a focused Pointable, clears them all.
     */
    public final void selectIndex(int toSelect) {
        for (int i = 0; i < items.size(); i++) {
            Widget item;
            if ((item = (Widget) items.elementAt(i)) instanceof Pointable && ((Pointable) item).isFocused()) {
                Pointable p = (Pointable) item;
                p.setActive(i == toSelect);
            }
        }
    }

    /**
     * Index -1, which findSelected returns when nothing is selected, is ignored; otherwise a
     * focused Pointable at the index gets onHide.
     */
    public final void activateIndex(int index) {
        if (index == -1) return;
        Widget item;
        if ((item = (Widget) items.elementAt(index)) instanceof Pointable && ((Pointable) item).isFocused()) {
            Pointable p = (Pointable) item;
            p.onHide();
        }
    }

    /**
     * Returns the first focused Pointable that is active or highlighted, or -1 if none does.
     */
    protected final int findSelected() {
        for (int i = 0; i < items.size(); i++) {
            Widget item;
            if ((item = (Widget) items.elementAt(i)) instanceof Pointable && ((Pointable) item).isFocused()) {
                Pointable p = (Pointable) item;
                if (p.isActive() || p.isHighlighted()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Moves forward from the selected item, wrapping past the end to 0 and skipping entries that
     * are not focused Pointables. With focused Pointables at 0 and 2 of four items and 2 selected,
     * index 3 is skipped and 0 is chosen. The search ends at the latest back at the starting item,
     * which findSelected found to be a focused Pointable.
     */
    public final void selectNext() {
        int toSelect;
        if ((toSelect = findSelected()) == -1) return;
        do {
            if (++toSelect > items.size() - 1) {
                toSelect = 0;
            }
        } while (!(items.elementAt(toSelect) instanceof Pointable) ||
                items.elementAt(toSelect) instanceof Pointable &&
                        !((Pointable) items.elementAt(toSelect)).isFocused());
        selectIndex(toSelect);
    }

    /**
     * Works like selectNext but steps backward, wrapping from 0 to the last index.
     */
    public final void selectPrevious() {
        int toSelect;
        if ((toSelect = findSelected()) == -1) return;
        do {
            if (--toSelect < 0)
                toSelect = items.size() - 1;
        } while (!(items.elementAt(toSelect) instanceof Pointable) ||
                items.elementAt(toSelect) instanceof Pointable &&
                        !((Pointable) items.elementAt(toSelect)).isFocused());
        selectIndex(toSelect);
    }

    /**
     * Unlike activateIndex, this checks both bounds, so -1 from findSelected is ignored; a focused
     * Pointable at the index gets update.
     */
    protected final void triggerIndex(int index) {
        if (index < 0 || index >= items.size()) return;
        Widget item;
        if ((item = (Widget) items.elementAt(index)) instanceof Pointable && ((Pointable) item).isFocused()) {
            Pointable p = (Pointable) item;
            p.update();
        }
    }

    /**
     * Event type 0 with FIRE calls onHide on the selected item. Event type 2 moves the selection,
     * triggers the selected item on FIRE, or passes any other action to each focused Pointable
     * that is active or highlighted. Other event types do nothing.
     */
    public void handleKey(int eventType, int keyCode) {

        int action = host.getMidlet().getGameAction(keyCode);
        switch (eventType) {
            case 0:
                switch (action) {
                    case Canvas.FIRE:
                        activateIndex(findSelected());
                        break;
                }
                break;
            case 2:
                switch (action) {
                    case Canvas.UP:
                    case Canvas.LEFT:
                        selectPrevious();
                        break;
                    case Canvas.RIGHT:
                    case Canvas.DOWN:
                        selectNext();
                        break;
                    case Canvas.FIRE:
                        int sel = findSelected();
                        triggerIndex(sel);
                        // Reselecting after the trigger keeps that item as the only active one.
                        selectIndex(sel);
                        break;
                    default:
                        Enumeration iterator = items.elements();
                        while (iterator.hasMoreElements()) {
                            Widget item;
                            if ((item = (Widget) iterator.nextElement()) instanceof Pointable
                                    && ((Pointable) item).isFocused()
                                    && (((Pointable) item).isActive() || ((Pointable) item).isHighlighted()))
                                ((Pointable) item).onPress(eventType, action);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Every OptionGroup receives the event whatever its position. The first focused Pointable
     * under the point is triggered and selected on event type 2, or goes to activateIndex
     * otherwise. A point over no such item clears the selection.
     */
    public final void handlePointer(int eventType, int x, int y) {
        for (int i = 0; i < items.size(); i++) {
            Widget item;
            if ((item = (Widget) items.elementAt(i)) instanceof OptionGroup) {
                OptionGroup optionGroup = (OptionGroup) item;
                optionGroup.onPointer(eventType, x, y);
            } else if (item instanceof Pointable) {
                Pointable p;
                if (((Pointable) item).isFocused() && (p = (Pointable) item).contains(x, y)) {
                    if (eventType == 2) {
                        triggerIndex(i);
                        selectIndex(i);
                        return;
                    }
                    activateIndex(i);
                    return;
                }
            }
        }
        selectIndex(-1);
    }

    // alignment: 0 = left, 1 = centred, 2 = right
    protected final void layout(int alignment) {
        // Without a host there is nothing to centre on, so both offsets keep their values.
        if (host == null) return;
        offsetY = (host.getHeight2() - image.getHeight()) / 2;
        // offsetY centres the image vertically. For alignment 1 with a host width of 240 and an
        // image width of 200, offsetX becomes 20; alignment 2 uses the panel's own width, and
        // other values keep offsetX as it was.
        switch (alignment) {
            case 0:
                offsetX = 0;
                break;
            case 1:
                offsetX = (host.getWidth2() - image.getWidth()) / 2;
                break;
            case 2:
                offsetX = width - image.getWidth();
                break;
        }
    }

    /**
     * Removes the group and each of its transition targets from items, undoing
     * addItem(EntityList).
     */
    public final void removeGroup(EntityList group) {
        groups.removeElement(group);
        for (Enumeration it = group.getEntities().elements(); it.hasMoreElements(); ) {
            Transition t = (Transition) it.nextElement();
            items.removeElement(t.getTarget());
        }
    }
}
