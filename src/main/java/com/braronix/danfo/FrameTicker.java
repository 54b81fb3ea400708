package com.braronix.danfo;

/**
 * Thread that calls the listener at a fixed rate until halt() is called.
 */
public final class FrameTicker extends Thread
{
    private final FrameListener listener;

    private final int fps;

    private volatile boolean running;

    public FrameTicker(final FrameListener listener, final int fps) 
    {
    	super();
        this.running = true;
        if (listener == null) {
            throw new IllegalArgumentException ( "listener cannot be null" );
        }
        this.listener = listener;
        // The fps argument is ignored; the rate is always 12, so each frame targets 1000 / 12 = 83
        // ms.
        this.fps = 12;
    }

    public final void run() {
        try {
            long lastTime = 0L;
            while (this.running) {
                final long now = System.currentTimeMillis();
                // Waits what is left of the frame time since the previous tick; on the first pass
                // lastTime is 0, so delay is negative and clamped to 1 ms.
                long delay=1000 / this.fps + lastTime - now;
                if (delay < 1L) {
                    delay = 1L;
                }
                try {
                    Thread.sleep(delay);
                }
                catch (InterruptedException ex) {}
                lastTime = System.currentTimeMillis();
                // Rechecked after sleeping so no frame fires once halt() has been called.
                if (this.running) {
                    this.notifyListener();
                }
            }
        }
        catch (Exception ex2) {}
    }

    private synchronized void notifyListener() {
        this.listener.onFrame();
    }

    /**
     * Only stops the loop; a frame already in progress still finishes (not waited for: that frame
     * may be waiting on the event thread that calls this).
     */
    public final void halt() {
        this.running = false;
    }
}
