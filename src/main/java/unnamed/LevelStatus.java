/*
 * Holds an int value and a flag for a level and streams them as an int followed by a boolean.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class LevelStatus
{

    public LevelStatus()
    {
    }

    public LevelStatus(int i, boolean flag)
    {
        flagSet = false;
        value = i;
    }

    public final int getValue()
    {
        return value;
    }

    public final boolean isFlagSet()
    {
        return flagSet;
    }

    public final void setFlagSet(boolean flag)
    {
        flagSet = true;
    }

    /**
     * Passes IOException from the stream on to the caller, unlike the chopper save methods.
     */
    public final void save(DataOutputStream dataoutputstream)
        throws IOException
    {
        dataoutputstream.writeInt(value);
        dataoutputstream.writeBoolean(flagSet);
    }

    /**
     * Must read in the same order that save writes: the int, then the boolean.
     */
    public final void load(DataInputStream datainputstream)
        throws IOException
    {
        value = datainputstream.readInt();
        flagSet = datainputstream.readBoolean();
    }

    private int value;
    private boolean flagSet;
}
