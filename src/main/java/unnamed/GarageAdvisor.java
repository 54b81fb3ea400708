package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Garage advisor holds 7 upgrade instances indicating what level of Upgrade are available to player - gives nudges during gameplay based on the
 * current level
 */
public final class GarageAdvisor implements Persistable {

	private Upgrade[] parts;

	private Game gameState;

	public GarageAdvisor() {
		gameState = Game.getInstance();
		// The index order is fixed; getTip and getUpgrade address parts by these positions, and the
		// save data is read back in this order.
		parts = new Upgrade[7];
		parts[0] = new EngineUpgrade();
		parts[1] = new MilitarySticker();
		parts[2] = new ConductorUpgrades();
		parts[3] = new CapacityUpgrade();
		parts[4] = new BrakesUpgrade();
		parts[5] = new TireUpgrades();
		parts[6] = new ChassisPart();
	}

	public void applyTo(final Bus dc) {
		for (int i = 0; i < parts.length; i++) {
			// part 1 is only updated after the first level
			if (i != 1 || gameState.getLevel() > 1) {
				parts[i].applyTo(dc);
			}
		}
	}

	public int getSaveVersion() {
		// Also used by SaveStorage as the key that selects this object's record.
		return 5;
	}

	public void writeTo(final DataOutputStream target) throws IOException {
		// Parts are written in array order with no count, so readFrom must read the same seven
		// parts in the same order.
		for (int i = 0, l = parts.length; i < l; i++) {
			parts[i].writeTo(target);
		}
	}

	public void readFrom(final DataInputStream source) throws IOException {
		for (int i = 0, l = parts.length; i < l; i++) {
			parts[i].readFrom(source);
		}
	}

	/**
	 * Any baseIndex outside 1 to 5, or a part with no hint to give, yields the generic error text.
	 */
	public String getTip(final int gameplayLevel, final int baseIndex) {
		String hint = null;
		final String error = "E be like say you go fit pass this stage if you upgrade your bus???";
		// a part gives a hint only while its max stage is not -1 and not yet passed
		switch (baseIndex) {
		case 1:
			if (parts[2].getMaxStage() != -1 && gameplayLevel <= parts[2].getMaxStage()) {
				hint = "Abeg!!! try get beta conductor make this guy no spoil your market, you currently have "
					+ parts[2].getName().toLowerCase() + " level " + parts[2].getLevel();
			}
			break;
		case 2:
			if (parts[4].getMaxStage() != -1 && gameplayLevel <= parts[4].getMaxStage()) {
				hint = "Sorry oh!!! make una check brake next time, you fit get " + parts[4].getName().toLowerCase() + " level "
					+ parts[4].getIndex() + " for garage";
			}
			break;
		case 3:
			// Picks between the capacity hint and the tire hint; only a result of 3 gives the
			// capacity one.
			final int special = Fonts.choose(3, 5, 2);
			if (special == 3) {
				if (parts[3].getMaxStage() != -1 && gameplayLevel <= parts[3].getMaxStage()) {
					hint = "Shee you no know say, you fit buy bigger " + parts[3].getName().toLowerCase() + " for garage?";
				}
			} else if (parts[5].getMaxStage() != -1 && gameplayLevel <= parts[5].getMaxStage()) {
				hint = "My oga don talk say better tire go reduce fuel whey your moto go chop, you wan upgrade?";
			}
			break;
		case 4:
			if (parts[6].getMaxStage() != -1 && gameplayLevel <= parts[6].getMaxStage()) {
				hint = "Moto dey whey strong pass this yeye one, get " + parts[6].getName().toLowerCase() + " level "
					+ parts[6].getIndex() + " for garage";
			}
			break;
		case 5:
			if (parts[0].getMaxStage() != -1 && gameplayLevel <= parts[0].getMaxStage()) {
				hint = "Make una dey move fast fast, get " + parts[0].getName().toLowerCase() + " level " + parts[0].getIndex()
					+ " for garage";
			}
			break;
		default:
			hint = error;
			break;
		}
		if (hint == null) {
			hint = error;
		}
		return hint;
	}

	public Upgrade getUpgrade(final int itemIndex) {
		return parts[itemIndex];
	}
}
