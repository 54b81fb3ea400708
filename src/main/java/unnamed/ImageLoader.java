/*
 * Singleton loader that builds images from resources, plus static pixel helpers that work on int
 * ARGB arrays taken with getRGB and rebuilt with createRGBImage. resizeImage area-averages when
 * the target is at least as wide as the source and samples bilinearly when it is narrower. Both
 * modes weight colour by alpha. loadImage can map an image's size through GameAssets' screen
 * conversions, and loadScaledImage scales by a factor. extractAlpha and applyAlpha split an alpha
 * channel out and put it back.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ImageLoader {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ImageLoader instance;
    private static final GameAssets layout = GameAssets.getInstance();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public final Image loadScaledImage(final String imagePath, final float pScale) {
        return ImageLoader.scaleImage(loadResource(imagePath), pScale);
    }

    public final Image loadImage(final String imagePath, boolean scale) {
        if (scale) {
            Image img = loadResource(imagePath);
            // Width goes through toScreenX and height through roundScaledY, and the image is
            // resized to exactly that size.
            int w = GameAssets.toScreenX(img.getWidth());
            int h = GameAssets.roundScaledY(img.getHeight());
            return ImageLoader.resizeImage(img, w, h);
        } else {
            return loadResource(imagePath);
        }
    }

    private Image loadResource(final String imagePath) {
        try {
            InputStream in = getClass().getResourceAsStream(imagePath);
            try {
                return Image.createImage(in);
            } finally {
                // A missing resource gives a null stream; it is not closed, and whatever
                // createImage threw is handled below.
                if (in != null) in.close();
            }
        } catch (Exception e) {
            // Any load failure becomes a RuntimeException naming the path and the cause's message.
            throw new RuntimeException(new StringBuffer("ImageLoader failed to load image:").append(imagePath).append(" ").append(e.getMessage()).toString());
        }

    }

    /**
     * Scale an Image by a floating point factor, rounding the new size.
     *
     * @param pImg the bitmap image we want to scale
     * @param pScale the scaling factor (1.0f = no scaling)
     * @return the new scaled bitmap
     */
    public static Image scaleImage(Image pImg, final float pScale) {
        // Adding .5 before truncating rounds to nearest for positive sizes: 0.75 × 30 = 22.5 gives
        // 23.
        int newWidth = (int) (pScale * pImg.getWidth() + .5);
        int newHeight = (int) (pScale * pImg.getHeight() + .5);
        return resizeImage(pImg, newWidth, newHeight);
    }

    /**
     * scale an existing image, by taking an input Image, create a new Image
     * object, scale the Image up or down, depending on the need
     *
     * @param pImg an Image that need to be scaled (up or down)
     * @param pNewWidth the new width for the Image
     * @param pNewHeight the new height for the Image
     * @return the scaled Image
     */
    public static Image resizeImage(Image pImg, final int pNewWidth, final int pNewHeight) {
        Image img = pImg;
        int width = pImg.getWidth();
        // The mode is picked by width alone; the height may grow or shrink in either branch.
        if (width <= pNewWidth) {
            // average the source pixels covered by each target pixel
            Image src = pImg;

            int[] srcBuf = new int[pImg.getHeight() * src.getWidth()];
            src.getRGB(srcBuf, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());

            int[] destBuf = new int[pNewWidth * pNewHeight];

            {
                // Fixed point in sixteenths of a source pixel; the >>> 4 shifts below depend on
                // this being 16.
                int scale = 16;
                int iw = src.getWidth();
                int ow = pNewWidth;

                int[] ix = new int[ow + 1];

                for (int i = 0; i <= ow; i++) {
                    // ix[i] is the left edge of target column i in source sixteenths, and ix[ow] =
                    // iw × 16 is the right edge; for iw = 2, ow = 3 this gives 0, 10, 21, 32.
                    ix[i] = (i * iw * scale) / ow;
                }

                int[] wx0 = new int[ow];
                int[] wx1 = new int[ow];

                for (int i = 0; i < ow; i++) {
                    // Weights of the first and last source columns a target column covers; for ix
                    // 10 to 21, column 0 gets 16 − 10 = 6 and column 1 gets 21 % 16 = 5, which
                    // sums to the span of 11.
                    wx0[i] = scale - ix[i] % scale;
                    wx1[i] = ix[i + 1] % scale;
                }

                int ih = src.getHeight();
                int oh = pNewHeight;

                int[] iy = new int[oh + 1];

                for (int i = 0; i <= oh; i++) {
                    iy[i] = (i * ih * scale) / oh;
                }

                int sy0, sy1, sx0, sx1, ox, a, r, g, b, i, j, ii, jj, i0, i1, y0, y1, wy0, wy1, wx, wy, w, pa;
                int p = 0;

                for (j = 0; j < oh; j++) {
                    y0 = iy[j];
                    y1 = iy[j + 1];
                    sy0 = y0 >>> 4;
                    sy1 = y1 >>> 4;
                    wy0 = scale - y0 % scale;
                    wy1 = y1 % scale;

                    for (i = 0; i < ow; i++) {
                        i0 = ix[i];
                        i1 = ix[i + 1];
                        sx0 = i0 >>> 4;
                        sx1 = i1 >>> 4;
                        w = a = r = g = b = 0;

                        for (jj = sy0; jj <= sy1; jj++) {
                            // When both edges fall in one source row, that row's weight is the
                            // span itself.
                            if (sy0 == sy1) {
                                wy = y1 - y0;
                            } else if (jj == sy0) {
                                wy = wy0;
                            } else if (jj == sy1) {
                                wy = wy1;
                            } else {
                                wy = scale;
                            }
                            if (wy == 0) {
                                continue;
                            }

                            for (ii = sx0; ii <= sx1; ii++) {
                                if (sx0 == sx1) {
                                    wx = i1 - i0;
                                } else if (ii == sx0) {
                                    wx = wx0[i];
                                } else if (ii == sx1) {
                                    wx = wx1[i];
                                } else {
                                    wx = scale;
                                }
                                // An edge on an exact pixel boundary gives a zero weight, so the
                                // column it points at is skipped unread; with ix = 32 and iw = 2
                                // that column is 2, past the row.
                                if (wx == 0) {
                                    continue;
                                }

                                // The total weight counts transparent pixels too, so alpha is
                                // averaged over the whole covered area.
                                w += wy * wx;
                                // Only pixels with nonzero alpha add colour, and each colour is
                                // weighted by its alpha, so transparent pixels add no tint.
                                if (((p = srcBuf[ii + jj * src.getWidth()]) >>> 24) != 0) {
                                    pa = p >>> 24;
                                    a += pa * wy * wx;
                                    r += ((p >>> 16) & 0xff) * pa * wy * wx;
                                    g += ((p >>> 8) & 0xff) * pa * wy * wx;
                                    b += (p & 0xff) * pa * wy * wx;
                                }
                            }
                        }

                        // Dividing by the alpha sum undoes the alpha weighting; if every covered
                        // pixel is fully transparent the result stays 0, transparent black.
                        if (a > 0) {
                            r = r / a;
                            g = g / a;
                            b = b / a;
                            a = a / w;
                        }

                        ox = i + j * ow;
                        destBuf[ox] = (a << 24) | (r << 16) | (g << 8) | b;
                    }
                }

                img = Image.createRGBImage(destBuf, ow, oh, true);
            }

        } else if (width > pNewWidth) {
            // bilinear sampling between the two nearest source pixels on each axis
            Image src = pImg;

            int[] srcBuf = new int[pImg.getHeight() * src.getWidth()];
            src.getRGB(srcBuf, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());

            int[] destBuf = new int[pNewWidth * pNewHeight];

            {
                int scale = 16;

                int iw = src.getWidth();
                int ow = pNewWidth;

                int[] ix = new int[ow];

                int offset = scale * (iw - 1);

                for (int i = 0; i < ow; i++) {
                    // Maps the centre of target column i back to the source and subtracts half a
                    // pixel, so ix counts from source pixel centres; for iw = 4, ow = 2 this gives
                    // 8 and 40, i.e. halfway between columns 0 and 1 and between 2 and 3.
                    ix[i] = (((i << 1) + 1) * iw << 3) / ow - scale / 2;
                    // Clamped to [0, 16 × (iw − 1)] so the second sample column never passes the
                    // last source column.
                    if (ix[i] < 0) {
                        ix[i] = 0;
                    } else if (ix[i] > offset) {
                        ix[i] = offset;
                    }
                }

                int ih = src.getHeight();
                int oh = pNewHeight;

                int[] iy = new int[oh];

                offset = scale * (ih - 1);

                for (int i = 0; i < oh; i++) {
                    iy[i] = (((i << 1) + 1) * ih << 3) / oh - scale / 2;
                    if (iy[i] < 0) {
                        iy[i] = 0;
                    } else if (iy[i] > offset) {
                        iy[i] = offset;
                    }
                }

                int[] sx = new int[2];
                int[] sy = new int[2];

                int[] wx = new int[2];
                int[] wy = new int[2];

                int ox, p, pa, a, r, g, b, w;

                for (int j = 0; j < oh; j++) {
                    sy[0] = iy[j] >>> 4;
                    // The low four bits are the fraction: it is the next row's weight, and its
                    // complement is this row's weight. A fraction of zero reuses the same row, so
                    // a position clamped to the last row never reads past it.
                    wy[1] = iy[j] & (scale - 1);
                    wy[0] = scale - wy[1];
                    sy[1] = (wy[1] == 0) ? sy[0] : sy[0] + 1;

                    for (int i = 0; i < ow; i++) {

                        sx[0] = ix[i] >>> 4;
                        wx[1] = ix[i] & (scale - 1);
                        wx[0] = scale - wx[1];
                        sx[1] = (wx[1] == 0) ? sx[0] : sx[0] + 1;

                        w = a = r = g = b = 0;

                        for (int jj = 0; jj < 2; jj++) {
                            for (int ii = 0; ii < 2; ii++) {
                                // Zero-weight neighbours are skipped, so at most four source
                                // pixels are read.
                                if (wy[jj] == 0 || wx[ii] == 0) {
                                    continue;
                                }

                                w += wx[ii] * wy[jj];
                                if (((p = srcBuf[sx[ii] + sy[jj] * src.getWidth()]) >>> 24) != 0) {
                                    pa = p >>> 24;
                                    a += pa * wx[ii] * wy[jj];
                                    r += ((p >>> 16) & 0xff) * pa * wx[ii] * wy[jj];
                                    g += ((p >>> 8) & 0xff) * pa * wx[ii] * wy[jj];
                                    b += (p & 0xff) * pa * wx[ii] * wy[jj];
                                }

                            }
                        }

                        if (a > 0) {
                            r = r / a;
                            g = g / a;
                            b = b / a;
                            a = a / w;
                        }

                        ox = i + j * ow;
                        destBuf[ox] = (a << 24) | (r << 16) | (g << 8) | b;

                    }
                }

                img = Image.createRGBImage(destBuf, ow, oh, true);
            }
        }
        return img;
    }

    /**
     * helper method that returns a copy of an Image with its alpha channel cleared
     *
     * @param pImg
     * @return an Image with the same RGB values and zero alpha
     */
    public static Image clearAlpha(final Image pImg) {
        final int[] argb = new int[pImg.getWidth() * pImg.getHeight()];
        pImg.getRGB(argb, 0, pImg.getWidth(), 0, 0, pImg.getWidth(), pImg.getHeight());

        int p = 0;

        for (int i = 0; i < argb.length; i++) {

            //extract RGB
            p = argb[i];

            //re-compose zero alpha and RGB
            argb[i] = (0) + (((p >> 16) & 0xff) << 16) + (((p >> 8) & 0xff) << 8) + (p & 0xff);
        }

        return Image.createRGBImage(argb, pImg.getWidth(), pImg.getHeight(), true);
    }

    public static int[] extractAlpha(Image pImg) {
        int[] alpha = new int[(pImg.getWidth() * pImg.getHeight())];
        int[] image = new int[(pImg.getWidth() * pImg.getHeight())];
        pImg.getRGB(image, 0, pImg.getWidth(), 0, 0, pImg.getWidth(), pImg.getHeight());
        for (int j = 0; j < image.length; j++) {
            // The signed shift sign-extends, so alpha 0xFF comes out as -1, not 255; applyAlpha's
            // << 24 restores the same top byte, so the pair round-trips.
            alpha[j] = (image[j] >> 24);
        }
        return alpha;
    }

    public static Image applyAlpha(Image pImg, int[] pAlpha) {
        int[] image = new int[(pImg.getWidth() * pImg.getHeight())];
        pImg.getRGB(image, 0, pImg.getWidth(), 0, 0, pImg.getWidth(), pImg.getHeight());
        for (int j = 0; j < image.length; j++) {
            // pAlpha must hold at least width × height entries in the same row-major order; only
            // its low byte lands in the result.
            image[j] = ((pAlpha[j]) << 24) + (((image[j] >> 16) & 0xff) << 16) + (((image[j] >> 8) & 0xff) << 8) + ((image[j]) & 0xff);
        }
        return Image.createRGBImage(image, pImg.getWidth(), pImg.getHeight(), true);
    }
}
