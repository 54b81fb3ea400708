package com.braronix.danfo;

import unnamed.Listener2;
import unnamed.MenuButton;
import unnamed.MenuPanel;

/**
 * OK on the new-game warning: starts a new game, then detaches the panel.
 */
final class NewGameAction extends Listener2
{
    private final MenuPanel screen;
    private final GameScreen game;
    
    /**
     * The new game is started first, and only then does this warning panel detach itself.
     */
    NewGameAction( final GameScreen game, final MenuPanel screen )
    {
        this.game = game;
        this.screen = screen;
    }
    
    public void perform( final MenuButton button )
    {
        this.game.dialogManager.startNewGame();
        this.screen.removeSelf();
    }
}
