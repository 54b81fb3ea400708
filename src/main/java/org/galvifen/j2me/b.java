package org.galvifen.j2me;

import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.DataSource;
import unnamed.HttpBase;

/**
 * HttpBase implementation for MIDP, using the MIDlet's Display for UI callbacks.
 */
public final class b extends HttpBase
{
    private Display a_6;
    
    public b()
    {
        this.a_6 = Display.getDisplay( (MIDlet) HttpBase.midlet );
        // setState(4) runs only while the state is still 0.
        if ( state == 0 )
        {
            setState( 4 );
        }
    }
    
    protected void runOnUi( final Runnable runnable )
    {
        // callSerially queues the runnable on the UI thread after pending paints; it does not run
        // at once.
        a_6.callSerially( runnable );
    }
    
    protected void destroy()
    {
        ( (MIDlet) HttpBase.midlet ).notifyDestroyed();
    }
    
    protected DataSource openRequest( final String url,  final Vector headers, final Vector headerValues,  final byte[] argBody, final String argMethod)
    {
        try
        {
            OutputStream outputStream = null;
            a dataSource = null;
            try
            {
                dataSource = new a( url,  headers, headerValues );
                // The method must be set before the output stream is opened.
                dataSource.a.setRequestMethod( argMethod );
                // A null body sends nothing; the output stream is closed in finally, also when
                // write fails, and the connection is returned only with the body written.
                if ( argBody != null )
                {
                    outputStream = dataSource.a.openOutputStream();
                    outputStream.write( argBody );
                }
            }
            catch ( Throwable thrown )
            {
                // the connection is not returned, so it is closed here
                if ( dataSource != null )
                {
                    dataSource.close();
                }
                throw rethrow( thrown );
            }
            finally
            {
                if ( outputStream != null )
                {
                    outputStream.close();
                }
            }
            return dataSource;
        }
        catch ( Throwable thrown )
        {
            throw rethrow( thrown );
        }
    }

    // passes a checked exception on without declaring it
    private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T
    {
        throw (T) thrown;
    }
}
