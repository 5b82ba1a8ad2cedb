/*
 * Callback contract that receives a cached bitmap with its integer index, and an integer download
 * state.
 */
package com.jalmelio.application.standard.classinterface;

import android.graphics.Bitmap;

public interface BitmapBack {

    /**
     * 
     * @param bitmap
     *          
     * @param index  
     */
    public void appendCachedBitmap(Bitmap bitmap, int index);

    void appendDownloadState(int state);
}
