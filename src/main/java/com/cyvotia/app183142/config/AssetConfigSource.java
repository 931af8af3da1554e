/*
 * Config source that reads the named asset bundled with the application and closes the stream
 * afterwards, ignoring the parsed JSON; RemoteConfigSource extends it and uses it as its fallback
 * and as the cache file name.
 */
package com.cyvotia.app183142.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class AssetConfigSource extends ConfigLoader {

    private String assetName;

    public AssetConfigSource(String assetName) {
        this.assetName = assetName;
    }

    @Override
    public InputStream openStream(Context context) throws IOException {
        return context.getAssets().open(assetName);
    }

    @Override
    public void closeStream(Context context, InputStream inputStream, JSONObject json) throws IOException {
        if (inputStream != null)
            inputStream.close();
    }

    protected final String getAssetName() {
        return assetName;
    }
}
