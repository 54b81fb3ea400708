/*
 * Button action that closes the alert panel it was given at construction, passing true to close.
 */
package com.braronix.danfo;

import unnamed.Listener2;
import unnamed.MenuButton;
import unnamed.MenuPanel;

final class CancelAlertListener extends Listener2 {

	private final MenuPanel alert;

	CancelAlertListener(GameScreen gameScreen, MenuPanel n) {
        super();
		alert=n;
    }

    public final void perform(MenuButton button) {
        alert.close(true);
    }
}
