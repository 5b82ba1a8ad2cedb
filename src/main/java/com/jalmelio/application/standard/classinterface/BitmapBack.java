package com.jalmelio.application.standard.classinterface;

import android.graphics.Bitmap;

public interface BitmapBack {

    /**
     * 
     * @param bitmap
     *          
     * @param testInfoId  
     */
    public void appendCachedBitmap(Bitmap bitmap, int testInfoId);

    /**
     * Receives a download state code; the meaning of each value is set by the caller that reports
     * it.
     */
    void appendDownloadState(int state);
}
