/*
 * Contract for a cache of files on the SD card, keyed by URL: fetch a stored file or stream, store
 * a stream, check for an entry, and invalidate or clear entries.
 */
package com.jalmelio.application.standard.widget.sdcard;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * SD卡缓存接口
 */
public interface SDCache {

    File getFile(String url);

    InputStream getInputStream(String url) throws IOException;

    void store(String url, InputStream stream);
    
    void clear();

    void invalidate(String url);

    boolean exists(String url);

    void cleanup();

}
