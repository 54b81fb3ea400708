/*
 * Runnable that hands its thread to the given loop's runLoop.
 */
package unnamed;

final class GameLoopTask implements Runnable
{
	private final GameLoop target;
	
	GameLoopTask(GameLoop owner)
	{
		target = owner;
	}
	
	public final void run()
	{
		target.runLoop();
	}
	
}
