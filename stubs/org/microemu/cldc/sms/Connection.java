package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

/**
 * Stands in for the phone's SMS sending (billing), found by MicroEmulator's Connector.open("sms://...").
 * Unpaid by default: send throws, as on a phone without credit. Only a test's own call to
 * setSending(true) lets messages go; each sent message is kept as "address|text" in sent().
 */
public class Connection implements ClosedConnection, MessageConnection {
    private static boolean sending;
    private static final Vector sent = new Vector();

    private String address;

    /** For tests only: lets the next messages be sent (true) or refused (false). */
    public static void setSending(boolean on) {
        sending = on;
    }

    public static Vector sent() {
        return sent;
    }

    public javax.microedition.io.Connection open(String name) throws IOException {
        Connection c = new Connection();
        c.address = name;
        return c;
    }

    /**
     * The type is ignored: even "binary" gives a TextMessage, unlike JSR 120, which gives a
     * BinaryMessage.
     */
    public Message newMessage(String type) {
        return new TextMessage() {
            private String text;

            public void setPayloadText(String data) {
                text = data;
            }

            public String getPayloadText() {
                return text;
            }
        };
    }

    public void send(Message msg) throws IOException {
        if (!sending) {
            throw new IOException("message not sent: no credit");
        }
        sent.addElement(address + "|" + ((TextMessage) msg).getPayloadText());
    }

    public void close() {
    }
}
