/*
 * An AsyncTask that runs one HTTP request through HttpBase and hands the whole response body to
 * setResult as a byte array. The request is a POST with postData when the instance is an
 * HttpPoster, otherwise a GET. Request headers are queued with addRequestProperty before the
 * request runs. When the connection opens, the response code and headers are recorded. An
 * IOException triggers a five-second pause and another attempt until the retries run out; then the
 * task is marked unsuccessful. urlEncode is a separate static helper for form values.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

public class HttpGetter extends AsyncTask {

    private String url = null;
    /**
     * Extra attempts allowed after an IOException; each retry takes one, so the default of 3
     * allows up to four attempts in all.
     */
    private int retries = 3;
    private byte[] postData = null;
    /**
     * Stays -1 until a connection has returned a code; addRequestProperty checks it to refuse
     * headers once the request has run.
     */
    private int responseCode = -1;
    private final Hashtable responseHeaders = new Hashtable();
    /**
     * Parallel lists: the key at index i pairs with the value at index i, and addRequestProperty
     * appends to both so their lengths stay equal.
     */
    private Vector requestKeys = new Vector();
    private Vector requestValues = new Vector();

    public HttpGetter() {
    }

    public HttpGetter(String pUrl) {
        super(pUrl);
    }

    protected HttpGetter(String pUrl, byte[] pPostData) {
        super(pUrl);
        postData = pPostData;
    }

    public final HttpGetter setRetries(int pRetries) {
        retries = pRetries;
        return this;
    }

    public final void addRequestProperty(String pKey, String pVal) {
        if (responseCode != -1) {
            throw new IllegalStateException(new StringBuffer("Can not set request property to HTTP operation already executed  (").append(pKey).append(": ").append(pVal).append(")").toString());
        }
        requestKeys.addElement(pKey);
        requestValues.addElement(pVal);
    }

    /** The value as a form field (application/x-www-form-urlencoded, UTF-8). */
    public static String urlEncode(String value) {
        // Works on UTF-8 bytes, falling back to the platform's default encoding if UTF-8 is
        // unavailable; for example "a b/é" becomes "a+b%2F%C3%A9".
        byte[] bytes;
        try {
            bytes = value.getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            bytes = value.getBytes();
        }
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            int c = bytes[i] & 0xff;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-_.*".indexOf(c) >= 0) {
                buf.append((char) c);
            } else if (c == ' ') {
                buf.append('+');
            } else {
                // Each other byte becomes '%' plus its high and low nibble in upper-case hex, e.g.
                // 0x2F gives "%2F".
                buf.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 15));
            }
        }
        return buf.toString();
    }

    public java.lang.Object fetch(Object pUrl) {
        return get(pUrl);
    }

    // A retry comes back here, not to a subclass's fetch, so a subclass reads the body only once.
    private Object get(Object pUrl) {
        url = (String) pUrl;
        if (url == null || url.indexOf(':') <= 0) {
            throw new IllegalArgumentException(new StringBuffer("HttpGetter was passed bad URL: ").append(url).toString());
        }

        int len = -1;
        DataSource src = null;
        InputStream is = null;
        ByteArrayOutputStream out = null;
        boolean retry = false;
        boolean failed = false;

        int indexOfNewLine = url.indexOf('\n');
        // Only the text before the first newline is used to connect; error messages still show the
        // full string.
        String _url = (indexOfNewLine < 0) ? url : url.substring(0, indexOfNewLine);

        try {
            try {
                long contentLength = -1;
                if (this instanceof HttpPoster) {
                    if (postData == null) {
                        throw new IllegalArgumentException(new StringBuffer("null HTTP POST- did you forget to call HttpPoster.this.setMessage(byte[]) ? : ").append(url).toString());
                    }

                    src = HttpBase.openConnection(_url, requestKeys, requestValues, postData);
                } else {
                    src = HttpBase.openConnection(_url, requestKeys, requestValues);
                }

                is = src.openStream();
                contentLength = src.getContentLength();
                responseCode = src.getResponseCode();
                src.applyHeaders(responseHeaders);

                // A length of zero or less, or of a million bytes or more, is read in 16 KB chunks
                // until read returns 0 or -1.
                if (contentLength <= 0 || contentLength >= 1000000) {
                    // length unknown or too large: read until the end of the stream
                    out = new ByteArrayOutputStream();

                    byte[] buff = new byte[16384];

                    while ((len = is.read(buff)) > 0) {
                        out.write(buff, 0, len);
                    }
                    setResult(out.toByteArray());
                } else {
                    // stream known length
                    byte[] buff = new byte[(int) contentLength];
                    // Known length: reads into an array of exactly that size until it is full or
                    // the stream ends.
                    int total = 0;
                    while (total < buff.length
                            && (len = is.read(buff, total, buff.length - total)) > 0) {
                        total += len;
                    }
                    setResult(buff);
                }
            } catch (IllegalArgumentException iae) {
                // Rethrown so the outer catch marks the request unsuccessful without a retry; a
                // POST with no message ends this way.
                throw iae;
            } catch (IOException io) {
                // With retries left, one is used and a retry is scheduled; either way the attempt
                // counts as failed.
                if (retries > 0) {
                    --retries;
                    retry = true;
                }
                failed = true;
            } finally {
                // Runs on every path; errors while closing the source or the buffer are ignored.
                try {
                    src.close();
                } catch (Exception quit) {
                }
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (Exception quit) {
                }
            }
        } catch (Throwable t) {
            // any other failure completes the request without a retry
            setSuccess(false);
            return getResult();
        }

        if (retry) {
            try {
                // Waits five seconds, then tries again with the same URL and one retry fewer.
                // When the retries run out the request is marked failed.
                Thread.sleep(5000);
            } catch (InterruptedException ie) {
            }
            get(pUrl);
        } else if (failed) {
            // Reached only when an IOException came with no retries left.
            setSuccess(false);
        }

        // After a retry this reads the result that the nested call set.
        return getResult();
    }
}
