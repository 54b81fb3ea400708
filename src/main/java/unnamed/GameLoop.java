package unnamed;

/** The owner of a game loop that GameLoopTask runs. */
interface GameLoop {
	/**
	 * Entry point that GameLoopTask calls to run the loop.
	 */
	void runLoop();
}
