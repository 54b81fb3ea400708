// Stand-in for JSR 75's javax.microedition.pim.PIMException.
package javax.microedition.pim;

public class PIMException extends Exception {
    /**
     * Message only; JSR 75's reason codes are absent.
     */
    public PIMException(String message) {
        super(message);
    }
}
