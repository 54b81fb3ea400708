package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Timed animation applied to a widget: position easing, pixel alpha fades,
 * periodic pulses and plain delays, driven by the game's frame count.
 */
public final class Transition {

    // Transition modes
    public static final int MODE_SLIDE_IN      = 1;  // Linear position interpolation
    public static final int MODE_EXPAND        = 2;  // Smoothstep position interpolation
    public static final int MODE_FADE_IN       = 3;  // Quadratic ease-in position interpolation
    public static final int MODE_EASE_IN       = 4;  // Quadratic ease-out position interpolation
    public static final int MODE_PIXEL_DISSOLVE = 5; // Scales the captured alpha values up to full
    public static final int MODE_PIXEL_FADE    = 6;  // Scales the captured alpha values down to zero
    public static final int MODE_PERIODIC      = 7;  // Pulses the target every period frames
    public static final int MODE_DELAY         = 8;  // No visual change; just waits for duration

    private int mode;
    private boolean finished;
    private long startTime;
    private int duration;
    private Widget target;

    // Position interpolation endpoints
    private IntPoint fromPos;
    private IntPoint toPos;

    // Alpha values captured from the sprite image
    private int[] pixelPhases;

    // Delay before start (in frames)
    private int delay;

    // Periodic transition interval (in frames)
    private int period;

    /**
     * Position interpolation constructor: sets the endpoints and moves the
     * target to the start position.
     */
    private Transition(Widget target, IntPoint from, IntPoint to, int delay, int duration) {
        this(target, delay, duration);
        this.fromPos = from;
        target.position = from;
        this.toPos = to;
    }

    /**
     * Internal base constructor: sets only the target, delay, and duration.
     */
    private Transition(Widget target, int delay, int duration) {
        this.target = target;
        this.delay = delay;
        this.duration = duration;
    }

    /**
     * Internal constructor without Widget: for delay-only transitions (MODE_DELAY).
     */
    private Transition(int delay, int duration) {
        this.delay = delay;
        this.duration = duration;
    }

    /**
     * Internal constructor for periodic transitions: runs indefinitely with a fixed interval.
     */
    private Transition(Widget target, int delay, int period, int unused) {
        this.target = target;
        this.delay = delay;
        this.period = period;
        this.duration = Integer.MAX_VALUE;
    }

    /**
     * Moves a Widget linearly from one position to another.
     * Always uses a delay of 10 and a duration of 500 frames.
     */
    public static Transition slideIn(Widget target, IntPoint from, IntPoint to,
                                      int delay, int duration) {
        // The delay and duration arguments are ignored; every slide uses 10 frames of delay and
        // 500 frames of travel.
        Transition t = new Transition(target, from, to, 10, 500);
        t.mode = MODE_SLIDE_IN;
        return t;
    }

    /**
     * Moves a Widget with a quadratic ease-in.
     * Always uses a delay of 10 and a duration of 10 frames.
     */
    public static Transition fadeIn(Widget target, IntPoint from, IntPoint to,
                                     int delay, int duration) {
        // The delay and duration arguments are ignored; delay and duration are both fixed at 10
        // frames.
        Transition t = new Transition(target, from, to, 10, 10);
        t.mode = MODE_FADE_IN;
        return t;
    }

    /**
     * Eases a Widget from one screen position to another over 10 frames.
     */
    public static Transition easeTo(Widget target, IntPoint from, IntPoint to,
                                     int delay, int duration) {
        // Only the duration is fixed at 10 frames; the caller's delay is kept.
        Transition t = new Transition(target, from, to, delay, 10);
        t.mode = MODE_EASE_IN;
        return t;
    }

    /**
     * Creates a transition that causes a delay with no visible effect.
     * Useful for timing sequences where a pause is needed without animation.
     *
     * @param delay frame delay before starting
     * @param duration number of frames the delay lasts
     * @return delay-only Transition instance
     */
    public static Transition pause(int delay, int duration) {
        Transition t = new Transition(delay, duration);
        t.mode = MODE_DELAY;
        return t;
    }

    /**
     * Captures the sprite's alpha values and swaps in a converted image;
     * during update the alpha values are scaled back up to full.
     */
    public static Transition pixelDissolve(ImageSprite sprite, int delay, int duration) {
        Transition t = new Transition(sprite, delay, duration);
        t.mode = MODE_PIXEL_DISSOLVE;

        Image original = sprite.getImage();
        t.pixelPhases = ImageLoader.getInstance().extractAlpha(original);
        // The alpha values are read from the original image before it is replaced, so update
        // scales the captured values rather than those of the converted image.
        sprite.setImage(ImageLoader.getInstance().clearAlpha(original));

        return t;
    }

    /**
     * Captures the sprite's alpha values; during update they are scaled down to zero.
     */
    public static Transition pixelFade(ImageSprite sprite, int delay, int duration) {
        Transition t = new Transition(sprite, delay, duration);
        t.mode = MODE_PIXEL_FADE;

        Image original = sprite.getImage();
        t.pixelPhases = ImageLoader.getInstance().extractAlpha(original);

        return t;
    }

    /**
     * Periodic transition: pulses the target every 2 frames, starting at once.
     * Runs indefinitely.
     *
     * @param animated PulseTarget to apply periodic transition
     * @param delay unused
     * @param periodTicks unused
     * @return periodic Transition instance
     */
    public static Transition periodicTick(PulseTarget animated, int delay, int periodTicks) {
        // Both arguments are ignored: delay is 0 and period is 2, so the target pulses on every
        // second frame after the start frame.
        Transition t = new Transition(animated, 0, 2, Integer.MAX_VALUE);
        t.mode = MODE_PERIODIC;
        return t;
    }

    /** Sets start time (based on frame count). */
    public final void setStartTime(long startTimeTicks) {
        this.startTime = startTimeTicks;
    }

    /** Returns Widget targeted by this transition. */
    public final Widget getTarget() {
        return target;
    }

    /**
     * Resets transition for reuse with a new start time.
     * Pixel transitions reapply the captured alpha values; others move the target back to the start position.
     */
    public final void restart(long startTime) {
        this.finished = false;
        this.startTime = startTime;

        // Pixel modes reapply the captured alpha to the current image; position modes jump back to
        // fromPos. Delay-only and periodic transitions have no start position and change nothing.
        if (mode == MODE_PIXEL_DISSOLVE || mode == MODE_PIXEL_FADE) {
            ImageSprite s = (ImageSprite) target;
            s.setImage(ImageLoader.getInstance().applyAlpha(s.getImage(), pixelPhases));
        } else if (fromPos != null) {
            target.position = fromPos;
        }
    }

    public final boolean isFinished() {
        return finished;
    }

    public final void paint(Graphics g) {
        if (g != null && target != null) {
            target.paint(g);
        }
    }

    /**
     * Advances the transition according to the current frame count.
     */
    public final void update() {
        switch (mode) {
            case MODE_SLIDE_IN:
                applyEasing(MODE_SLIDE_IN);
                break;
            case MODE_PIXEL_DISSOLVE: {
                Transition t = this;
                long time = com.braronix.danfo.GameScreen.getFrameCount();
                // Nothing happens before the delay has passed, and finished stays false.
                if (time < t.startTime + t.delay) return;

                // The frame exactly at startTime + delay matches neither branch and is skipped;
                // ratio runs from just above 0 to just below 1.
                if (time > t.startTime + t.delay
                        && time < t.startTime + t.delay + t.duration) {

                    // Example: startTime 100, delay 10, duration 40, frame 130 gives ratio (130 -
                    // 110) / 40 = 0.5.
                    double ratio = (double) (time - (t.startTime + t.delay)) / t.duration;
                    Image maskedImage = blendPixels(((ImageSprite)t.target).getImage(), t.pixelPhases, ratio);
                    ((ImageSprite)t.target).setImage(maskedImage);

                } else if (time >= t.startTime + t.delay + t.duration) {
                    // The last step uses ratio 1.0 so the captured alpha is restored in full,
                    // whatever frames were skipped.
                    t.finished = true;
                    Image maskedImage = blendPixels(((ImageSprite)t.target).getImage(), t.pixelPhases, 1.0);
                    ((ImageSprite)t.target).setImage(maskedImage);
                }
                break;
            }
            case MODE_PIXEL_FADE: {
                Transition t = this;
                long time = com.braronix.danfo.GameScreen.getFrameCount();
                if (time < t.startTime + t.delay) return;

                if (time > t.startTime + t.delay
                        && time < t.startTime + t.delay + t.duration) {
                    double ratio = (double)(time - (t.startTime + t.delay)) / t.duration;
                    Image img = blendFade(((ImageSprite)t.target).getImage(), ratio);
                    ((ImageSprite)t.target).setImage(img);

                } else if (time >= t.startTime + t.delay + t.duration) {
                    // Ratio 1.0 drives every alpha value to zero on the final frame.
                    Image img = blendFade(((ImageSprite)t.target).getImage(), 1.0);
                    ((ImageSprite)t.target).setImage(img);
                    t.finished = true;
                }
                break;
            }
            case MODE_EXPAND:
            case MODE_FADE_IN:
                applyEasing(mode);
                break;

            case MODE_EASE_IN:
                applyEasing(MODE_EASE_IN);
                break;

            case MODE_DELAY: {
                long now = com.braronix.danfo.GameScreen.getFrameCount();
                // Finishes at startTime + delay + duration; a pause never changes any widget.
                if (now >= startTime + delay + duration) {
                    finished = true;
                }
                break;
            }

            case MODE_PERIODIC: {
                PulseTarget u = (PulseTarget) this.target;
                long now = com.braronix.danfo.GameScreen.getFrameCount();
                // Pulses start strictly after startTime + delay; with period 2 they fall on
                // elapsed frames 2, 4, 6 and so on.
                if (now <= startTime + delay) break;

                long elapsed = now - (startTime + delay);
                // A pulse happens only when update runs on an exact multiple of period, so a
                // skipped frame skips that pulse.
                if (elapsed % period == 0) {
                    u.advancePulse();
                }
                break;
            }
            case 9: {
                // Scrolls a text widget one line every period frames until it reaches the end
                Transition t = this;
                long now = com.braronix.danfo.GameScreen.getFrameCount();
                ScrollableText label = (ScrollableText) t.target;

                // Reaching the end is checked before scrolling, so the transition ends on the
                // first update after the last line is shown.
                if (label.isAtEnd()) {
                    t.finished = true;
                    break;
                }

                if (now > t.startTime + t.delay) {
                    long elapsed = now - (t.startTime + t.delay);
                    if (elapsed % t.period == 0) {
                        label.scrollOneLine();
                    }
                }
                break;
            }
        }
    }

    private void applyEasing(int easingMode) {
        long now = com.braronix.danfo.GameScreen.getFrameCount();
        // Before the delay has passed, the target stays where it is.
        if (now < startTime + delay) return;

        IntPoint newPos = null;
        if (now >= startTime + delay && now < startTime + delay + duration) {
            // t runs from 0 toward 1 across the duration. Example: duration 10, 5 frames in gives
            // t = 0.5.
            float t = (float)(now - (startTime + delay)) / duration;
            float easeT = 0;

            switch (easingMode) {
                case MODE_SLIDE_IN: easeT = t; break;
                case MODE_FADE_IN: easeT = t * t; break;
                // Smoothstep: t = 0.5 gives 0.5 * 0.5 * (3 - 1) = 0.5, slow at both ends.
                case MODE_EXPAND: easeT = t * t * (3.0f - 2.0f * t); break;
                // Ease-out: t = 0.5 gives 1 - 0.25 = 0.75, fast at the start.
                case MODE_EASE_IN: easeT = 1.0f - (1.0f - t) * (1.0f - t); break;
            }

            // The offset from fromPos is scaled, then added back, so easeT 0 gives fromPos and
            // easeT 1 gives toPos.
            IntPoint delta = IntPoint.subtract(toPos, fromPos);
            delta.scale(easeT);
            newPos = IntPoint.add(delta, fromPos);

        } else if (now >= startTime + delay + duration) {
            // The end frame snaps to toPos exactly, so rounding in the scaled delta never leaves
            // the widget off target.
            newPos = toPos;
            finished = true;
        }

        if (newPos != null) {
            target.position = newPos;
            target.markDirty();
        }
    }

    private static Image blendPixels(Image img, int[] phases, double ratio) {
        int[] threshold = new int[phases.length];
        for (int i = 0; i < phases.length; i++) {
            // Each alpha value is scaled by ratio. Example: alpha 200 at ratio 0.25 gives 50.
            threshold[i] = (int)(phases[i] * ratio);
        }
        return ImageLoader.getInstance().applyAlpha(img, threshold);
    }

    private Image blendFade(Image img, double ratio) {
        int[] maskAlpha = new int[pixelPhases.length];
        for (int i = 0; i < pixelPhases.length; i++) {
            // This is the opposite of blendPixels. Example: alpha 200 at ratio 0.25 gives 150.
            maskAlpha[i] = (int)(pixelPhases[i] - pixelPhases[i] * ratio);
        }
        return ImageLoader.getInstance().applyAlpha(img, maskAlpha);
    }
}
