package com.torlalin.musicplayer;

import android.content.Context;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;

/**
 * The work runs on an AsyncTask background thread, and the result is always null.
 */
final class CacheClearTask extends AsyncTask {
    final BaseActivity activity;
    private Context context;

    public CacheClearTask(BaseActivity activity, Context context) {
        super();
        this.activity = activity;
        this.context = context;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Clears the image loader's disk cache; it must run off the main thread.
        Glide.get(context).clearDiskCache();
        return null;
    }
}
