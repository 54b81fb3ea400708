/*
 * Label that shows the profile's highscore. On each update it also repositions the owner's coin
 * sprite and coin text, using its own position and the wallet label.
 */
package unnamed;

final class LayoutLabel extends TextLabel2 {
 private final Game owner;
 LayoutLabel(Game g, String t, BitmapFont f, int z, IntPoint pos, int anchor) {
  super(t, f, 0, pos, 8);
  this.owner = g;
 }
 public final void onUpdate(PlayerProfile dataInfo) {
  setText(dataInfo.getHighscore() + "");
  // The coin sprite sits to the right of this label, offset by 5 scaled units plus the coins
  // counter width, and level with the bottom edge of the wallet label.
  owner.coinSprite.position = new IntPoint(this.position.getX() + GameAssets.toScreenX(5) + owner.coinsCounter.getWidth2(), owner.walletLabel.position.getY() + owner.walletLabel.getHeight2());
  // The coin text follows the sprite and is raised 2 scaled units.
  owner.coinsText.position = new IntPoint(owner.coinSprite.position.getX() + owner.coinSprite.getWidth2(), owner.walletLabel.position.getY() + owner.walletLabel.getHeight2() - GameAssets.roundScaledY(2));
 }
}
