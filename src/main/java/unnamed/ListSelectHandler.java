/*
 * Handles a tap on a stage label of LevelCompleteScreen. It finds the stage whose position equals
 * the tapped label's position, then either refuses a locked stage, starts a fresh stage, resumes
 * or restarts the current one, or asks before switching away from the current stage and losing its
 * progress.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

import com.braronix.danfo.GameScreen;

final class ListSelectHandler implements IntCallback {
    /**
     * Frame count at the last handled tap; 0 until the first one.
     */
    private long lastClickTime;
    private final LevelCompleteScreen screen;

    ListSelectHandler(LevelCompleteScreen screen) {
        this.screen = screen;
        this.lastClickTime = 0;
    }

    /**
     * The click sound plays on every call, before the frame check.
     */
    public void accept(int position) {
        GameScreen.playSound("/res/sounds/click.wav");
        // Handling goes ahead only while the stored frame is below the current frame plus 30. The
        // current frame is then stored.
        if (this.lastClickTime < GameScreen.getFrameCount() + 30) {
            this.lastClickTime = GameScreen.getFrameCount();
            IntPoint labelPosition = ((Widget) LevelCompleteScreen.getItems(this.screen).elementAt(position)).position;
            Stage[] stages = this.screen.game.getStages();
            int count = stages.length;
            Stage current = this.screen.game.getCurrentStage();
            for (int i = 0; i < count; i++) {
                // The stage is matched by comparing positions, so a stage label must share its
                // position with its Stage.
                if (labelPosition.equals(stages[i].getPosition())) {
                    // Stages after the first are refused while the game record is not unlocked;
                    // the first stage is always allowed.
                    if (i > 0 && !this.screen.gameRecord.isUnlocked()) {
                        LevelCompleteScreen.showLockedDialog(this.screen);
                        return;
                    } else if (current == null) {
                        this.screen.game.setStage(stages[i]);
                        this.screen.game.addStage(stages[i]);
                        this.screen.game.restartLevel(stages[i].getName());
                        this.screen.game.showScreen(1);
                    } else if (current.equals(stages[i])) {
                        this.screen.game.addStage(stages[i]);
                        // For the current stage: a finished run restarts on screen 1; otherwise it
                        // restarts, reloads the saved record and opens screen 3.
                        if (this.screen.game.isFinished()) {
                            this.screen.game.restartLevel(stages[i].getName());
                            this.screen.game.showScreen(1);
                        } else {
                            this.screen.game.restartLevel(stages[i].getName());
                            SaveStorage.loadRecord(this.screen.game.getSaveVersion(), this.screen.game);
                            this.screen.game.showScreen(3);
                        }
                    } else if (!current.equals(stages[i])) {
                        Stage next = stages[i];
                        final MenuPanel prompt = Game.createAlert("WARNING", new StringBuffer().append("If you chose to proceed to this level, you will lose all your progress in ").append(current.getName()).append(" including points earned, are you sure you would like to continue?").toString(), this.screen, AlertType.WARNING);
                        // OK sits 20 scaled units in from the left and Cancel 20 in from the
                        // right, measured from the panel image size. Both are 20 units plus a font
                        // height above its bottom.
                        MenuButton okButton = new MenuButton("   OK   ", new IntPoint(GameAssets.toScreenX(20.0f), (GameAssets.getImage(GameAssets.panelPath).getHeight() - Fonts.labelFont.getHeight()) - GameAssets.roundScaledY(20.0f)), new ConfirmChangeAction(this, current, next, prompt), 8);
                        MenuButton cancelButton = new MenuButton("Cancel", new IntPoint((GameAssets.getImage(GameAssets.panelPath).getWidth() - Fonts.labelFont.stringWidth("Cancel")) - GameAssets.toScreenX(20.0f), (GameAssets.getImage(GameAssets.panelPath).getHeight() - Fonts.labelFont.getHeight()) - GameAssets.roundScaledY(20.0f)), new CancelChangeAction(this), 8);
                        prompt.addItem(okButton);
                        prompt.addItem(cancelButton);
                        prompt.open();
                    }
                }
            }
            return;
        }
    }

    /**
     * Lets ConfirmChangeAction and CancelChangeAction reach the screen.
     */
    static LevelCompleteScreen getScreen(ListSelectHandler self) {
        return self.screen;
    }
}
