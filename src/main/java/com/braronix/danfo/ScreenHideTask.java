/*
 * Background task that dismisses the overlay of the screen passed in as its input.
 */
package com.braronix.danfo;

import unnamed.AsyncTask;
import unnamed.Screen;

final class ScreenHideTask extends AsyncTask {

	ScreenHideTask(GameScreen gameScreen, Object c) {
		super(c);
	}

	protected final Object fetch(Object in) {
        ((Screen) in).dismissOverlay();
        return null;
    }
}
