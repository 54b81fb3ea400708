/*
 * Keeps a fixed pool of 24 passengers and a BUSSTOP sign sprite beside the road. trySpawn shows a
 * small group of hidden pool passengers when the bus is moving and enough ticks have passed.
 * update advances the visible passengers and walks the boarding queue from its head.
 * checkCollisions turns contact with the bus or slicer into a kill or a boarding. writeTo and
 * readFrom save and restore the pool, the queue and the spawn timing. tickCount and lastSpawnTick
 * are static, so every instance shares them.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;

public final class PickupSpawner extends PartContainer {
	/**
	 * The cast succeeds because the constructor fills parts with a PlayerCharacter array.
	 */
	public final PlayerCharacter[] getItems() {
		return (PlayerCharacter[])this.parts;
	}

	/**
	 * The list of tile ids handed to findFreeSpot.
	 */
	private static final int[] allowedIds = { 32 };

	/**
	 * Static and replaced by each constructor call.
	 */
	private static GameAssets assets;

	private Game controller;

	private Vector queue = new Vector();

	private ScrollingSprite stopSign;

	/**
	 * The value of tickCount at the last spawn attempt that passed its checks.
	 */
	private static long lastSpawnTick;

	/**
	 * flashOn and flashCounter make up the blink cycle that paintFlash advances.
	 */
	private boolean flashOn;

	private static int tickCount;

	private int flashCounter;

	public PickupSpawner(final int n) {
		super(24);
		this.flashCounter = 0;
		this.flashOn = false;
		this.parts = new PlayerCharacter[24];
		assets = GameAssets.getInstance();
		this.controller = Game.getInstance();
		for (int i = 0; i < this.parts.length; ++i) {
			// Each frame is a quarter of the sheet's width and one twenty-fourth of its height.
			// The last argument is one of 0, 16, 32, 48, 64 or 80.
			this.parts[i] = new PlayerCharacter(assets.passengersImage, assets.passengersImage.getWidth() / 4, assets.passengersImage.getHeight() / 24, Fonts.randomInt(0, 80, 16));
			this.parts[i].setVisible(false);
		}
		String s = " BUSSTOP ";
		final Font font = Fonts.systemFont;
		final Image image = Image.createImage(font.stringWidth(s), font.getHeight());
		final Graphics graphics = image.getGraphics();
		graphics.setFont(Fonts.systemFont);
		graphics.setColor(16777215);
		// The image is filled white at the width of " BUSSTOP " with both spaces. The drawn text
		// drops the trailing space, so a white margin remains on the right.
		graphics.fillRect(0, 0, graphics.getFont().stringWidth(s), graphics.getFont().getHeight());
		graphics.setColor(2099058);
		s = s.substring(0, s.length() - 1);
		graphics.drawString(s, 0, 0, Graphics.TOP | Graphics.LEFT);
		this.stopSign = new ScrollingSprite(this, image, image.getWidth(), image.getHeight(), 0);
	}

	public final void addTo(final LayerManager layerManager) {
		super.addTo(layerManager);
		// The sign is appended after the parts that super.addTo adds, so LayerManager places it
		// beneath them.
		layerManager.append(this.stopSign.getSprite());
	}

	public final void update(final float n) {
		// Counted once per update call. trySpawn measures its spacing in these ticks.
		++PickupSpawner.tickCount;

		// Update all active characters
		for (int i = 0; i < this.parts.length; i++) {
			if (this.parts[i].isVisible()) {
				((PlayerCharacter) this.parts[i]).update(n);
			}
		}

		// Handle the head of the queue and the bus stop
		if (!this.queue.isEmpty()) {
			// Only the head of the queue is handled, at most one step per update. A visible,
			// living head that is not yet chasing starts its chase. A head that is hidden or
			// fleeing is removed, so the next passenger comes up on a later update.
			final PlayerCharacter element = (PlayerCharacter) this.queue.elementAt(0);
			if (element.isVisible() && !element.isChasing() && !element.isDead()) {
				element.startChase();
			} else if (!element.isVisible() || element.isFleeing()) {
				this.queue.removeElement(element);
			}
		}
		if (this.stopSign.isVisible()) {
			this.stopSign.update(n);
		}
	}

	public final void trySpawn(final DoubleTileLayer layer) {
		// Define the search area for the spawn point
		final int areaY = 4 * this.controller.getTileHeight();
		final Hitbox area = new Hitbox(
				11 * this.controller.getTileWidth(),
				-areaY,
				3 * this.controller.getTileWidth(),
				1
				);

		final IntPoint spawnCoord = this.controller.findFreeSpot(layer, area, PickupSpawner.allowedIds);

		// Check for a valid spot, sufficient vehicle speed, and spawn delay
		if (spawnCoord != null &&
				this.controller.getMotorbike().velocity.approximateLength() > 0.9375f &&
				PickupSpawner.lastSpawnTick < PickupSpawner.tickCount - 20) {

			// From 0 to 6 inclusive, so a spawn may create nobody and still reset the delay.
			final int maxGroupSize = Fonts.randomInt(0, 6, 1);
			int createdCount = 0;
			int attemptCounter = 0;

			final IntPoint spawnPixel = layer.toPixel(spawnCoord);
			// Move the stop sign to column 14 on the spawn row
			if (spawnPixel.getX() != 14) {
				final IntPoint signPoint = spawnPixel.copy();
				signPoint.setX(14 * layer.getCellWidth());
				this.stopSign.setPosition(signPoint);
				this.stopSign.setVisible(true);
			}

			// Loop to attempt creating the group of characters
			while (createdCount < maxGroupSize && attemptCounter < 10) {
				// Columns 11 to 13, and rows up to three above or below the spawn row.
				final int column = Fonts.randomInt(11, 13, 1);
				final int offsetY = Fonts.randomInt(-3, 3, 1);
				final int row = spawnCoord.getY() + offsetY;
				final Vector list = this.controller.findItems(new Hitbox(
						spawnPixel.getX() + column * layer.getCellWidth(),
						spawnPixel.getY() + offsetY * layer.getCellHeight(),
						this.parts[0].getWidth(),
						this.parts[0].getHeight()
						));
				final IntPoint cell = new IntPoint(column, row);

				// Check if the spot is clear of ground and obstacles
				if (layer.getCellAt(cell) == 0 && list.isEmpty()) {
					// Picking an occupied pool slot counts as an attempt, so a full pool ends the loop.
					final int index = Fonts.randomInt(0, this.parts.length - 1, 1);
					if (this.parts[index].isVisible()) {
						++attemptCounter;
						continue;
					}

					final IntPoint pixelPoint = layer.toPixel(cell);

					// Reset and place the new passenger
					this.parts[index].reset();
					this.parts[index].setPosition(pixelPoint);
					this.parts[index].setVisible(true);

					((PlayerCharacter) this.parts[index]).moveTo(column, row);

					++createdCount;
				}
				// Each pass adds exactly one attempt, whether it placed someone, found the cell
				// blocked or picked an occupied slot. The loop therefore ends after 10 passes at
				// most.
				++attemptCounter;
			}
			// Updated even when nobody was placed, so the 20-tick delay starts again.
			PickupSpawner.lastSpawnTick = PickupSpawner.tickCount;
		}
	}

	public final void collectIn(final Hitbox hitbox, final Vector vector, final boolean ignoreStopSign) {
		super.collectIn(hitbox, vector);
		// The sign is added only when it is visible, overlaps the area and the caller does not ask
		// to ignore it.
		if (!ignoreStopSign && this.stopSign.isVisible() && hitbox.intersects(this.stopSign.getHitBox())) {
			vector.addElement(this.stopSign);
		}
	}

	public final void setQueue(final Vector queue) {
		// A new queue is accepted only while the current one is empty; otherwise the call changes
		// nothing. The given Vector becomes the queue itself and is sorted in place, nearest
		// passenger first. A size of 1 returns without sorting, and an empty Vector passes through
		// quickSort with n 0 and n2 -1, which breaks at once.
		if (this.queue.isEmpty()) {
			this.queue = queue;
			final int size;
			if ((size = this.queue.size()) == 1) {
				return;
			}
			final PlayerCharacter[] array = new PlayerCharacter[size];
			this.queue.copyInto(array);
			quickSort(array, 0, size - 1);
			this.queue.removeAllElements();
			for (int i = 0; i < size; ++i) {
				this.queue.insertElementAt(array[i], i);
			}
		}
	}

	/**
	 * Sorts in ascending order of getDistanceToPlayer, using the middle element as the pivot. It
	 * recurses on the left part and loops on the right part, which keeps the recursion to one
	 * side.
	 */
	private static void quickSort(final PlayerCharacter[] array, int n, int n2) {
		while (true) {
			int left = n;
			int right = n2;
			if (n >= n2) {
				break;
			}
			final PlayerCharacter playerCharacter = array[n + (n2 - n) / 2];
			while (left <= right) {
				while (left <= right && array[left].getDistanceToPlayer() < playerCharacter.getDistanceToPlayer()) {
					++left;
				}
				while (left <= right && array[right].getDistanceToPlayer() > playerCharacter.getDistanceToPlayer()) {
					--right;
				}
				if (left <= right) {
					final PlayerCharacter playerCharacter2 = array[left];
					array[left] = array[right];
					array[right] = playerCharacter2;
					++left;
					--right;
				}
			}
			quickSort(array, n, right);
			n = left;
		}
	}

	public final void paintFlash(final Graphics graphics) {
		// The counter runs up to 5 across five calls, and the sixth call flips flashOn and resets
		// the counter, so the outline blinks every six calls.
		if (this.flashCounter < 5) {
			++this.flashCounter;
		} else {
			this.flashOn = !this.flashOn;
			this.flashCounter = 0;
		}
		if (this.flashOn) {
			final ScrollingSprite stopSign = this.stopSign;
			if (stopSign.isVisible()) {
				graphics.setColor(16711680);
				// A red outline with rounded corners around the sign's bounds.
				graphics.drawRoundRect(stopSign.getX(), stopSign.getY(), stopSign.getWidth(), stopSign.getHeight(), 2, 2);
			}
		}
	}

	public final void reset() {
		super.reset();
		this.stopSign.reset();
	}

	/**
	 * Record order is parts, queue size, each queued passenger, tickCount, then lastSpawnTick;
	 * readFrom must read in the same order.
	 */
	public final void writeTo(final DataOutputStream dataOutputStream) throws IOException {
		super.writeTo(dataOutputStream);
		final int size = this.queue.size();
		dataOutputStream.writeInt(size);
		for (int i = 0; i < size; ++i) {
			((PlayerCharacter)this.queue.elementAt(i)).save(dataOutputStream);
		}
		// tickCount is an int and lastSpawnTick a long, matching the readInt and readLong calls in
		// readFrom.
		dataOutputStream.writeInt(PickupSpawner.tickCount);
		dataOutputStream.writeLong(PickupSpawner.lastSpawnTick);
	}

	public final void readFrom(final DataInputStream dataInputStream) {
		try {
			super.readFrom(dataInputStream);
			// Each queued passenger is read into a scratch object, and the pool's passenger
			// restored at the same place goes into the queue.
			final int count = dataInputStream.readInt();
			// New entries are appended to the queue, which is not cleared first. A saved passenger
			// with no visible, not yet queued pool passenger at the same position is read and then
			// dropped.
			for (int i = 0; i < count; ++i) {
				final PlayerCharacter playerCharacter = new PlayerCharacter(assets.passengersImage, assets.passengersImage.getWidth() / 4, assets.passengersImage.getHeight() / 24, 0);
				playerCharacter.load(dataInputStream);
				for (int j = 0; j < this.parts.length; ++j) {
					if (this.parts[j].isVisible() && this.parts[j].getPosition().equals(playerCharacter.getPosition()) && !this.queue.contains(this.parts[j])) {
						this.queue.addElement(this.parts[j]);
						break;
					}
				}
			}
			PickupSpawner.tickCount = dataInputStream.readInt();
			PickupSpawner.lastSpawnTick = dataInputStream.readLong();
		} catch (Throwable t) {
			// Any failure, IOException included, propagates unchanged even though readFrom
			// declares no exceptions.
			throw rethrow(t);
		}
	}

	final void clearQueue() {
		// Living queued passengers move to state 3, the id that IdleState reports. Dead ones are
		// left as they are, and the queue then empties.
		for (int size = this.queue.size(), i = 0; i < size; ++i) {
			final PlayerCharacter playerCharacter = (PlayerCharacter) this.queue.elementAt(i);
			if (!playerCharacter.isDead()) {
				playerCharacter.setState(3);
			}
		}
		this.queue.removeAllElements();
	}

	public final void checkCollisions(final Bus bus, final Slicer slicer) {
		int i = 0;
		final int length = this.parts.length;
		while (i < length) {
			if (this.parts[i].isVisible()) {
				final PlayerCharacter playerCharacter = (PlayerCharacter) this.parts[i];
				if (!playerCharacter.isDead()) {
					if (this.parts[i].collidesWith(bus, true)) {
						// A bus faster than 2.0 that hits a passenger who is not chasing kills
						// them and shows the retry prompt. A slower contact, or a chasing
						// passenger, boards: the passenger count goes up and the slot is reset.
						if (bus.velocity.approximateLength() > 2.0f && !playerCharacter.isChasing()) {
							playerCharacter.onPassKill();
							Game.vibrate(200);
							this.controller.showRetry("Yeh pa!!! U don kill person!!!", 2);
						} else if (playerCharacter.isDead()) {
							Game.vibrate(200);
						} else {
							this.controller.addPassenger();
							playerCharacter.reset();
						}
					}
					// A visible slicer moving faster than 2.0 also kills any living passenger it
					// touches, separately from the bus check above.
					if (slicer.isVisible() && this.parts[i].collidesWith(slicer, true) && slicer.velocity.approximateLength() > 2.0f) {
						((PlayerCharacter)this.parts[i]).onPassKill();
					}
				}
			}
			i++;
		}
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		// The cast to T is unchecked and erased at runtime, so the original throwable is thrown as
		// it is. The RuntimeException return type lets the caller write throw rethrow(t).
		throw (T) thrown;
	}
}
