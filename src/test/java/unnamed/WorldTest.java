/*
 * Plays stages of the running game and checks steering, speed, braking and reversing by keys and
 * by the touch pad. It also covers the tick rate, passengers boarding and dying, crashes, the
 * police, and traffic moving both ways, and unit-checks path neighbours, hit boxes and vehicle
 * collisions. play sets up each stage with the loop held and traffic kept off, then waits for
 * ticks to advance before a test acts. Tests that place sprites by hand do so between setResult(2)
 * and setResult(1). All tests share one game instance and assume no fixed order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.BeforeClass;
import org.junit.Test;


import com.braronix.danfo.Harness;

/** Driving a stage: lanes and speed, passengers, crashes, the police; and the rules under them. */
public class WorldTest {

	private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

	/**
	 * The single Game instance, captured once the bus and map panel exist; every test works on it.
	 */
	private static Game game;

	@BeforeClass
	public static void start() {
		Harness.startServer();
		Harness.startMidlet();
		Harness.waitFor("the game to load", 30000, new Harness.Cond() {
			public boolean ok() {
				// Both must be non-null, since the tests use the bus and the map panel's children
				// and overlays.
				return Game.getInstance().getMotorbike() != null && Game.getInstance().mapPanel != null;
			}
		});
		game = Game.getInstance();
	}

	/**
	 * Starts the stage with the given index on a stopped bus and a quiet road; the game loop is
	 * held while setting up.
	 */
	private static Stage play(int index) {
		// The game is switched to screen 2 for set-up and back to screen 1 at the end; the javadoc
		// says the loop is held in between.
		game.showScreen(2);
		Fonts.trafficChance = -30; // the stage's level and the difficulty add to the chance
		// Stage 0 plays without unlocking; later stages buy once, after which isUnlocked stays
		// true and the purchase is skipped.
		if (index > 0 && !game.midlet.getGameRecord().isUnlocked()) {
			// Later stages need the game unlocked: coins bought by SMS, which the test lets send.
			org.microemu.cldc.sms.Connection.setSending(true);
			game.sendSmsPurchase(com.braronix.danfo.GameScreen.getPurchaseOptions("mtn")[0], null);
			org.microemu.cldc.sms.Connection.setSending(false);
			assertTrue(game.midlet.getGameRecord().isUnlocked());
		}
		Stage stage = game.getStages()[index];
		stage.setUnlocked(true);
		// The stage is unlocked and added first so that restartLevel can find it by name.
		game.addStage(stage);
		game.restartLevel(stage.getName());
		// The tick count is taken before the screen is shown, so the wait proves the loop has run
		// at least one tick on the new stage.
		final long ticks = game.getTicks();
		game.showScreen(1);
		Harness.waitFor("the play screen", 5000, new Harness.Cond() {
			public boolean ok() {
				return Harness.current() != null && game.getTicks() > ticks;
			}
		});
		Harness.settle();
		return stage;
	}

	private static void waitFor(String what, Harness.Cond c) {
		Harness.waitFor(what, 20000, c);
	}

	/** Holds a key until c holds. */
	private static void hold(int key, String what, Harness.Cond c) {
		// The key is released in finally, so a timed-out wait does not leave it held for later
		// tests.
		Harness.press(key);
		try {
			waitFor(what, c);
		} finally {
			Harness.release(key);
		}
	}

	@Test
	public void keysMoveTheBusBetweenLanesAndAlongTheRoad() {
		final Stage stage = play(0);
		final Bus bus = game.getMotorbike();
		// The bus starts in LANE_2; steering left ends in LANE_3, so LANE_3 has the smaller x.
		assertEquals(PlayerChopper.LANE_2, bus.getX());
		// The key is released as soon as steering begins, so the next wait shows the bus finishes
		// the lane change on its own.
		hold(LEFT, "the bus to steer left", new Harness.Cond() {
			public boolean ok() {
				return bus.getX() < PlayerChopper.LANE_2;
			}
		});
		waitFor("the next lane to the left", new Harness.Cond() {
			public boolean ok() {
				return bus.getX() == PlayerChopper.LANE_3;
			}
		});
		hold(RIGHT, "the bus to steer right", new Harness.Cond() {
			public boolean ok() {
				return bus.getX() > PlayerChopper.LANE_3;
			}
		});
		waitFor("the lane it came from", new Harness.Cond() {
			public boolean ok() {
				return bus.getX() == PlayerChopper.LANE_2;
			}
		});
		hold(UP, "speed and distance", new Harness.Cond() {
			public boolean ok() {
				// Negative y velocity is forward; the condition needs at least 3 per tick forward
				// and more than 100 of stage progress.
				return bus.getVelocity().getY() <= -3 && stage.getProgress() > 100;
			}
		});
		final float fuel = bus.getFuel();
		assertTrue("driving burns fuel", fuel < 100f);
		hold(FIRE, "the brake to stop the bus", new Harness.Cond() {
			public boolean ok() {
				return bus.getVelocity().approximateLength() == 0;
			}
		});
		// Reversing starts from a standstill, so any positive y velocity shows DOWN drives
		// backwards.
		hold(DOWN, "reversing", new Harness.Cond() {
			public boolean ok() {
				return bus.getVelocity().getY() > 0;
			}
		});
		hold(FIRE, "stopping again", new Harness.Cond() {
			public boolean ok() {
				return bus.getVelocity().approximateLength() == 0;
			}
		});
	}

	@Test
	public void theTouchPadSpeedsUpBrakesAndReverses() {
		play(0);
		final Bus bus = game.getMotorbike();
		// the pad's up, centre and down cells are the play screen's first three children
		touch(0, "speed", new Harness.Cond() {
			public boolean ok() {
				return bus.getVelocity().getY() <= -3;
			}
		});
		touch(1, "the brake to stop the bus", new Harness.Cond() {
			public boolean ok() {
				return bus.getVelocity().approximateLength() == 0;
			}
		});
		touch(2, "reversing", new Harness.Cond() {
			public boolean ok() {
				return bus.getVelocity().getY() > 0;
			}
		});
	}

	/** Holds a touch on the middle of the play screen's child until c holds. */
	private static void touch(int child, String what, Harness.Cond c) {
		Widget w = (Widget) game.mapPanel.children.elementAt(child);
		FlowTest.touch(w, true);
		try {
			waitFor(what, c);
		} finally {
			// The touch is released in finally for the same reason as the keys in hold.
			FlowTest.touch(w, false);
		}
	}

	@Test
	public void theStageClockKeepsTwelveTicksToTheSecond() throws Exception {
		play(0);
		long ticks = game.getTicks(), start = System.currentTimeMillis();
		Thread.sleep(3000);
		long elapsed = System.currentTimeMillis() - start;
		// a busy machine only slows the clock
		assertTrue("ticks in " + elapsed + " ms", game.getTicks() - ticks <= elapsed * 12 / 1000 + 3);
	}

	@Test
	public void aPassengerWalksToTheStoppedBusAndPaysTheFare() {
		final Stage stage = play(0);
		final Bus bus = game.getMotorbike();
		// The loop stays paused while the passenger and the bodies are placed, and setResult(1)
		// resumes it.
		game.setResult(2);
		PlayerCharacter p = game.getPickups().getItems()[0];
		p.reset();
		// on the pavement, four cells right of the bus
		p.setPosition(13 * game.getTileWidth() + 4, bus.getY());
		p.setVisible(true);
		// two dead bodies nearer the bus, two rows above and below his way, do not hold him back
		for (int i = 1; i <= 2; i++) {
			PlayerCharacter body = game.getPickups().getItems()[i];
			body.reset();
			// For i = 1 the body is two rows below the bus's y, and for i = 2 two rows above; both
			// sit at 10 tiles plus 8, between him and the bus.
			body.setPosition(10 * game.getTileWidth() + 8, bus.getY() + (3 - 2 * i) * 2 * game.getTileHeight());
			body.setVisible(true);
			body.onPassKill();
		}
		game.setResult(1);
		waitFor("the fare", new Harness.Cond() {
			public boolean ok() {
				return stage.getPassengerCount() == 1;
			}
		});
		// The stage starts with no earnings, so one boarding leaves exactly one fare.
		assertEquals(stage.getFarePerPassenger(), stage.getEarnings());
		assertFalse(p.isVisible());
	}

	@Test
	public void hittingAPassengerFastKillsHim() {
		play(0);
		final Bus bus = game.getMotorbike();
		game.setResult(2);
		final PlayerCharacter p = game.getPickups().getItems()[1];
		p.reset();
		// Placed at the bus's x and half its own height above the bus's y, so the moving bus
		// reaches him at once.
		p.setPosition(bus.getX(), bus.getY() - p.getHeight() / 2);
		p.setVisible(true);
		bus.getVelocity().set(0, -4);
		game.setResult(1);
		waitFor("the passenger's death", new Harness.Cond() {
			public boolean ok() {
				return p.isDead();
			}
		});
		// A dead passenger ends the stage with the TRY AGAIN dialog.
		FlowTest.waitForDialog("TRY AGAIN");
	}

	@Test
	public void aCrashBouncesAndCostsHealth() {
		play(0);
		final Bus bus = game.getMotorbike();
		game.setResult(2);
		// an oncoming car in the bus's lane just ahead
		PlayerChopper car = (PlayerChopper) game.getTraffic().parts[1];
		// The car sits its own height plus 20 pixels ahead in the same lane, so the two meet
		// within a few ticks.
		car.setPosition(bus.getX(), bus.getY() - car.getHeight() - 20);
		car.setVisible(true);
		car.setSpeed(5);
		game.setResult(1);
		waitFor("the crash", new Harness.Cond() {
			public boolean ok() {
				// Any drop below 100 health counts as the crash.
				return bus.getHealth() < 100;
			}
		});
	}

	@Test
	public void thePoliceNabsAStoppedBusOnTheThirdStage() throws Exception {
		final Stage stage = play(2);
		final Slicer police = game.getTraffic().getSlicer();
		game.setResult(2);
		// Earnings are set to 100 so that their drop to 0 after the restart is visible.
		stage.setEarnings(100);
		// no traffic here either (the stage index adds to the chance); the police at every chance
		Fonts.trafficChance = -30;
		Fonts.lastmaChance = 20;
		// Traffic is reset so the new chances apply to a clear road.
		game.getTraffic().reset();
		game.setResult(1);
		try {
			waitFor("the police car", new Harness.Cond() {
				public boolean ok() {
					return police.isVisible();
				}
			});
			// it comes up the lane beside the bus (up the bus's own lane it rams the bus)
			game.setResult(2);
			police.setPosition(PlayerChopper.LANE_1, police.getY());
			game.setResult(1);
			FlowTest.waitForDialog("NABBED");
			// Ok starts the stage again, the money made dropped
			FlowTest.tapButton(FlowTest.dialog().items, "Ok");
			waitFor("the stage started again", new Harness.Cond() {
				public boolean ok() {
					// The stage counts as restarted once no overlay remains and the earnings are
					// back to 0.
					return game.mapPanel.overlays.isEmpty() && stage.getEarnings() == 0;
				}
			});
		} finally {
			// Restored to 2 in finally, so later tests sharing the game run with that chance even
			// if a wait fails.
			Fonts.lastmaChance = 2;
		}
	}

	@Test
	public void trafficComesBothWays() {
		play(0);
		// This overrides the -30 set by play, so cars appear on this stage.
		Fonts.trafficChance = 30;
		waitFor("cars driving both ways", new Harness.Cond() {
			public boolean ok() {
				boolean up = false, down = false;
				Sprite2[] cars = game.getTraffic().parts;
				for (int i = 0; i < cars.length; i++) {
					if (cars[i].isVisible()) {
						// Among visible cars, a negative y velocity marks one going up and a
						// positive one a car going down; both kinds are needed.
						up |= cars[i].getVelocity().getY() < 0;
						down |= cars[i].getVelocity().getY() > 0;
					}
				}
				return up && down;
			}
		});
	}

	@Test
	public void thePathFinderReachesColumnZeroAndWrapsOnlyAboveTheFirstRow() {
		javax.microedition.lcdui.Image tiles = GameAssets.getInstance().tilesImage;
		// A 3 by 3 layer whose tile size splits the tiles image into 10 columns and 12 rows.
		DoubleTileLayer layer = new DoubleTileLayer(3, 3, tiles, tiles.getWidth() / 10, tiles.getHeight() / 12);
		RenderList n = new PathNode(new IntPoint(1, 1)).getNeighbors(layer);
		assertTrue("left into column 0", contains(n, 0, 1, 1));
		assertTrue("up into row 0", contains(n, 1, 0, 3));
		// Direction 3 into (1,2) from (1,1) would be a wrap; only row 0 may wrap to the last row,
		// as the next check shows.
		assertFalse("row 1 does not wrap", contains(n, 1, 2, 3));
		assertTrue("row 0 wraps to the last row", contains(new PathNode(new IntPoint(1, 0)).getNeighbors(layer), 1, 2, 3));
		// Once cell (0,1) holds tile 11, it is no longer offered as a neighbour.
		layer.setCell((byte) 0, (byte) 1, (byte) 11);
		assertFalse("solid cells are not walked on", contains(new PathNode(new IntPoint(1, 1)).getNeighbors(layer), 0, 1, 1));
	}

	private static boolean contains(RenderList list, int x, int y, int direction) {
		for (int i = 0; i < list.size(); i++) {
			// A neighbour matches only if both its position and its direction match.
			if (list.get(i).getPosition().equals(new IntPoint(x, y)) && list.get(i).getDirection() == direction) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void hitBoxesMeetOnlyWhenTheyOverlap() {
		Hitbox a = new Hitbox(0, 0, 10, 10);
		// a spans 0 to 10, so a box at (9,9) overlaps it by one pixel, while one starting at x 10
		// only shares an edge.
		assertTrue(a.intersects(new Hitbox(9, 9, 5, 5)));
		assertFalse("touching edges do not overlap", a.intersects(new Hitbox(10, 0, 5, 5)));
		// A horizontal line at y 5 crosses the box, while the line at y 20 passes below it.
		assertTrue(a.overlaps(new LineSegment(new Vector2(-5, 5), new Vector2(15, 5))));
		assertFalse(a.overlaps(new LineSegment(new Vector2(-5, 20), new Vector2(15, 20))));
	}

	@Test
	public void onlyAMovingVehicleCollides() {
		game.showScreen(2);
		PlayerChopper a = (PlayerChopper) game.getTraffic().parts[2];
		PlayerChopper b = (PlayerChopper) game.getTraffic().parts[4];
		a.setPosition(50, 50);
		b.setPosition(50, 60);
		a.setVisible(true);
		b.setVisible(true);
		a.getVelocity().set(0, -0.5f);
		b.getVelocity().reset();
		// cooldown is read as the hit vehicle's health, as the messages below say.
		int before = b.cooldown;
		a.collide(b);
		assertEquals("two slow vehicles pass through", before, b.cooldown);
		// At 4 per tick a's hit must both lower b's cooldown and push b the same way, to positive
		// y.
		a.getVelocity().set(0, 4);
		a.collide(b);
		assertTrue("the hit one loses health", b.cooldown < before);
		assertTrue("and is pushed away", b.getVelocity().getY() > 0);
		// Both are reset so the two cars placed here do not stay visible in later tests.
		a.reset();
		b.reset();
	}
}
