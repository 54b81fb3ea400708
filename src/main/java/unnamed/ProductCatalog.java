/*
 * Catalog of purchase options, loaded from save record 6, or filled with five built-in options
 * when no such record exists. setShortCodeInfo replaces the options with parsed entries and saves
 * the catalog. writeTo and readFrom store a count followed by each option. getOptions filters by
 * network name and falls back to the "default" network when nothing matches.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class ProductCatalog implements Persistable {

	private PurchaseOption[] options;

	public ProductCatalog() {
		// The five slots match the five built-in options that loadAll fills in.
		this.options = new PurchaseOption[5];
	}

	public final void loadAll() {
		if (SaveStorage.hasRecord(6)) {
			SaveStorage.loadRecord(6, this);
		} else {
			// Defaults hold three "default" entries and two network-specific ones. The "default"
			// set is the fallback in getOptions.
			this.options[0] = new PurchaseOption("32810", 30, "CHOPUP", 100, "default");
			this.options[1] = new PurchaseOption("33810", 50, "CHOPUP", 200, "default");
			this.options[2] = new PurchaseOption("35811", 100, "CHOPUP", 500, "default");
			this.options[3] = new PurchaseOption("33477", 50, "CHOPUP", 200, "etisalat");
			this.options[4] = new PurchaseOption("35477", 100, "CHOPUP", 500, "etisalat");
		}
	}

	/**
	 * Returns 6, the same number loadAll passes to hasRecord and loadRecord.
	 */
	public final int getSaveVersion() {
		return 6;
	}

	public final void setShortCodeInfo(DataArray array) {

		final int count = array.length();
		// The array size is the input count, so entries that are skipped leave their slot null.
		this.options = new PurchaseOption[count];

		for (int i = 0; i < count; i++) {
			try {
				PurchaseOption option = PurchaseOption.parse(array.get(i));

				if (option != null) {
					this.options[i] = option;
				}
			} catch (org.json.JSONException e) {
				// entries that cannot be parsed are skipped
			}
		}

		SaveStorage.saveRecord(this);
	}

	public final void writeTo(DataOutputStream output) throws IOException {

		final int count = this.options.length;

		output.writeInt(count);

		for (int i = 0; i < count; i++) {
			this.options[i].save(output);
		}
	}

	public final void readFrom(DataInputStream input) throws IOException {

		// The count prefix written by writeTo sizes the array; each option then reads its own
		// fields.
		final int count = input.readInt();
		this.options = new PurchaseOption[count];

		for (int i = 0; i < count; ++i) {
			this.options[i] = new PurchaseOption();
			this.options[i].load(input);
		}
	}

	public final PurchaseOption[] getOptions(String network) {

		Vector temp = new Vector();
		for (int i = 0, count = this.options.length; i < count; i++) {
			// Exact, case-sensitive match on the network name.
			if (this.options[i].getNetwork().equals(network)) {
				temp.addElement(this.options[i]);
			}
		}

		if (temp.isEmpty()) {
			// For example, an unknown network gets the three "default" options from loadAll's
			// built-in set.
			return this.getOptions("default");
		}

		PurchaseOption[] result = new PurchaseOption[temp.size()];
		temp.copyInto(result);

		return result;
	}
}
