/*
 * Base MIDlet that registers itself with HttpBase when constructed. When the app is destroyed it
 * shuts the network down through shutdown, which subclasses may override. Pausing does nothing.
 */
package org.galvifen.j2me;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.HttpBase;
import unnamed.Network;

public abstract class TantalumMIDlet extends MIDlet
{

    protected TantalumMIDlet()
    {
        HttpBase.setMidlet( this );
    }

    public void shutdown( boolean unconditional )
    {
        Network.shutdown( unconditional );
    }

    protected void destroyApp( boolean unconditional ) throws MIDletStateChangeException
    {
        shutdown( unconditional );
    }

    protected void pauseApp()
    {
    }
}
