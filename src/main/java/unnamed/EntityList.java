package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.braronix.danfo.GameScreen;

/**
 * Entity Manager that manages multiple Transitions, one can use more than
 * one transition to achieve one's desired effect. One can also, add looping.
 */
public final class EntityList {

	//Sequence-Transition list.
	private Vector entities;
	//Entity list start time.
	private long startTime;
	//Transition loop.
	private boolean looping;

	/**
	 * Default Ctor.
	 */
	public EntityList() {
		this.entities = new Vector();
	}

	/**
	 * Ctor; enables looping when loop is true.
	 * @param loop
	 */
	public EntityList(boolean loop) {
		this();
		this.looping = loop;
	}

	public final Vector getEntities() {
		return this.entities;
	}

	/**
	 * 
	 * @param e
	 */
	public final void add(Transition e) {
		this.entities.addElement(e);
	}

	/**
	 * Update this EntityList & all included Transitions.
	 */
	public final void update() {

		// Zero marks not-started; the first update stamps every transition with the current frame
		// count.
		if (this.startTime == 0) {
			this.startTime = GameScreen.getFrameCount();

			//Set start time for all entities.
			Enumeration e = this.entities.elements();
			while (e.hasMoreElements()) {
				((Transition) e.nextElement()).setStartTime(this.startTime);
			}
		}

		//Update the EntityList and all entities in it.
		Enumeration e = this.entities.elements();
		while (e.hasMoreElements()) {
			((Transition) e.nextElement()).update();
		}

		//Check for looping.
		if (this.isFinished() && this.looping) {
			this.finish();
		}
	}

	/**
	 * Paint the EntityList.
	 * @param g: Graphics object.
	 */
	public final void paint(Graphics g) {
		Enumeration e = this.entities.elements();
		while (e.hasMoreElements()) {
			((Transition) e.nextElement()).paint(g);
		}
	}

	/**
	 * Reset all Entities in EntityList.
	 */
	private void finish() {
		long time = GameScreen.getFrameCount();
		Enumeration e = this.entities.elements();
		while (e.hasMoreElements()) {
			((Transition) e.nextElement()).restart(time);
		}
	}

	/**
	 * Check if all entities within the EntityList are finished,
	 * and restart the list when looping.
	 * @return boolean.
	 */
	public final boolean isFinished() {

		Enumeration e = this.entities.elements();
		while (e.hasMoreElements()) {
			if (!((Transition) e.nextElement()).isFinished()) {
				return false;
			}
		}
		// Calling this check restarts a looping list as a side effect.
		if (this.looping) {//restart list.
			this.finish();
			return false;
		}
		return true;
	}
}
