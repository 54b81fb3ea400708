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
public final class MidpHttpConnector extends HttpBase
{
    private Display display;
    
    public MidpHttpConnector()
    {
        // HttpBase.midlet must already hold a MIDlet when this runs, or the cast throws
        // ClassCastException.
        this.display = Display.getDisplay( (MIDlet) HttpBase.midlet );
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
        display.callSerially( runnable );
    }
    
    /**
     * notifyDestroyed tells the platform the MIDlet has ended, and it does not call destroyApp on
     * the way.
     */
    protected void destroy()
    {
        ( (MIDlet) HttpBase.midlet ).notifyDestroyed();
    }
    
    protected DataSource openRequest( final String url,  final Vector headers, final Vector headerValues,  final byte[] argBody, final String argMethod)
    {
        // The outer catch only rethrows, so a failure in the finally close also leaves unwrapped
        // and undeclared.
        try
        {
            OutputStream outputStream = null;
            MidpHttpRequest dataSource = null;
            try
            {
                dataSource = new MidpHttpRequest( url,  headers, headerValues );
                // The method must be set before the output stream is opened.
                dataSource.connection.setRequestMethod( argMethod );
                // A null body sends nothing; the output stream is closed in finally, also when
                // write fails, and the connection is returned only with the body written.
                if ( argBody != null )
                {
                    outputStream = dataSource.connection.openOutputStream();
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
            // This is reached only once any body has been written and its stream closed, and the
            // caller then owns the connection.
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
        // The erased cast throws the throwable as it is. The RuntimeException return type exists
        // only so callers can write throw rethrow(...).
        throw (T) thrown;
    }
}
