/*
 * Single-method callback that turns one object into another object.
 */
package unnamed;

public interface Mapper {
    Object map(Object object);
}
