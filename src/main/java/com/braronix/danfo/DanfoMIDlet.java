/*
 * MIDlet entry point that creates the single GameScreen on first start. On close it saves game
 * state, turns networking off and destroys itself.
 */
package com.braronix.danfo;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDletStateChangeException;

import org.galvifen.j2me.TantalumMIDlet;

import unnamed.Network;

public class DanfoMIDlet extends TantalumMIDlet {

    /**
     * Set as soon as close begins and read through isClosed.
     */
    private boolean closed;
    private GameScreen game;

    public DanfoMIDlet() {
        this.closed = false;
    }

    @Override
    public void startApp() {
        // startApp also runs when resuming from pause, so the screen is built and shown only the
        // first time.
        if (game == null) {
            game = new GameScreen(this);
            Display.getDisplay(this).setCurrent(game);
        }
    }

    @Override
    public void pauseApp() {
    }

    public void close() {
        closed = true;
        if (game != null) {
            unnamed.SaveStorage.saveRecord(game.dialogManager);
            Network.setEnabled(false);
        }
        // notifyDestroyed sits in finally so the platform is told the MIDlet ended even when
        // destroyApp throws.
        try {
            destroyApp(true);
        } catch (MIDletStateChangeException ex) {
            ex.printStackTrace();
        } finally {
            notifyDestroyed();
        }
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        super.destroyApp(unconditional);
    }
}
