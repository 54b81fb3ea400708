/*
 * Wraps one MIDP HttpConnection as a data source. The constructor opens the URL and sets the
 * request headers. Callers then read the response code, headers, length and body stream, and close
 * releases the stream and the connection. The input stream is opened on first use and cached, so
 * repeated openStream calls return the same stream until close.
 */
package org.galvifen.j2me;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import unnamed.DataSource;

public final class MidpHttpRequest implements DataSource {
    final HttpConnection connection;
    private InputStream inputStream;
    public MidpHttpRequest(final String url, final Vector headerNames, final Vector headerValues) {
        super();
        this.inputStream = null;
        try {
            this.connection = (HttpConnection) Connector.open(url);
            // Names and values are parallel vectors read at the same index, so the values vector
            // must be at least as long as the names vector.
            for (int i = 0; i < headerNames.size(); ++i) {
                this.connection.setRequestProperty((String) headerNames.elementAt(i), (String) headerValues.elementAt(i));
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final InputStream openStream() throws IOException {
        if (this.inputStream == null) 
        {      	
            this.inputStream = this.connection.openInputStream();
        }
        return this.inputStream;
    }

    public final int getResponseCode() throws IOException {
        return this.connection.getResponseCode();
    }

    public final void applyHeaders(final Hashtable headers) throws IOException {
    	// Header indices are read from zero until getHeaderFieldKey returns null; the 10000 cap
    	// only bounds the loop. A repeated header name overwrites the earlier entry in the table.
    	for (int i = 0; i < 10000; ++i) 
    	{
            final String name = this.connection.getHeaderFieldKey(i);
            if (name == null) 
            {
                break;
            }
            headers.put(name, this.connection.getHeaderField(i));
    	}
    }

    public final long getContentLength() {
        // -1 when it is unknown
        return this.connection.getLength();
    }

    public final void close() {
        try {
            if (this.inputStream != null) {
                this.inputStream.close();
                // Cleared so that a later openStream opens a new stream instead of returning the
                // closed one.
                this.inputStream = null;
            }
            this.connection.close();
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // passes a checked exception on without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
