package javax.wireless.messaging;

/** Stands in for JSR 120's Message (the phone's wireless messaging API, absent from the emulator jar). */
public interface Message {
}
