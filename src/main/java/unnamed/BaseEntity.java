/*
 * Base for game objects that register themselves with HttpBase on construction.
 */
package unnamed;

public abstract class BaseEntity extends GameObject {
	
	public BaseEntity() {
		HttpBase.register(this);
	}
}
