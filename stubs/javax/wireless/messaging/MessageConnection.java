package javax.wireless.messaging;

import java.io.IOException;

/** Stands in for JSR 120's MessageConnection (the phone's wireless messaging API). */
public interface MessageConnection extends javax.microedition.io.Connection {
    String TEXT_MESSAGE = "text";

    /**
     * Text sending only. JSR 120's receive and listener methods are absent.
     */
    Message newMessage(String type);

    void send(Message msg) throws IOException;
}
