/*
 * Callback that receives one int value through onValue.
 */
package unnamed;

public interface ValueListener
{
	public void onValue(int value);
}
