/*
 * Holds one purchase offer: short code, price, keyword, coin count and network. An offer is built
 * from a JSON response by parse, or read back with load after save.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class PurchaseOption
{
	private String shortCode;
	private int amount;
	private String keyWord;
	private int chopupCoins;
	private String network;

	public PurchaseOption()
	{}

	public PurchaseOption(String shortCode, int amount, String keyWord, int chopupCoins, String network)
	{
		this.shortCode = shortCode;
		this.amount = amount;
		this.keyWord = keyWord;
		this.chopupCoins = chopupCoins;
		this.network = network;
	}

	public final String getShortCode()
	{
		return shortCode;
	}

	public final int getPrice()
	{
		return amount;
	}

	public final String getKeyWord()
	{
		return keyWord;
	}

	public final int getCoins()
	{
		return chopupCoins;
	}

	public final String getNetwork()
	{
		return network;
	}

	/**
	 * All three strings must be non-null, because writeUTF throws NullPointerException on null;
	 * this applies to an option made by the empty constructor.
	 */
	public final void save(DataOutputStream dos) throws IOException
	{
		dos.writeUTF(shortCode);
		dos.writeInt(amount);
		dos.writeUTF(keyWord);
		dos.writeInt(chopupCoins);
		dos.writeUTF(network);
	}

	/**
	 * Reads the fields in exactly the order save writes them.
	 */
	public final void load(DataInputStream dis) throws IOException
	{
		shortCode = dis.readUTF();
		amount = dis.readInt();
		keyWord = dis.readUTF();
		chopupCoins = dis.readInt();
		network = dis.readUTF();
	}

	public static PurchaseOption parse(JsonResponse data)
	{
		try
		{
			return new PurchaseOption(data.getString("short_code"), data.getInt("amount"), data.getString("key_word"), data.getInt("chopup_coins"),
					data.getString("network"));
		}
		catch (org.json.JSONException ex)
		{
			// Any key lookup that throws JSONException yields null instead of a partial option, so
			// callers must check for null.
			return null;
		}
	}
}
