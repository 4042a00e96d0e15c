/*
 * Holds one card read from a reply: id, category, several text and image strings, a dark flag and
 * a category color converted to an Android color int. Two bitmaps, for the card's text and its
 * background, are loaded through BitmapMemoryLoaderTask. Each load clears its bitmap, stores the
 * result if non-null, marks that load finished and hands this card to the caller's callback.
 * isLoaded is true only when both bitmaps are present, so a caller that starts both loads with one
 * callback is called twice and can check it each time.
 */
package com.ralmezo.justbecause.api.gateways.json_dal;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.api.connection.thread.interfaces.ICallBack;
import com.api.interfaces.DataReader;
import com.ralmezo.justbecause.util.image.BitmapMemoryLoaderTask;

import java.io.Serializable;

public class CardResponse extends JsonEntity implements Serializable {
    /**
     * Transient, so Java serialization leaves both bitmaps out and a deserialized card has them
     * null.
     */
    transient Bitmap standardCardTextBitmap = null;
    transient Bitmap standardCardBackgroundBitmap = null;
    long id;
    String category;
    String standardCardText;
    String customizeCardText;
    String standardCardBackground;
    String shareCardText;
    String shareCardBackground;
    String shareCardComplete;
    /**
     * Set to LOADED when a load's callback runs, whether or not a bitmap arrived; nothing in this
     * class sets NOTLOADED again.
     */
    private BitmapLoadStatus bitmapBackgroundLoadStatus = BitmapLoadStatus.NOTLOADED;
    private BitmapLoadStatus bitmapTextLoadStatus = BitmapLoadStatus.NOTLOADED;
    private boolean isDark;
    private int categoryColor;

    /**
     * Leaves every field at its Java default, so categoryColor is 0 here rather than the
     * Color.BLACK fallback of the parsing constructor.
     */
    public CardResponse() {
    }

    public CardResponse(DataReader dataReader) {
        super(dataReader);
        if (dataReader != null) {
            id = dataReader.readLongWithName("id");
            category = dataReader.readStringWithName("category");
            standardCardText = dataReader.readStringWithName("standard_card_text");
            customizeCardText = dataReader.readStringWithName("customize_card_text");
            standardCardBackground = dataReader.readStringWithName("standard_card_background");
            shareCardText = dataReader.readStringWithName("share_card_text");
            shareCardBackground = dataReader.readStringWithName("share_card_background");
            shareCardComplete = dataReader.readStringWithName("share_card_complete");
            // Passes false as the fallback for a missing "is_dark".
            isDark = dataReader.readBooleanWithName("is_dark", false);

            String strColor = dataReader.readStringWithName("category_color");
            // The color arrives without a leading '#', so one is added before Color.parseColor;
            // for example "FF8800" becomes "#FF8800". A value parseColor cannot read makes it
            // throw IllegalArgumentException, and construction fails.
            if (strColor != null && !strColor.isEmpty()) {
                categoryColor = Color.parseColor(String.format("#%s", strColor));
            } else {
                categoryColor = Color.BLACK;
            }
        }
    }

    public boolean getIsDark() {
        return isDark;
    }

    public void setIsDark(boolean isDark) {
        this.isDark = isDark;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCustomizeCardText() {
        return customizeCardText;
    }

    public String getStandardCardText() {
        return standardCardText;
    }

    public void setStandardCardText(String standardCardText) {
        this.standardCardText = standardCardText;
    }

    public String getStandardCardBackground() {
        return standardCardBackground;
    }

    public void setStandardCardBackground(String standardCardBackground) {
        this.standardCardBackground = standardCardBackground;
    }

    public String getShareCardText() {
        return shareCardText;
    }

    public void setShareCardText(String shareCardText) {
        this.shareCardText = shareCardText;
    }

    public String getShareCardBackground() {
        return shareCardBackground;
    }

    public void setShareCardBackground(String shareCardBackground) {
        this.shareCardBackground = shareCardBackground;
    }

    public Bitmap getStandardCardTextBitmap() {
        return standardCardTextBitmap;
    }

    public void setStandardCardTextBitmap(Bitmap standardCardTextBitmap) {
        this.standardCardTextBitmap = standardCardTextBitmap;
    }

    public Bitmap getStandardCardBackgroundBitmap() {
        return standardCardBackgroundBitmap;
    }

    public void setStandardCardBackgroundBitmap(Bitmap standardCardBackgroundBitmap) {
        this.standardCardBackgroundBitmap = standardCardBackgroundBitmap;
    }

    /**
     * Reads and writes the same field as getIsDark and setIsDark.
     */
    public boolean isDark() {
        return isDark;
    }

    public void setDark(boolean isDark) {
        this.isDark = isDark;
    }

    public String getShareCardComplete() {
        return shareCardComplete;
    }

    /**
     * Clears the old bitmap first, so isLoaded is false while the load runs; the task receives the
     * standardCardBackground string as its source.
     */
    public void loadBackgroundImage(final ICallBack callback) {
        setStandardCardBackgroundBitmap(null);

        (new BitmapMemoryLoaderTask(new ICallBack() {
            @Override
            public void callBack(Object bitmap) {
                // A null result leaves the bitmap null from the clear above, yet the status still
                // becomes LOADED and the callback still fires.
                if (bitmap != null) {
                    setStandardCardBackgroundBitmap((Bitmap) bitmap);
                }
                setBitmapLoadStatus(BitmapLoadStatus.LOADED);
                notifyBitmapLoaded(callback);
            }
        })).execute(getStandardCardBackground());
    }

    /**
     * Follows the same steps as loadBackgroundImage, but the loader is given the standardCardText
     * string and the result goes into the text bitmap.
     */
    public void loadTextImage(final ICallBack callback) {
        setStandardCardTextBitmap(null);

        (new BitmapMemoryLoaderTask(new ICallBack() {
            @Override
            public void callBack(Object bitmap) {
                if (bitmap != null) {
                    setStandardCardTextBitmap((Bitmap) bitmap);
                }
                setBitmapTextLoadStatus(BitmapLoadStatus.LOADED);
                notifyBitmapLoaded(callback);
            }
        })).execute(getStandardCardText());
    }

    /**
     * Synchronized on this card, so if the two load callbacks arrive on different threads the
     * caller's callback does not run for both at once; it receives the card, not the bitmap.
     */
    private synchronized void notifyBitmapLoaded(ICallBack callback) {
        if (callback != null) {
            callback.callBack(this);
        }
    }

    private void setBitmapLoadStatus(BitmapLoadStatus status) {
        this.bitmapBackgroundLoadStatus = status;
    }

    private void setBitmapTextLoadStatus(BitmapLoadStatus status) {
        this.bitmapTextLoadStatus = status;
    }

    public BitmapLoadStatus getBitmapBackgroundLoadStatus() {
        return bitmapBackgroundLoadStatus;
    }

    public BitmapLoadStatus getBitmapTextLoadStatus() {
        return bitmapTextLoadStatus;
    }

    /**
     * Checks the bitmaps rather than the statuses, so it stays false after a finished load that
     * produced no bitmap.
     */
    public boolean isLoaded() {
        return getStandardCardBackgroundBitmap() != null && getStandardCardTextBitmap() != null;
    }

    public void setCategoryColor(int categoryColor) {
        this.categoryColor = categoryColor;
    }

    public int getCategoryColor() {
        return this.categoryColor;
    }

    public enum BitmapLoadStatus {
        LOADED,
        NOTLOADED
    }

}
