/*
 * Garage screen where the player browses upgrades and buys their next level. buildLayout creates
 * all widgets and must run before refreshDisplay, which shows the name, description, points price,
 * coin price and part picture of the upgrade at currentIndex. The static helpers are called by
 * button action classes: they move the selection, check whether a part is locked or maxed, open
 * the purchase dialog, and either spend points or hand a coin purchase to the Game.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.braronix.danfo.GameScreen;

public final class GarageScreen extends Screen {
    private Game game;
    private TextLabel2 garageTitle;
    private ScrollableText itemNameLabel;
    private ScrollableText effectLabel;
    private TextLabel2 priceValue;
    private TextLabel2 chopCoinsValue;
    private ScrollableText priceLabel;
    private ScrollableText orLabel;
    private ImageSprite chopCoinIcon;
    private Image background;
    private ImageSprite level0Icon;
    private ImageSprite level2Icon;
    private ImageSprite level1Icon;
    private ImageSprite level3Icon;
    private ImageSprite level4Icon;
    private ImageSprite level5Icon;
    private ImageSprite level6Icon;
    private ImageSprite level7Icon;
    private MenuButton backButton;
    private MenuButton buyButton;
    private MenuButton prevButton;
    private MenuButton nextButton;
    private MenuButton upgradeButton;
    /**
     * Holds the seven part sprites that refreshDisplay hides before showing one; its size also
     * sets the wrap-around range in moveSelection.
     */
    private Vector itemWidgets;
    /**
     * Index into the inventory's upgrades; starts at 0, so the first upgrade is shown when the
     * layout is first built.
     */
    private int currentIndex;
    private GarageAdvisor inventory;
    private Image buttonImageLeft;
    private Image coinImage;
    private PlayerProfile player;

    public GarageScreen(GameScreen screen, Game game, int width, int height, int flags) {
        super(screen, width, height, 8);
        this.game = game;
        this.itemWidgets = new Vector();
        this.inventory = game.getItemCatalogView();
        this.player = screen.getGameRecord();
    }

    /**
     * The super call comes first, then the HUD. Widgets are built before they are added, and
     * refreshDisplay runs last because it reads every label and sprite.
     */
    public void buildLayout() {
        super.buildLayout();
        this.game.buildHud(this, new IntPoint(0, 25, true));
        // Crops the middle third of the HUD indicator strip (x from width/3, width/3 wide). It is
        // used as the points button picture in the purchase dialog.
        this.buttonImageLeft = Fonts.cropImage(assets.hudIndicators, assets.hudIndicators.getWidth() / 3, 0, assets.hudIndicators.getWidth() / 3, assets.hudIndicators.getHeight(), false);
        // Cuts a 36 by 36 scaled square from the top-left of the logo tail image and shrinks it to
        // 55%. It serves as the coin icon on this screen and in dialogs.
        this.coinImage = ImageLoader.scaleImage(Fonts.cropImage(assets.logoTail, new IntPoint(0, 0), GameAssets.toScreenX(36.0f), GameAssets.roundScaledY(36.0f), false), 0.55f);
        this.garageTitle = new TextLabel2("GARAGE", Fonts.titleFont, 1, new IntPoint(0, 10, true), 8);
        this.itemNameLabel = new ScrollableText(new IntPoint(0, 150, true), this.width, Fonts.smallFont.getHeight(), "", 16755200, Fonts.smallFont, 8);
        this.priceLabel = new ScrollableText(new IntPoint(12, 219, true), Fonts.smallFont.stringWidth("Price:"), Fonts.smallFont.getHeight(), "Price:", 16755200, Fonts.smallFont, 8);
        // The points value starts just past the width of "Price: " from the 12-unit left margin.
        // The "or" label and coin value below are chained rightward from it. These positions are
        // recomputed in refreshDisplay once real text sets the widths.
        this.priceValue = new TextLabel2("", Fonts.boldFont, 0, new IntPoint(GameAssets.toScreenX(12.0f) + Fonts.smallFont.stringWidth("Price: "), GameAssets.roundScaledY(221.0f)), 8);
        this.orLabel = new ScrollableText(new IntPoint(this.priceValue.position.getX() + this.priceValue.getWidth2() + GameAssets.toScreenX(15.0f), GameAssets.roundScaledY(219.0f)), Fonts.smallFont.stringWidth("or"), Fonts.smallFont.getHeight(), "or", 16755200, Fonts.smallFont, 8);
        this.chopCoinsValue = new TextLabel2("", Fonts.boldFont, 0, new IntPoint(GameAssets.toScreenX(5.0f) + this.orLabel.position.getX() + this.orLabel.getWidth2(), GameAssets.roundScaledY(219.0f)), 8);
        this.chopCoinIcon = new ImageSprite(this.coinImage, new IntPoint(this.chopCoinsValue.position.getX() - GameAssets.toScreenX(20.0f), GameAssets.roundScaledY(219.0f)), 8);
        this.effectLabel = new ScrollableText(new IntPoint(12, 166, true), this.width, Fonts.largeFont.getHeight() * 5, "", 16777215, Fonts.largeFont, 8);
        this.effectLabel.setZoom(0);
        this.effectLabel.setZoom(0);
        // The base bus frame is added with addItem, not addItemWidget, so hideItemWidgets never
        // hides it; the part sprites are drawn over it.
        this.level0Icon = new ImageSprite(assets.danfoFrame, new IntPoint(17, 66, true), 8);
        this.level2Icon = new ImageSprite(assets.chasisImage, new IntPoint(17, 58, true), 8);
        this.level2Icon.setVisible(false);
        this.level1Icon = new ImageSprite(assets.brakeImage, new IntPoint(167, 114, true), 8);
        this.level1Icon.setVisible(false);
        this.level3Icon = new ImageSprite(assets.conductorImage, new IntPoint(73, 41, true), 8);
        this.level3Icon.setVisible(false);
        this.level4Icon = new ImageSprite(assets.engineImage, new IntPoint(25, 93, true), 8);
        this.level4Icon.setVisible(false);
        this.level5Icon = new ImageSprite(assets.fuelTankImage, new IntPoint(153, 110, true), 8);
        this.level5Icon.setVisible(false);
        this.level6Icon = new ImageSprite(assets.windscreenImage, new IntPoint(184, 61, true), 8);
        this.level6Icon.setVisible(false);
        this.level7Icon = new ImageSprite(assets.tiresImage, new IntPoint(35, 120, true), 8);
        this.level7Icon.setVisible(false);
        this.prevButton = new MenuButton("  <<  ", new IntPoint(10, 242, true), new SelectPreviousAction(this), 8);
        this.upgradeButton = new MenuButton(" Upgrade ", new IntPoint(0, 242, true), new UpgradeButtonAction(this), 8);
        this.nextButton = new MenuButton("  >>  ", new IntPoint(-10, 242, true), new SelectNextAction(this), 8);
        this.backButton = new MenuButton("    Back    ", new IntPoint(-10, 285, true), new GarageBackAction(this), 8);
        this.buyButton = new MenuButton("Buy      ", new IntPoint(10, 285, true), new TopUpAction(this), 8);
        // Places a coin sprite right after the width of "Buy   ", shifted 5 scaled units down, so
        // it sits beside the Buy button's text.
        ImageSprite icon = new ImageSprite(this.coinImage, new IntPoint(this.buyButton.position.getX() + Fonts.labelFont.stringWidth("Buy   "), this.buyButton.position.getY() + GameAssets.roundScaledY(5.0f)), 8);
        icon.setZoom(0);
        LevelLabel levelIndicator = new LevelLabel(this, new IntPoint(140, 40, true), 50, 10, 8);
        addItem(this.garageTitle);
        addItem(this.level0Icon);
        addItemWidget(this.level1Icon);
        addItemWidget(this.level3Icon);
        addItemWidget(this.level4Icon);
        addItemWidget(this.level5Icon);
        addItemWidget(this.level6Icon);
        addItemWidget(this.level7Icon);
        addItemWidget(this.level2Icon);
        addItem(this.itemNameLabel);
        addItem(this.priceLabel);
        addItem(this.chopCoinIcon);
        addItem(this.priceValue);
        addItem(this.chopCoinsValue);
        addItem(this.orLabel);
        addItem(this.effectLabel);
        addItem(this.prevButton);
        addItem(this.upgradeButton);
        addItem(this.nextButton);
        addItem(levelIndicator);
        addItem(this.backButton);
        this.backButton.setZoom(2);
        addItem(this.buyButton);
        addItem(icon);
        selectExclusive(this.upgradeButton);
        this.level0Icon.setZoom(0);
        this.priceLabel.setZoom(0);
        this.orLabel.setZoom(0);
        this.chopCoinsValue.setZoom(0);
        this.chopCoinIcon.setZoom(0);
        this.nextButton.setZoom(2);
        this.upgradeButton.setZoom(1);
        this.buyButton.setZoom(0);
        // Fills the labels for the upgrade at index 0 and makes its part sprite visible.
        refreshDisplay();
    }

    /**
     * Part sprites start hidden and are recorded in itemWidgets so they can be hidden together
     * later.
     */
    private void addItemWidget(Widget widget) {
        widget.setVisible(false);
        addItem(widget);
        widget.setZoom(0);
        this.itemWidgets.addElement(widget);
    }

    private void hideItemWidgets() {
        int count = this.itemWidgets.size();
        for (int i = 0; i < count; i++) {
            Widget widget = (Widget) this.itemWidgets.elementAt(i);
            widget.setVisible(false);
        }
    }

    /**
     * Reads the selected upgrade and rewrites all the text. Because label widths change with the
     * text, the "or" label, the coin value and the coin icon are then repositioned left to right,
     * each starting after the previous one's width.
     */
    private void refreshDisplay() {
        Upgrade part = this.inventory.getUpgrade(this.currentIndex);
        this.itemNameLabel.setText(part.getName());
        this.effectLabel.setText(part.getDescription());
        // For example, a price of 4000 shows as "P4000".
        String str = new StringBuffer().append("P").append(part.getPrice()).toString();
        this.priceValue.setText(str);
        // The "or" label starts 15 scaled units past the end of the points value; the coin value
        // then starts 10 units past the "or" label.
        this.orLabel.position = new IntPoint(this.priceValue.position.getX() + this.priceValue.getWidth2() + GameAssets.toScreenX(15.0f), GameAssets.roundScaledY(219.0f));
        this.chopCoinsValue.position = new IntPoint(this.orLabel.position.getX() + this.orLabel.getWidth2() + GameAssets.toScreenX(10.0f), GameAssets.roundScaledY(221.0f));
        // the chop coin price is a hundredth of the point price
        this.chopCoinsValue.setText(new StringBuffer().append("").append(part.getPrice() / 100).toString());
        // The coin icon is placed right after the coin value's text.
        this.chopCoinIcon.position = new IntPoint(this.chopCoinsValue.getWidth2() + this.chopCoinsValue.position.getX(), GameAssets.roundScaledY(219.0f));
        // Hides every part sprite, then shows only the one for this upgrade's slot. The lookup
        // returns null for a slot outside 1 to 7.
        hideItemWidgets();
        ImageSprite icon = levelIcon(part.getSlot());
        icon.setVisible(true);
    }

    /**
     * Maps slots 1 to 7 to the part sprites. For example, slot 1 gives the brake image and slot 4
     * the engine image. Any other index returns null.
     */
    private ImageSprite levelIcon(int index) {
        ImageSprite image = null;
        switch (index) {
            case 1:
                image = this.level1Icon;
                break;
            case 2:
                image = this.level2Icon;
                break;
            case 3:
                image = this.level3Icon;
                break;
            case 4:
                image = this.level4Icon;
                break;
            case 5:
                image = this.level5Icon;
                break;
            case 6:
                image = this.level6Icon;
                break;
            case 7:
                image = this.level7Icon;
                break;
        }
        return image;
    }

    /**
     * The background is loaded lazily. The first paint draws only the loading view, starts the
     * load and returns, and later paints draw the full screen.
     */
    public void paint(Graphics graphics) {
        if (this.background == null) {
            drawLoading(graphics);
            this.background = GameAssets.getImage(GameAssets.helpScoresScreenPath);
            return;
        }
        super.paint(graphics);
    }

    protected void paintOverlay(Graphics graphics) {
        super.paintOverlay(graphics);
        // Anchor 20 is TOP | LEFT, so the image's top-left corner sits at the screen position.
        graphics.drawImage(this.background, this.position.getX(), this.position.getY(), 20);
    }

    /**
     * Wraps at both ends over the itemWidgets count. With 7 widgets, moving forward from 6 goes to
     * 0 and moving back from 0 goes to 6. The display is refreshed and marked for repaint
     * afterwards.
     */
    static void moveSelection(GarageScreen screen, boolean forward) {
        int count = screen.itemWidgets.size();
        if (forward) {
            if (screen.currentIndex < count - 1) {
                screen.currentIndex++;
            } else {
                screen.currentIndex = 0;
            }
        } else if (screen.currentIndex > 0) {
            screen.currentIndex--;
        } else {
            screen.currentIndex = count - 1;
        }
        screen.refreshDisplay();
        screen.markDirty();
    }

    /**
     * Static accessors let the action classes in this package read private state.
     */
    static int getSelectedIndex(GarageScreen screen) {
        return screen.currentIndex;
    }

    static GarageAdvisor getInventory(GarageScreen screen) {
        return screen.inventory;
    }

    /**
     * Runs three gates in order: the required stage must be unlocked, the part must have a next
     * level, and then the purchase dialog opens. Each failing gate opens an alert and clears
     * allowed, so only one dialog opens per call.
     */
    static void confirmUpgrade(GarageScreen screen, final Upgrade upgrade) {
        boolean allowed = true;
        LevelManager storage = screen.game.getPlayer();
        // A part at its top level has no stage (-1), which leaves it to the check below.
        if (storage.getLevel(upgrade.getMaxStage()) != null && !storage.getLevel(upgrade.getMaxStage()).isUnlocked()) {
            MenuPanel dialog = Game.createAlert("LOCKED", new StringBuffer().append("This item is currently locked, you need to unlock ").append(storage.getLevel(upgrade.getMaxStage()).getName()).append(" before accessing it.").toString(), screen, AlertType.INFO);
            MenuButton okButton = new MenuButton("   OK   ", new IntPoint(0, 180, true), new ShowMenuSecondAction(screen, dialog), 8);
            dialog.addItem(okButton);
            okButton.setZoom(1);
            dialog.open();
            allowed = false;
        }
        if (allowed) {
            // A null next level means the part is already at its top level.
            if (upgrade.getNextLevel() == null) {
                MenuPanel dialog = Game.createAlert("NOT AVAILABLE", "There are no more upgrades available for this item", screen, AlertType.INFO);
                MenuButton okButton = new MenuButton("   OK   ", new IntPoint(0, 180, true), new ShowMenuAction(screen, dialog), 8);
                dialog.addItem(okButton);
                okButton.setZoom(1);
                dialog.open();
                allowed = false;
            }
            if (allowed) {
                Image background = GameAssets.getImage(GameAssets.panelPath);
                // The purchase dialog gets two buttons, a points button (cropped HUD picture) and
                // a coin button (coin picture), plus price labels and a Back button. The points
                // button starts selected.
                final PurchaseMenu dialog = new PurchaseMenu(screen, screen, background, background, upgrade);
                MenuButton yesButton = new MenuButton("           ", screen.buttonImageLeft, new PurchaseUpgradeAction(screen, upgrade, dialog), 8);
                yesButton.position = new IntPoint(15, 145, true);
                MenuButton noButton = new MenuButton("       ", screen.coinImage, new ChopCoinPurchaseAction(screen, upgrade, dialog), 8);
                noButton.position = new IntPoint(-15, 145, true);
                MenuButton backButton = new MenuButton("  Back  ", new CloseMenuAction(screen, dialog), 8);
                TextLabel2 priceLabel = new TextLabel2(new StringBuffer().append("").append(upgrade.getPrice()).toString(), Fonts.boldFont, 0, new IntPoint(30, 152, true), 8);
                // The coin price is the points price divided by 100 with integer division, so 5500
                // shows 55.
                TextLabel2 coinLabel = new TextLabel2(new StringBuffer().append("").append(upgrade.getPrice() / 100).toString(), Fonts.boldFont, 2, new IntPoint(-20, 152, true), 8);
                dialog.addItem(yesButton);
                dialog.addItem(noButton);
                dialog.addItem(priceLabel);
                dialog.addItem(coinLabel);
                dialog.addItem(backButton);
                dialog.selectExclusive(yesButton);
                noButton.setZoom(2);
                backButton.position = new IntPoint(0, 185, true);
                backButton.setZoom(1);
                dialog.open();
            }
        }
    }

    static ImageSprite levelIconOf(GarageScreen screen, int level) {
        return screen.levelIcon(level);
    }

    static Game getGame(GarageScreen screen) {
        return screen.game;
    }

    /**
     * Spends points on the next level of prize. When the player has fewer points than the price,
     * nothing is charged; instead a warning offers OK (ConfirmUpgradeAction) or No Thanks
     * (CloseAndShowAction) and the method returns.
     */
    static void purchaseUpgrade(GarageScreen screen, Upgrade prize, MenuPanel prompt) {
        // Equal points pass this check. For example, 4000 points buy a 4000 upgrade and leave 0.
        if (screen.player.getGamePoints() < prize.getPrice()) {
            final MenuPanel warning = Game.createAlert("SORRY", "You do not have sufficient points to purchase this item, you can use chop coins instead...", screen, AlertType.INFO);
            final MenuPanel parent = prompt;
            MenuButton yesButton = new MenuButton("     OK     ", new IntPoint(0, 150, true), new ConfirmUpgradeAction(screen, prize, parent, warning), 8);
            MenuButton noButton = new MenuButton("No Thanks", new IntPoint(0, 190, true), new CloseAndShowAction(screen, warning, parent), 8);
            warning.addItem(noButton);
            warning.addItem(yesButton);
            noButton.setZoom(1);
            yesButton.setZoom(1);
            warning.open();
            return;
        }
        // The level rises only after the points are deducted. The inventory and the player record
        // are then both saved, so the new level and the new balance are stored together.
        screen.player.setGamePoints(screen.player.getGamePoints() - prize.getPrice());
        prize.setLevel(prize.getLevel() + 1);
        SaveStorage.saveRecord(screen.inventory);
        screen.game.midlet.saveGameRecord(screen.player);
        // Listeners are notified after saving, so anything they update shows the new balance.
        screen.player.notifyListeners();
        screen.game.showTitle(new StringBuffer().append("just bought ").append(prize.getName()).append(" Level ").append(prize.getLevel()).toString());
        MenuPanel confirm = Game.createAlert("SUCCESS", new StringBuffer().append("Transaction successfully processed, ").append(prize.getName()).append(" upgraded").toString(), screen, AlertType.INFO);
        confirm.open();
        // GarageTimerTask runs 5000 ms after the success alert opens.
        Fonts.schedule(new GarageTimerTask(screen), 5000L);
    }

    /**
     * Coin purchase path. The balance read through getHighscore must reach price / 100. For
     * example, a 7000 upgrade needs 70, and a shortfall sends the player to the top-up offer over
     * prompt.
     */
    static void requestChopCoinPurchase(GarageScreen screen, Upgrade prize, MenuPanel prompt) {
        if (screen.player.getHighscore() < prize.getPrice() / 100) {
            MenuPanel shop = prompt;
            screen.game.offerTopUp(shop, "You need more chopup coins to make a purchase...", true, false);
            return;
        }
        // No coins or level change happen here; the purchase is passed to the Game.
        screen.game.sendPurchase(prize);
    }
}
