/*
 * Action for the OK button of a server message alert; it closes the panel given at construction,
 * passing true to close.
 */
package com.braronix.danfo;

import unnamed.Listener2;
import unnamed.MenuButton;
import unnamed.MenuPanel;

final class MessageAlertListener extends Listener2 {

    private final MenuPanel alert;

    MessageAlertListener(GameScreen gameScreen, MenuPanel n) {
        super();
        alert = n;
    }

    public final void perform(MenuButton button) {
        alert.close(true);
    }
}
