package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This is a group of icon buttons of which one is selected.
 */
public final class OptionGroup extends MenuButton {
	private Vector items;
	private int selectedIndex;
	private Image defaultImage;
	
	/**
	 * @param name
	 * @param defaultImage drawn over the selected item
	 * @param pressedImage drawn over the selected item while the group is in state 4
	 * @param listener
	 * @param anchor
	 */
	public OptionGroup(String name, Image defaultImage, Image pressedImage, Listener2 listener, int anchor) {
		super(name, 8);
		this.listener = listener;
		this.pressedImage = pressedImage;
		this.defaultImage = defaultImage;
		items = new Vector<IconButton>(); 
	}

	/**
	 * Add a new item to the tab group.
	 * 
	 * @param item
	 */
	public final void addItem(IconButton item) {
		items.addElement(item);
	}
	
	private void setSelected(int index) {
		// Only the upper bound is checked, and the group redraws either way.
		if (index <= items.size() - 1) {
			selectedIndex = index;
			changeState(8);
		}
		markDirty();
	}
	
	public final void selectItem(MenuButton button) {
		if (items.contains(button)) {
			selectedIndex = items.indexOf(button);
			setSelected(selectedIndex);
		}
		markDirty();
	}
	
	/**
	 * Use to update the state of the menu button and force the underlying component
	 * to unselect it's child option.
	 */
	protected final void changeState(int newState) {
		// State 8 is pushed to the children, with the selected icon getting 8 and all others 1.
		// The group's own state is left alone.
		if (newState == 8) {
			// update all the icon buttons so they show the correct state
			for (int i = 0; i < items.size(); i++) {
				IconButton element = (IconButton)items.elementAt(i);
				if (i == selectedIndex) {
					element.changeState(8);
				} else {
					element.changeState(1);
				}
			}
		} else {
			// let the menu button figure it out
			super.changeState(newState);
		}
	}
	
	public final MenuButton getSelectedItem() {
		// elementAt throws while the group has no items.
		return (IconButton)items.elementAt(selectedIndex);
	}
	
	/**
	 * Draws the items and marks the selected one with an image.
	 * 
	 * @param screenGraphics
	 */
	protected final void paintContent(Graphics screenGraphics) {
		IconButton item = null, selected = null;
		int length = items.size();
		// output the menu items in a linear fashion, selected items are handled differently
		for (int i = 0; i < length; i++) {
			item = (IconButton)items.elementAt(i);
			item.paintContent(screenGraphics);
			// if selected draw the marker image over this item
			if (i == selectedIndex) {
				selected = item;
				// State 4 swaps in the pressed marker.
				if (state == 4) {
					drawImage(screenGraphics, pressedImage, selected.position.getX(), 
							selected.position.getY(), Graphics.TOP | Graphics.LEFT);
				} else {
					drawImage(screenGraphics, defaultImage, selected.position.getX(), 
							selected.position.getY(), Graphics.TOP | Graphics.LEFT);
				}
			}
		}
	}
	
	public final void onPointer(int type, int x, int y) {
		if (!isVisible()) {
			return;
		}
		Enumeration e = items.elements();
		IconButton item = null;
		while (e.hasMoreElements()) {
			item = (IconButton)e.nextElement();
			if (item.contains(x, y)) {
				// just change the state of the button
				item.changeState(type == 2 ? 1 : 2);
				if (type == 2) {
					selectItem(item);
					if (listener != null) {
						// Selection is updated first, so the listener gets the pressed item from
						// getSelected.
						listener.perform(this);
						return;
					}
				} else if (type == 1) {
					item.changeState(1);
					return;
				}
				// stop looking
				break;
			}
		}
	}
	
	public final void onPress(int type, int data) {
		switch(type) {
		case 2:
			switch(data) {
			case Canvas.LEFT:
			case Canvas.KEY_NUM4:
				// Wraps around, so with 3 items left from 0 goes to 2 and right from 2 goes to 0.
				selectedIndex--;
				if (selectedIndex < 0) {
					selectedIndex = items.size() - 1;
				}
				setSelected(selectedIndex);
				break;
			case Canvas.RIGHT:
			case Canvas.KEY_NUM6:
				selectedIndex++;
				if (selectedIndex > items.size() - 1) {
					selectedIndex = 0;
				}
				setSelected(selectedIndex);
				break;
			default:
				return;
			}
			if (listener != null) {
				listener.perform(this);
			}
			break;
		}
	}
	
	/**
	 * This group checks all of it's children when this method is called.
	 */
	public final boolean contains(int x, int y) {
		// Only the items' areas are tested, not the group's own bounds, so gaps between icons
		// miss.
		Enumeration e = items.elements();
		IconButton item = null;
		while (e.hasMoreElements()) {
			item = (IconButton)e.nextElement();
			if (item.contains(x, y)) {
				return true;
			}
		}
		return false;
	}
}
