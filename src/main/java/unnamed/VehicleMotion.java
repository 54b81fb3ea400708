/*
 * Per-tick driving state for the bus. It reads key bits and the clock's flag bits, then changes
 * lanes, accelerates, reverses or brakes. Finally it switches on vertical speed between a slow,
 * animated state that can get stuck and handing off once moving.
 */
package unnamed;

import javax.microedition.lcdui.game.GameCanvas;

import com.braronix.danfo.GameScreen;

final class VehicleMotion extends ChopperState
{
	private final Bus car;
	
	VehicleMotion(Bus car)
	{
		super(car);
		this.car = car;
	}
	
	public final void update(int directions)
	{
		// Flag bits mirror the keys: 1 left, 2 right, 4 up, 8 fire, 0x10 down.
		int sticDir = car.clock.getFlags();
		Vector2 oldVelocity = Vector2.normalized(car.velocity);
		
		if((directions & GameCanvas.LEFT_PRESSED) != 0
				|| (sticDir & 1) != 0)
		{
			// A lane change starts only when the truncated vertical direction is zero or matches
			// tilt. Otherwise speed is cut by lift along the current heading each tick until it
			// does.
			if((int) oldVelocity.getY() != (int) car.tilt.getY()
					&& (int) oldVelocity.getY() != 0)
			{
				// slow down first
				car.offset.setScaled(car.lift,
						Vector2.normalized(car.velocity));
				car.velocity.subtract(car.offset);
			}
			else
			{
				// The flags are cleared whether or not changeLevel allows the launch.
				if(Bus.changeLevel(car, true))
				{
					car.launchLeft();
				}
				// anyway the state changes
				car.clock.clearFlags();
			}
		}
		else if((directions & GameCanvas.RIGHT_PRESSED) != 0
				|| (sticDir & 2) != 0)
		{
			if((int) oldVelocity.getY() != (int) car.tilt.getY()
					&& (int) oldVelocity.getY() != 0)
			{
				// slow down first
				car.offset.setScaled(car.lift,
						Vector2.normalized(car.velocity));
				car.velocity.subtract(car.offset);
			}
			else
			{
				if(Bus.changeLevel(car, false))
				{
					car.launchRight();
				}
				// anyway the state changes
				car.clock.clearFlags();
			}
		}
		else if((directions & GameCanvas.UP_PRESSED) != 0
				|| (sticDir & 4) != 0)
		{
			car.velocity.translateBack(0.0f, car.getPower());
			car.setFrameOffset(0);
			car.velocity.clampLength(car.getStepSize() * car.getMaxSpeed() / 100.0f); // maxSpeed: percent of the step size
			// A press leaves at least 0.9375 of upward speed, so the bus is never left at rest.
			if(Math.abs(car.velocity.getY()) < 0.9375f)
			{
				car.velocity.setY(-0.9375f);
			}
		}
		else if((directions & GameCanvas.DOWN_PRESSED) != 0
				|| (sticDir & 0x10) != 0)
		{
			car.velocity.translate(0.0f, car.getPower());
			car.setFrameOffset(0);
			// Reversing is capped at half the forward limit, so a step size of 10 and a max of 80
			// give 8 forward and 4 back.
			car.velocity.clampLength(car.getStepSize() * car.getMaxSpeed() / 100.0f / 2.0f);
			if(Math.abs(car.velocity.getY()) < 0.9375f)
			{
				car.velocity.setY(0.9375f);
			}
		}
		else if((directions & GameCanvas.FIRE_PRESSED) != 0
				|| (sticDir & 8) != 0)
		{
			// brake
			car.offset.setScaled(2.0f * car.lift,
					Vector2.normalized(car.velocity));
			car.velocity.subtract(car.offset);
			// The brake sound plays only while speed is still above 3.
			if(car.velocity.approximateLength() > 3.0f)
			{
				Bus.playBreakSound(car);
			}
			// Below 0.9375 the velocity is zeroed rather than left creeping.
			if(car.velocity.approximateLength() < 0.9375f)
			{
				car.velocity.reset();
			}
		}
		
		// Under 1.0 of vertical speed, a traffic hit while on frame 2 marks the bus stuck and
		// loads the speed-level frames.
		if(Math.abs(car.velocity.getY()) < 1.0f)
		{
			if(!car.stuck)
			{
				boolean collideTraffic = car.checkCollisions(Bus
						.getLives(car));
				int localFrame = car.getFrame();
				if(collideTraffic && localFrame == 2)
				{
					car.stuck = true;
					car.setFrames(Bus.getSpeedLevels());
				}
			}
			else
			{
				// While stuck, a sound plays at most once per random wait of 30 to 60 ticks.
				if(Bus.getLastTick(car) < car.clock.getTicks())
				{
					GameScreen
							.playSound(car.clock.getStageName());
					int waitTime = Fonts.randomRange(30, 60, 1);
					Bus.setLastTick(car, car.clock.getTicks()
							+ waitTime);
				}
			}
			
			// The animation advances only on ticks divisible by 30.
			if(car.clock.getTicks() % 30 == 0)
			{
				car.nextFrame();
			}
		}
		else if(Math.abs(car.velocity.getY()) >= 1.0f)
		{
			// Reaching 1.0 ends this state, clears stuck and empties the frame list.
			car.markFinished();
			car.stuck = false;
			car.setFrames(Bus.EMPTY_FRAMES);
		}
	}
	
	final int getStateId()
	{
		return 1;
	}
}
