package com.braronix.danfo;

import unnamed.Listener2;
import unnamed.MenuButton;
import unnamed.MenuPanel;

/**
 * Back button handler: steps the dialog selection back, then detaches the panel.
 */
final class BackAction extends Listener2
{
    private final MenuPanel screen;
    private final GameScreen game;
    
    BackAction( final GameScreen game, final MenuPanel screen )
    {
        this.game = game;
        this.screen = screen;
    }
    
    public void perform( final MenuButton button )
    {
        this.game.dialogManager.selectPrevious();
        this.screen.removeSelf();
    }
}
