package com.braronix.danfo;

import unnamed.IntCallback;

/**
 * Adds the index of the main menu's first shown item to the button id before dispatching the
 * menu action.
 */
public final class ClickSoundListener implements IntCallback
{
	private final GameScreen game;

	public ClickSoundListener(final GameScreen game) {
		this.game=game;
	}

	public final void accept(final int buttonId) {
		// Called on every button press, before the action is handled.
		GameScreen.playSound("/res/sounds/click.wav");
		final int firstItem = this.game.mainMenu.getFirstItemIndex();
		this.game.handleMenuAction(buttonId + firstItem);
	}
}
