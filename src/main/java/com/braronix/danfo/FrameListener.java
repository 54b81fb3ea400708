/*
 * Callback interface whose onFrame the frame ticker calls once for each tick.
 */
package com.braronix.danfo;

public interface FrameListener
{
    public abstract void onFrame();
}
