/*
 * Stores the thread that runs it as HttpBase's main thread.
 */
package unnamed;

final class MainThreadRecorder
        implements Runnable {

    public final void run() {
        HttpBase.mainThread = Thread.currentThread();
    }
}
