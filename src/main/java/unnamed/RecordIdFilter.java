/*
 * Record store filter that matches records whose first four bytes, read as a big-endian int, equal
 * the target set by setTarget.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordFilter;

final class RecordIdFilter implements RecordFilter
{
	private int target;

	public RecordIdFilter()
	{}

	@Override
	public final boolean matches(byte[] record)
	{
		// Stays 0 if the read fails. A record shorter than four bytes therefore matches when the
		// target is 0, which is also the default target.
		int recordId = 0;

		try
		{
			ByteArrayInputStream baos = new ByteArrayInputStream(record);
			DataInputStream dis = new DataInputStream(baos);

			recordId = dis.readInt();

			baos.close();
			dis.close();
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
		catch (Throwable t)
		{
			// Any other failure still falls through to the comparison below
		}

		if (recordId == target)
		{
			return true;
		}

		return false;
	}

	public final void setTarget(int target)
	{
		this.target = target;
	}
}
