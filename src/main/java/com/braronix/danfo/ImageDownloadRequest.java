/*
 * Downloads an image in the background, stores its bytes in a storage record named after the url,
 * decodes and scales it, and installs it as the game background. Any exception is caught, and the
 * record is saved only after decoding and scaling succeed.
 */
package com.braronix.danfo;

import javax.microedition.lcdui.Image;

import unnamed.GameAssets;
import unnamed.HttpGetter;
import unnamed.ImageLoader;
import unnamed.SaveStorage;
import unnamed.SavedRecord;

final class ImageDownloadRequest extends HttpGetter {

	private final SavedRecord record;

	private final String recordName;

	private final GameScreen gameScreen;

	ImageDownloadRequest(GameScreen gameScreen, String url, SavedRecord record, String recordName) {
		super(url);
		this.gameScreen = gameScreen;
		this.record = record;
		this.recordName = recordName;
	}

    public final Object fetch(Object obj) {
        try {
            record.setName(recordName);
            byte[] data = (byte[])super.fetch(obj);
            setResult(data);
			record.setData(data);
			Image i = Image.createImage(record.getData(), 0, record.getData().length);
			// If the logo is not loaded yet, the image keeps its downloaded size.
			if (GameScreen.getScalerRef().logoTail != null) {
				// Target height is 13/20 of the logo tail in integer math before the cast, so a 50
				// pixel tail gives 650/20 = 32.
				i = ImageLoader.scaleImage(i, (float)(GameScreen.getScalerRef().logoTail.getHeight() * 13 / 20) / i.getHeight());
				// Scale down to 176 wide at most
                if (i.getWidth() > GameAssets.toScreenX(176.0F)) {
                    i = ImageLoader.resizeImage(i, GameAssets.toScreenX(176.0F), i.getHeight());
                }
			}
			SaveStorage.saveRecord(record);
            gameScreen.dialogManager.setBackground(i);
        } catch (Exception ex) {
        }
        // Returns the input, not the image; setResult already holds the bytes.
        return obj;
    }
}
