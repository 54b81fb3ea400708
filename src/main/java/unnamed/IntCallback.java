/*
 * Callback interface that hands a single int to its implementer.
 */
package unnamed;

public interface IntCallback
{

    public abstract void accept(int i);
}
