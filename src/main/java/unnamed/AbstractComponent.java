/*
 * Base for components built with a player; subclasses supply an update step and a numeric state
 * id.
 */
package unnamed;

abstract class AbstractComponent {

	AbstractComponent(PlayerCharacter player) {
	}

	abstract void onUpdate();

	abstract int getStateId();
}
