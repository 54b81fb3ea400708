package com.braronix.danfo;

import javax.microedition.lcdui.Image;

import unnamed.GameAssets;
import unnamed.HttpGetter;
import unnamed.ImageLoader;
import unnamed.SaveStorage;
import unnamed.SavedRecord;

final class ImageDownloadRequest extends HttpGetter {

	private final SavedRecord r;

	private final String url2;

	private final GameScreen gameScreen;

	ImageDownloadRequest(GameScreen gameScreen, String url, SavedRecord record, String url2) {
		super(url);
		this.gameScreen = gameScreen;
		this.r = record;
		this.url2 = url2;
	}

    public final Object fetch(Object obj) {
        try {
            r.setName(url2);
            byte[] data = (byte[])super.fetch(obj);
            setResult(data);
			r.setData(data);
			Image i = Image.createImage(r.getData(), 0, r.getData().length);
			if (GameScreen.getScalerRef().logoTail != null) {
				i = ImageLoader.scaleImage(i, (float)(GameScreen.getScalerRef().logoTail.getHeight() * 13 / 20) / i.getHeight());
				// Scale down to 176 wide at most
                if (i.getWidth() > GameAssets.toScreenX(176.0F)) {
                    i = ImageLoader.resizeImage(i, GameAssets.toScreenX(176.0F), i.getHeight());
                }
			}
			SaveStorage.saveRecord(r);
            gameScreen.dialogManager.setBackground(i);
        } catch (Exception ex) {
        }
        return obj;
    }
}
