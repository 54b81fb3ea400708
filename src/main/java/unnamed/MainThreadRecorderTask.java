package unnamed;

final class MainThreadRecorderTask
        implements Runnable {

    /**
     * Records the running thread as HttpBase's main thread, the same as MainThreadRecorder.
     */
    public final void run() {
        HttpBase.mainThread = Thread.currentThread();
    }
}
