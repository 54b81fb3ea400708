package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import com.braronix.danfo.GameScreen;

/**
 * Acts as a container to hold additional widgets and serve as the rootNode node transformation.
 * Screens can be thought of as level controllers to all the different panes which will
 * be rendered to the screen.
 */
public abstract class Screen extends Widget {
	/** the actual game we are running represented by a midlet */
	protected final GameScreen midlet;
	
	/** list of children we are drawing and managing */
	protected Vector children;
	
	/** special items drawn always on top */
	protected Vector overlays;
	
	/** active effects which are always synced to this screen, but are drawn over top of this one */
	private Vector effects;
	
	/** object waiting for a callback for the event happening to this screen */
	private IntCallback listener;
	
	/** this is false until we populate and setup all the screen pieces */
	private boolean initialized;
	
	/** path of the stream data, not actual data */
	protected String titleMusicPath;
	
	/**
	 * Creates a content pane which will house all our components. Use this
	 * when you need a screen that doesn't match all the dimensions as the parent.
	 * 
	 * @param position places the screen at the offset position
	 * @param width sets the size it will consume
	 * @param height
	 */
	private Screen(GameScreen midlet, IntPoint position, int width, int height, int anchor) {
		super(position, width, height, anchor);
		this.midlet = midlet;
		children = new Vector();
		effects = new Vector();
		overlays = new Vector();
	}
	
	/**
	 * Creates a content pane which will house all our components. Use this
	 * when you need a screen that is at the top of the stack, like a menu screen.
	 * 
	 * @param width sets the size it will consume
	 * @param height
	 */
	public Screen(GameScreen midlet, int width, int height, int anchor) {
		this(midlet, new IntPoint(0, 0), width, height, anchor);
	}
	
	/**
	 * Marks the screen as set up and selects the title music.
	 */
	public void buildLayout() {
		// clearAll calls this again, so a clear also resets initialized and the music path.
		initialized = true;
		titleMusicPath = "/res/sounds/title.mid";
	}
	
	/**
	 * Use to add a widget to the component. This will automatically mark the widget as
	 * a child.
	 * 
	 * @param widget can be any component, including containers, we will traverse
	 *        the hierarchy to render it to the screen.
	 */
	public final void addItem(Widget widget) {
		addItem(widget, false);
	}
	
	/**
	 * This adds a child item.
	 * 
	 * @param widget
	 * @param selected if false and the widget is pointable, it becomes the only active item
	 */
	public final void addItem(Widget widget, boolean selected) {
		// Null and already present widgets are ignored. With the default selected = false, every
		// added pointable becomes the only active one, so the last one added wins.
		if (widget != null && !children.contains(widget)) {
			if (widget instanceof Pointable && !selected) {
				selectExclusive((Pointable)widget);
			}
			children.addElement(widget);
			widget.setParent(this);
		}
	}

	/**
	 * Makes the given item the only active pointable item.
	 *  
	 * @param selected
	 */
	public final void selectExclusive(Pointable selected) {
		Widget component = null;
		for (Enumeration e = children.elements(); e.hasMoreElements();) {
			component = (Widget)e.nextElement();
			// Items are compared with equals. The selected item is activated after the loop even
			// if it is not a child.
			if (component instanceof Pointable && !component.equals(selected)) {
				((Pointable)component).setActive(false);
			}
		}
		// the last one is the default
		selected.setActive(true);
	}
	
	/**
	 * Clears all the ui items.
	 */
	public void clearAll() {
		// clear the children so we get a "clean" slate
		children.removeAllElements();
		overlays.removeAllElements();
		effects.removeAllElements();
		buildLayout();
	}
	
	/**
	 * Adds an effect to the screen. The targets of its entities are added
	 * as children as well.
	 * 
	 * @param item
	 */
	public final void addEffect(EntityList item) {
		effects.addElement(item);
		// add to the ui stack too
		Vector list = null;
		for (Enumeration e = (list = item.getEntities()).elements(); e.hasMoreElements();) {
			// Targets are added with selected = true so they don't take the active selection.
			addItem(((Transition)e.nextElement()).getTarget(), true);
		}
	}
	
	/**
	 * This causes the widget passed in to be placed over top of all other menu
	 * items. While there is an overlay, interactions with the menu are locked. 
	 * It must be dismissed explicitly by using {@link #dismissOverlay}.
	 * 
	 * @param overlay
	 */
	public void pushOverlay(MenuPanel overlay) {
		overlays.addElement(overlay);
	}
	
	/**
	 * Removes all overlays.
	 * 
	 * @param playTitle true if we want to re-enable the title music state
	 */
	public final void show(boolean playTitle) {
		// This is true when there was at least one overlay, and music plays only in that case.
		boolean empty = !overlays.isEmpty();
		overlays.removeAllElements();
		if (empty && playTitle) {
			playTitleMusic();
		}
	}
	
	/**
	 * Removes all overlays without re-enabling the title music state.
	 */
	public final void dismissOverlay() {
		show(false);
	}
	
	/**
	 * Forwarding method to the other remove overlays. Will remove and not re-enable the title music
	 * state.
	 * 
	 * @param overlay
	 */
	public final void removeOverlay(MenuPanel overlay) {
		removeOverlay(overlay, false);
	}
	
	/**
	 * Removes the object passed in as an overlay. So this means that if we try to add,
	 * then remove, it will stop the menu interaction until properly removed. Optionally
	 * you can re-enable an interaction with the title music.
	 * 
	 * @param overlay
	 * @param playTitle
	 */
	public final void removeOverlay(MenuPanel overlay, boolean playTitle) {
		boolean removed = overlays.contains(overlay);
		overlays.removeElement(overlay);
		// Music plays only if this overlay was present and no others remain.
		if (overlays.isEmpty() && playTitle && removed) {
			playTitleMusic();
		}
	}
	
	/**
	 * Triggers every component to update.
	 */
	public void onTick(int message) {
		// While an overlay is up, only the top one ticks, and children and effects pause.
		if (overlays.size() > 0) {
			// only update the last item
			Widget component = (Widget)overlays.lastElement();
			((Widget)component).onTick(message);
			// we don't update other stuff
			return;
		}
		
		// traverse the entire widget tree and update the state
		Widget component = null;
		// Children tick before effects.
		for (Enumeration e = children.elements(); e.hasMoreElements();) {
			component = (Widget)e.nextElement();
			component.onTick(message);
		}
		
		// update the animations after the widgets
		for (Enumeration e = effects.elements(); e.hasMoreElements();) {
			((EntityList)e.nextElement()).update();
		}
	}
	
	/**
	 * Iterates through the widget hierarchy and renders each item to the
	 * graphics object. Special overlays are always rendered last.
	 * 
	 * @param screenGraphics the object used to do the actual rendering
	 */
	public void paint(Graphics screenGraphics) {
		// allow overriding of the background
		paintOverlay(screenGraphics);
		
		// traverse the entire widget tree and paint every child
		Widget component = null;
		for (Enumeration e = children.elements(); e.hasMoreElements();) {
			component = (Widget)e.nextElement();
			component.paint(screenGraphics);
		}
		
		// draw any active effects on top of it all
		for (Enumeration e = effects.elements(); e.hasMoreElements();) {
			((EntityList)e.nextElement()).paint(screenGraphics);
		}
		
		// Only the top overlay is drawn, after children and effects.
		if (overlays.size() > 0) {
			// draw the last item on the stack
			Widget overlay = (Widget)overlays.lastElement();
			overlay.paint(screenGraphics);
		}
	}
	
	/**
	 * Use to actually print out the menu screen to the physical graphics buffer
	 * and then actually render out the data using the buffer.
	 * 
	 * @param screenGraphics
	 */
	public final void redraw(Graphics screenGraphics) {
		paint(screenGraphics);
		// Paint must finish before the flush so the whole frame is shown at once.
		midlet.flushGraphics();
	}
	
	/**
	 * Checks to see if one of the items in the menu screen has changed or was updated to
	 * force a screen update.
	 */
	public final boolean isDirty() {
		// The screen's own dirty flag skips the child scan.
		if (!super.isDirty()) {
			// check the items to see if they are dirty
			for (Enumeration e = children.elements(); e.hasMoreElements();) {
				if (((Widget)e.nextElement()).isDirty()) {
					return true;
				}
			}
		} else {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Utility method used to handle special background rendering.
	 * 
	 * @param contentGraphics
	 */
	protected void paintOverlay(Graphics contentGraphics) { }
	
	/**
	 * This isn't really needed, as we deal with the rendering of children or widgets
	 * by passing calls down to them.
	 */
	@Override
	protected final void paintContent(Graphics screenGraphics) { }
	
	/**
	 * Does nothing for screens.
	 */
	protected final void layout(int gameMode) { }
	
	/**
	 * Sets the item at the given index active and every other focused
	 * pointable item inactive.
	 * 
	 * @param index
	 */
	public final void selectItem(int index) {
		Widget item = null;
		
		// no need to optimize this yet, since there are very few items
		for (int i = 0; i < children.size(); i++) {
			// Only focused pointables are touched. An index of -1 or out of range deactivates all
			// of them.
			if ((item = (Widget)children.elementAt(i)) instanceof Pointable
					&& ((Pointable)item).isFocused()) {
				// set the correct highlight
				((Pointable)item).setActive(i == index);
			}
		}
	}
	
	/**
	 * Tells the widget that it has been triggered by a hide state, this is just a convenience
	 * method if we want the screen to tell us this event is happening.
	 * 
	 * @param widget the index of the one we are attempting to call
	 */
	public final void activateItem(int widget) {
		// -1 means nothing is selected. Other out of range values make elementAt throw
		// ArrayIndexOutOfBoundsException.
		if (widget == -1) {
			return;
		}

		Widget item = null;
		if ((item = (Widget)children.elementAt(widget)) instanceof Pointable
				&& ((Pointable)item).isFocused()) {
			((Pointable)item).onHide();
		}
	}
	
	/**
	 * This figures out which element is currently selected.
	 * 
	 * @return the current index, -1 otherwise
	 */
	protected final int findSelectedIndex() {
		int index = -1;
		Widget item = null;
		// no need to optimize this yet, since there are very few items
		for (int i = 0; i < children.size(); i++) {
			if ((item = (Widget)children.elementAt(i)) instanceof Pointable) {
				Pointable instance = null;
				// Highlighted is enough, so the first focused highlighted pointable wins even if a
				// later one is active.
				if (((Pointable)item).isFocused() 
						&& ((instance = (Pointable)item).isActive() || instance.isHighlighted())) {
					// select this item
					index = i;
					break;
				}
			}
		}
		return index;
	}
	
	/**
	 * Selects the next component attached to the menu panel.
	 */
	public final void selectNext() {
		int index = -1;
		// make sure there is something selected
		if ((index = findSelectedIndex()) == -1) {
			return;
		}
		
		// The loop ends because the starting index is itself a focused pointable. With only one,
		// the selection stays put.
		do {
			// select the next item or circle around back to the first item
			index++;
			if (index > children.size() - 1) {
				index = 0;
			}
		} while (!(children.elementAt(index) instanceof Pointable) 
				|| ((children.elementAt(index) instanceof Pointable) 
					&& (!((Pointable)children.elementAt(index)).isFocused())));
		
		selectItem(index);
	}
	
	/**
	 * Selects the previous element for this panel. This way we skip disabled elements.
	 */
	public final void selectPrevious() {
		int index = -1;
		// make sure there is something selected
		if ((index = findSelectedIndex()) == -1) {
			return;
		}
		
		// Wraps from 0 to the last child and stops by the same rule as selectNext.
		do {
			// select the previous item or circle around back to the last item
			index--;
			if (index < 0) {
				index = children.size() - 1;
			}
		} while (!(children.elementAt(index) instanceof Pointable) 
				|| ((children.elementAt(index) instanceof Pointable) 
					&& (!((Pointable)children.elementAt(index)).isFocused())));
		
		selectItem(index);
	}
	
	/**
	 * This locates the currently selected item and provides it back to the caller. In this case
	 * the caller is responsible for casting the object it is looking for.
	 * 
	 * @return the current selected component or null if none is selected
	 */
	public final Widget getSelected() {
		int index = -1;
		if ((index = findSelectedIndex()) != -1) {
			return (Widget)children.elementAt(index);
		}
		
		return null;
	}
	
	/**
	 * Use to select and activate an item with a given location. This also dispatches any listeners
	 * registered for use when this component is activated. This method is safe for passing
	 * in invalid parameters.
	 * 
	 * @param index should be a valid element in the screen
	 */
	protected final void activateAt(int index) {
		// Out of range indexes, including -1, are ignored. The listener hears every valid index,
		// pointable or not.
		if (index < 0 || index >= children.size()) {
			return;
		}
		
		if (listener != null) {
			listener.accept(index);
		}

		Widget widget = null;
		// update the element to reflect a pressed state
		if ((widget = (Widget)children.elementAt(index)) instanceof Pointable
				&& ((Pointable)widget).isFocused()) {
			((Pointable)widget).update();
		}
	}
	
	/**
	 * Routes key input to the top overlay or to the children of this screen.
	 * 
	 * @param type reflects the key state, 2 for pressed and 0 for released
	 * @param data the key code
	 */
	public void onKeyPressed(int type, int data) {
		// translate input to game actions and route to pointables
		int gameKey = midlet.getGameAction(data);
		// The top overlay gets the raw key code, not the game action. An overlay that is not a
		// MenuPanel swallows the key.
		if (overlays.size() > 0) {
			Widget overlay = (Widget)overlays.lastElement();
			if (overlay instanceof MenuPanel) {
				((MenuPanel)overlay).handleKey(type, data);
			}
			// stop piping this event down the stack because the overlay is locked
			return;
		}
		
		switch(type) {
		case 2:
			switch(gameKey) {
			case Canvas.UP:
			case Canvas.LEFT:
				// select the previous enabled item
				selectPrevious();
				break;
			case Canvas.RIGHT:
			case Canvas.DOWN:
				// select the next enabled item
				selectNext();
				break;
			case Canvas.FIRE:
				// This may be -1, in which case activateAt ignores it and selectItem(-1)
				// deactivates every focused item.
				int current = findSelectedIndex();
				// notify the listener and highlight the item
				activateAt(current);
				selectItem(current);
				break;
			default:
				Widget widget = null;
				// pass the input to the active items
				for (Enumeration e = children.elements(); e.hasMoreElements();) {
					if ((widget = (Widget)e.nextElement()) instanceof Pointable
							&&((Pointable)widget).isFocused() 
							&& ((((Pointable)widget).isActive()) || ((Pointable)widget).isHighlighted())) {
						((Pointable)widget).onPress(type, gameKey);
					}
				}
				break;
			}
			break;
		// Releasing fire (type 0) calls onHide on the selected item.
		case 0:
			switch(gameKey) {
			case Canvas.FIRE:
				activateItem(findSelectedIndex());
				break;
			}
			break;
		}
	}
	
	/**
	 * If the screen is touch enabled, we call in to the children and retrieve the menu
	 * item which was activated, we dispatch the appropriate action based on this item.
	 * 
	 * @param type gesture type
	 * @param x gesture x-coordinate
	 * @param y gesture y-coordinate
	 */
	public void onPointerPressed(int type, int x, int y) {
		if (overlays.size() > 0) {
			Widget overlay = (Widget)overlays.lastElement();
			// pushOverlay only accepts MenuPanel, so the cast holds. Touches outside the overlay
			// are dropped.
			if (overlay.contains(x, y)) {
				((MenuPanel)overlay).handlePointer(type, x, y);
			}
			// stop piping this event down the stack because the overlay is locked
			return;
		}
		
		int index = -1;
		for (int i = 0; i < children.size(); i++) {
			Widget component;
			// Option groups get every pointer event wherever it lands, and they never become the
			// selected index.
			if ((component = (Widget)children.elementAt(i)) instanceof OptionGroup) {
				((OptionGroup)component).onPointer(type, x, y);
				continue;
			}
			Pointable pointable = null;
			if (component instanceof Pointable 
					&& ((Pointable)component).isFocused() 
					&& (pointable = (Pointable)component).contains(x, y)) {
				// A press (type 2) is handled after the loop. Other types call onHide on the first
				// hit and stop.
				if (type == 2) {
					// set index and break early
					index = i;
					break;
				}
				activateItem(i);
				return;
			}
		}
		if (index != -1) {
			activateAt(index);
			selectItem(index);
			return;
		}
		
		// nothing was hit, clear the selection
		selectItem(-1);
	}
	
	/**
	 * Gets a reference to the current midlet so all screens can
	 * schedule tasks, events, or do other actions on the game itself.
	 * 
	 * @return the current midlet running 
	 */
	public final GameScreen getMidlet() {
		return midlet;
	}
	
	/**
	 * Returns true if this menu has been populated and is ready for 
	 * use.
	 * 
	 * @return true if {@link #loadAssets} has been called
	 */
	public final boolean isInitialized() {
		return initialized;
	}
	
	/**
	 * Called after the screen is displayed. Does nothing by default.
	 */
	public void onShow() { }
	
	/**
	 * Called when the screen is hidden. Does nothing by default.
	 */
	public void onHide() { }
	
	/**
	 * Queue up the title music for playing, if a title music path is set.
	 */
	public final void playTitleMusic() {
		// Does nothing until loadAssets sets a path.
		if (titleMusicPath != null) {
			GameScreen.playMusic(titleMusicPath);
		}
	}
	
	/**
	 * Sets the object notified with the index of each activated item.
	 * 
	 * @param listener
	 */
	public final void setListener(IntCallback listener) {
		this.listener = listener;
	}
	
	/**
	 * Draws the loading screen background and message.
	 * 
	 * @param screenGraphics
	 */
	protected final void drawLoading(Graphics screenGraphics) {
		// fetch the resources to draw the background
		screenGraphics.drawImage(GameAssets.getImage(GameAssets.messageBgKey), 
				(width - GameAssets.getImage(GameAssets.messageBgKey).getWidth()) / 2, 
				(height - GameAssets.getImage(GameAssets.messageBgKey).getHeight()) / 2, 
				Graphics.TOP | Graphics.LEFT);
		// draw the loading message
		screenGraphics.setFont(Fonts.loadingFont);
		screenGraphics.setColor(15658734);
		String text = "loading...";

		// The text is centered by integer halves, so with width 240 and a 60 pixel string it
		// starts at x = 90.
		screenGraphics.drawString(text, (width - screenGraphics.getFont().stringWidth(text)) / 2,
				(height - screenGraphics.getFont().getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
	}
}
