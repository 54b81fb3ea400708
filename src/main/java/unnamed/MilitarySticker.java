/*
 * Shop upgrade that holds a count of charges. Each applyTo spends one charge to make the bus
 * invulnerable, and setLevel adds three charges. writeTo and readFrom save and restore the count
 * as a single int.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class MilitarySticker extends Upgrade
{
	private int uses;

	public MilitarySticker()
	{
		super("Military Sticker", 6);

		uses = 0;
	}

	public final void applyTo(Bus context)
	{
		// With no charges left this does nothing, so applyTo never takes the count below zero.
		if (uses > 0)
		{
			context.setInvulnerable(true);
			uses--;
		}
	}

	public final String getDescription()
	{
		return "With this military sticker, Lastma no go worry u. This can only be used three times";
	}

	public final int getPrice()
	{
		return 5000;
	}

	public final TreeNode getSelectedLevel()
	{
		return null;
	}

	/**
	 * The argument is ignored. A count of 0 becomes 3 and a count of 2 becomes 5.
	 */
	public final void setLevel(int uses)
	{
		if (this.uses >= 0)
		{
			this.uses += 3;
		}
		else
		{
			this.uses = 3;
		}
	}

	public final TreeNode getNextLevel()
	{
		return new TreeNode(this);
	}

	public final int getLevel()
	{
		return 0;
	}

	public final int getMaxStage()
	{
		return 2;
	}

	public final int getUsesLeft()
	{
		return uses;
	}

	public final void writeTo(DataOutputStream out) throws IOException
	{
		out.writeInt(uses);
	}

	public final void readFrom(DataInputStream in) throws IOException
	{
		uses = in.readInt();
	}
}
