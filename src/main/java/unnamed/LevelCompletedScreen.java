/*
 * Shows the end-of-stage score card. applyResult takes the finished Stage, works out the bonus,
 * the levelBonus deduction and the net score, adds them to the saved player profile and picks a
 * comment line. buildLayout then creates five label rows that slide in from the left and matching
 * value labels that slide in from the right, plus a message that rises from below. applyResult has
 * to run before buildLayout, because the labels read the stored result and the computed values.
 * onTick drives the transitions and hands the result back to the Game once the whole transition
 * list has finished.
 */
package unnamed;

import com.braronix.danfo.GameScreen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LevelCompletedScreen extends Screen {

    /**
     * Stage controller; it supplies lives and health for the score maths and receives the result
     * in onTick.
     */
    private Game progress;
    private Image background;

    private EntityList widgets;
    /**
     * Null until applyResult runs; buildLayout and onTick both read it.
     */
    private Stage result;
    private int bonus;
    private int netScore;
    private int levelBonus;

    private ImageSprite rowOne, rowTwo, rowThree, rowFour, rowFive;
    private TextLabel2 titleLabel, bonusLabel, scoreLabel, levelLabel, countLabel;
    private ScrollableText messageText;
    private String commentMessage;

    public LevelCompletedScreen(GameScreen conduit, Game stageController, int width, int height, int promptType) {
        super(conduit, width, height, 8);
        progress = stageController;
        netScore = 0;
        levelBonus = 0;
    }

    @Override
    public final void buildLayout() {
        super.buildLayout();
        widgets = new EntityList();
        titleMusicPath = "/res/sounds/level_completed.mid";

        // Create backdrop images
        this.rowOne = new ImageSprite(Fonts.cropImage(assets.levelClearLabels, 0, 0, (assets.levelClearLabels.getWidth() / 2) , assets.levelClearLabels.getHeight() / 5, false),
                new IntPoint(-(assets.levelClearLabels.getWidth() / 2), GameAssets.roundScaledY(125f)), 8);
        this.rowOne.setZoom(0);
        // Each row crops one horizontal fifth of the label sheet, with row k starting at y =
        // k*h/5. The crop widths are 1/2, all, 18/23, 15/23 and 13/23 of the sheet. Each sprite
        // starts at x = -cropWidth, so it sits just off the left edge. For a 230x100 sheet,
        // rowThree crops y 40, width 180 and height 20, and starts at x -180.
        this.rowTwo = new ImageSprite(Fonts.cropImage(assets.levelClearLabels, 0, assets.levelClearLabels.getHeight() / 5, assets.levelClearLabels.getWidth(), assets.levelClearLabels.getHeight() / 5, false),
                new IntPoint(-assets.levelClearLabels.getWidth(), GameAssets.roundScaledY(150f)), 8);
        this.rowTwo.setZoom(0);
        this.rowThree = new ImageSprite(Fonts.cropImage(assets.levelClearLabels, 0, (assets.levelClearLabels.getHeight() << 1) / 5, ((assets.levelClearLabels.getWidth() * 18) / 23), assets.levelClearLabels.getHeight() / 5, false),
                new IntPoint(-((assets.levelClearLabels.getWidth() * 18) / 23), GameAssets.roundScaledY(175f)), 8);
        this.rowThree.setZoom(0);
        this.rowFour = new ImageSprite(Fonts.cropImage(assets.levelClearLabels, 0, (assets.levelClearLabels.getHeight() * 3) / 5, ((assets.levelClearLabels.getWidth() * 15) / 23), assets.levelClearLabels.getHeight() / 5, false),
                new IntPoint(-((assets.levelClearLabels.getWidth() * 15) / 23), GameAssets.roundScaledY(200f)), 8);
        this.rowFour.setZoom(0);
        this.rowFive = new ImageSprite(Fonts.cropImage(assets.levelClearLabels, 0, (assets.levelClearLabels.getHeight() << 2) / 5, ((assets.levelClearLabels.getWidth() * 13) / 23), assets.levelClearLabels.getHeight() / 5, false),
                new IntPoint(-((assets.levelClearLabels.getWidth() * 13) / 23), GameAssets.roundScaledY(225f)), 8);
        this.rowFive.setZoom(0);

        // Create text labels
        this.titleLabel = new TextLabel2(result.getTitle().toUpperCase(), Fonts.titleFont, 0, new IntPoint(width, GameAssets.roundScaledY(125f)), 8);
        // Value labels start at x = width, just past the right edge, on the same scaled y as their
        // row (125 to 225 in steps of 25).
        this.bonusLabel = new TextLabel2(bonus + "", Fonts.valueFont, 0, new IntPoint(width, GameAssets.roundScaledY(150f)), 8);
        this.scoreLabel = new TextLabel2(result.getScore() + "", Fonts.valueFont, 0, new IntPoint(width, GameAssets.roundScaledY(175f)), 8);
        this.levelLabel = new TextLabel2(levelBonus + "", Fonts.levelFont, 0, new IntPoint(width, GameAssets.roundScaledY(200f)), 8);
        this.countLabel = new TextLabel2(netScore + "", Fonts.countFont, 0, new IntPoint(width, GameAssets.roundScaledY(225f)), 8);
        // The message starts below the game area and later eases up to scaled y 278.
        this.messageText = new ScrollableText(new IntPoint(GameAssets.toScreenX(10f), GameScreen.getGameHeight() + GameAssets.roundScaledY(20f)), GameScreen.getGameWidth(),
                Fonts.textFont.getHeight(), this.commentMessage, 0xDDDDDD, Fonts.textFont, 8);
        this.messageText.setZoom(0);

        //Slide Texts in
        widgets.add(Transition.easeTo(this.rowOne, this.rowOne.position, new IntPoint(GameAssets.toScreenX(10f), this.rowOne.position.getY()), 20, 10));
        // Each label eases to where its right edge is 10 scaled units from the screen's right,
        // while its row sprite eases to x 10. A row and its label share the same first number (20,
        // 30, ... 60, then 70 for the message), so they move as a pair, and each pair's value is
        // 10 higher than the pair above.
        widgets.add(Transition.easeTo(this.titleLabel, this.titleLabel.position, new IntPoint(width - this.titleLabel.getWidth2() - GameAssets.toScreenX(10f), this.titleLabel.position.getY()), 20, 10));
        widgets.add(Transition.easeTo(this.rowTwo, this.rowTwo.position, new IntPoint( GameAssets.toScreenX(10f), this.rowTwo.position.getY()), 30, 10));
        widgets.add(Transition.easeTo(this.bonusLabel, this.bonusLabel.position, new IntPoint(width - this.bonusLabel.getWidth2() - GameAssets.toScreenX(10f), this.bonusLabel.position.getY()), 30, 10));
        widgets.add(Transition.easeTo(this.rowThree, this.rowThree.position, new IntPoint( GameAssets.toScreenX(10f), this.rowThree.position.getY()), 40, 10));
        widgets.add(Transition.easeTo(this.scoreLabel, this.scoreLabel.position, new IntPoint(width - this.scoreLabel.getWidth2() - GameAssets.toScreenX(10f), this.scoreLabel.position.getY()), 40, 10));
        widgets.add(Transition.easeTo(this.rowFour, this.rowFour.position, new IntPoint( GameAssets.toScreenX(10f), this.rowFour.position.getY()), 50, 10));
        widgets.add(Transition.easeTo(this.levelLabel, this.levelLabel.position, new IntPoint(width - this.levelLabel.getWidth2() - GameAssets.toScreenX(10f), this.levelLabel.position.getY()), 50, 10));
        widgets.add(Transition.easeTo(this.rowFive, this.rowFive.position, new IntPoint( GameAssets.toScreenX(10f), this.rowFive.position.getY()), 60, 10));
        widgets.add(Transition.easeTo(this.countLabel, this.countLabel.position, new IntPoint(width - this.countLabel.getWidth2() - GameAssets.toScreenX(10f), this.countLabel.position.getY()), 60, 10));
        widgets.add(Transition.easeTo(this.messageText, this.messageText.position, new IntPoint(this.messageText.position.getX(), GameAssets.roundScaledY(278f)), 70, 10));

        // Added to the same list, so the isFinished check in onTick also waits on this entry.
        widgets.add(Transition.pause(80, 40));

        addEffect(widgets);
    }


    @Override
    public final void paint(Graphics g) {

        // The first paint only loads the background and skips drawing; later frames go through
        // super.paint with the image already set.
        if (background == null) {
            background = GameAssets.getImage(GameAssets.levelClearScreenPath);
            return;
        }
        super.paint(g);

    }

    @Override
    protected final void paintOverlay(Graphics g) {

        g.drawImage(background, position.getX(), position.getY(), Graphics.LEFT | Graphics.TOP);

    }

    public final void applyResult(Stage result) {

        this.result = result;
        bonus = result.getBonus();
        // Every point of lives above health costs 20. For example, lives 100 and health 70 give a
        // levelBonus of 600, and a score of 2500 then gives a netScore of 1900.
        levelBonus = (progress.getLives() - progress.getHealth()) * 20;
        netScore = result.getScore() - levelBonus;

        //Update Game Record
        PlayerProfile gameRecord = midlet.getGameRecord();
        // netScore may be negative, which lowers the stored game points.
        gameRecord.setGamePoints(gameRecord.getGamePoints() + netScore);
        gameRecord.setChopupPoints(gameRecord.getChopupPoints() + bonus);
        midlet.saveGameRecord(gameRecord);

        // Low health is checked first and overrides any score. The remaining tests cover every
        // netScore, so commentMessage is always set before buildLayout passes it to the message
        // text. With health 70 and netScore 1900, the 1000-to-3000 branch is taken.
        if (progress.getHealth() < 30) {
            commentMessage = "See as you spoil moto";
        } else if (netScore < 0) {
            commentMessage = "Dem dey find u for villa...";
        } else if (netScore < 1000) {
            commentMessage = "Why you dey dull...";
        } else if (netScore >= 1000 && netScore < 3000) {
            commentMessage = "Well done, you try small...";
        } else if (netScore >= 3000) {
            commentMessage = "Baba... na una dey reign!!!";
        }

    }

    @Override
    public final void onTick(int delta) {

        /* Update Animations */
        super.onTick(delta);

        /* Complete the stage once all transitions have finished. */
        if (widgets.isFinished()) {
            // Completion is left to the Game; this call runs on each tick that finds the list
            // finished.
            progress.completeStage(result);
            return;
        }

    }
}
