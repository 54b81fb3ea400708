package unnamed;

/** Root of the registered entities (BaseEntity). */
public abstract class GameObject {
}
