package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One level: its point on the stage map, the distance to drive, the time allowed, the fuel-station
 * cell, the fare and the cash to earn; and the run's progress, time, passengers and earnings.
 */
public final class Stage {

	/** Frames per second of the game loop; the time limit is in seconds. */
	private static final int TICKS_PER_SECOND = 12;

	/** The distance unit, in pixels. */
	private static final int LENGTH_UNIT = 100;

	private final String name;
	private final IntPoint position;
	private boolean unlocked;
	private boolean current;
	private boolean completed;
	private final int length;
	private final int timeLimit;
	private final IntPoint fuelCell;
	private final String soundUrl;
	private final int fare;
	private final int limit;

	private int progress;
	private int ticks;
	private int passengerCount;
	private int earnings;

	public Stage(String name, IntPoint position, boolean unlocked, boolean current, int length, int timeLimit,
			IntPoint fuelCell, String soundUrl, int fare, int limit) {
		this.name = name;
		this.position = position;
		this.unlocked = unlocked;
		this.current = current;
		this.length = length;
		this.timeLimit = timeLimit;
		this.fuelCell = fuelCell;
		this.soundUrl = soundUrl;
		this.fare = fare;
		this.limit = limit;
	}

	public final String getName() {
		return name;
	}

	public final String getTitle() {
		return name.toUpperCase();
	}

	public final IntPoint getPosition() {
		return position;
	}

	/** The fuel station's cell: column and row in the stage's map. */
	public final IntPoint getFuelCell() {
		return fuelCell;
	}

	public final String getSoundUrl() {
		return soundUrl;
	}

	public final boolean isCurrent() {
		return current;
	}

	public final void setCurrent(boolean current) {
		this.current = current;
	}

	public final boolean isUnlocked() {
		return unlocked;
	}

	public final void setUnlocked(boolean unlocked) {
		this.unlocked = unlocked;
	}

	public final boolean isCompleted() {
		return completed;
	}

	public final void setCompleted(boolean completed) {
		this.completed = completed;
	}

	/** Adds a scroll step; steps are negative going forward. */
	public final void addProgress(int step) {
		// Negative steps add up: a step of -5 raises progress by 5.
		progress -= step;
	}

	public final int getProgress() {
		return progress;
	}

	public final int getTarget() {
		// A stage of length 30 needs progress 3000.
		return length * LENGTH_UNIT;
	}

	/** Counts one frame of play. */
	public final void onScroll() {
		++ticks;
	}

	/** True while time is left. */
	public final boolean isOpen() {
		// Time runs out at timeLimit * 12 ticks, so a 90 s limit closes at tick 1080. A zero limit
		// is never open.
		return ticks < timeLimit * TICKS_PER_SECOND;
	}

	private int getSecondsLeft() {
		// Seconds used are rounded down, so at tick 13 one second is used. The result never goes
		// below 0.
		int left = timeLimit - ticks / TICKS_PER_SECOND;
		return left > 0 ? left : 0;
	}

	public final String getTimeText() {
		int left = getSecondsLeft();
		int min = left / 60, sec = left % 60;
		// Each part has at least two digits, so 125 s left gives "02:05".
		return (min < 10 ? "0" : "") + min + ":" + (sec < 10 ? "0" : "") + sec;
	}

	public final int getPassengerCount() {
		return passengerCount;
	}

	public final void setPassengerCount(int passengerCount) {
		this.passengerCount = passengerCount;
	}

	public final int getEarnings() {
		return earnings;
	}

	public final void setEarnings(int earnings) {
		this.earnings = earnings;
	}

	public final int getFarePerPassenger() {
		return fare;
	}

	/** The cash to earn. */
	public final int getLimit() {
		return limit;
	}

	public final int getScore() {
		return earnings;
	}

	/** The passengers carried: added to the passenger tally. */
	public final int getBonus() {
		return passengerCount;
	}

	/** Clears the run for a new try of this stage. */
	public final void restart() {
		progress = 0;
		ticks = 0;
		passengerCount = 0;
		earnings = 0;
	}

	/** Back to the state of a new game: locked, not current, not completed. */
	public final void reset() {
		// Clears the run first, then the map flags.
		restart();
		unlocked = false;
		current = false;
		completed = false;
	}

	public final void writeTo(DataOutputStream os) throws IOException {
		// The order must match readFrom: three booleans, then four ints, 19 bytes in all. Name,
		// position and limits come from the constructor and are not saved.
		os.writeBoolean(unlocked);
		os.writeBoolean(current);
		os.writeBoolean(completed);
		os.writeInt(progress);
		os.writeInt(ticks);
		os.writeInt(passengerCount);
		os.writeInt(earnings);
	}

	public final void readFrom(DataInputStream is) throws IOException {
		unlocked = is.readBoolean();
		current = is.readBoolean();
		completed = is.readBoolean();
		progress = is.readInt();
		ticks = is.readInt();
		passengerCount = is.readInt();
		earnings = is.readInt();
	}
}
