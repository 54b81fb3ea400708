package javax.wireless.messaging;

/** Stands in for JSR 120's TextMessage (the phone's wireless messaging API). */
public interface TextMessage extends Message {
    void setPayloadText(String data);

    String getPayloadText();
}
