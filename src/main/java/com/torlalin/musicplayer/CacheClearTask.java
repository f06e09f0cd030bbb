package com.torlalin.musicplayer;

import android.content.Context;
import android.os.AsyncTask;

import com.a.a.i_2;

/**
 * The work runs on an AsyncTask background thread, and the result is always null.
 */
final class CacheClearTask extends AsyncTask {
    final BaseActivity activity;
    private Context context;

    public CacheClearTask(BaseActivity baseactivity, Context context1) {
        super();
        activity = baseactivity;
        context = context1;
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        i_2 loader = i_2.a(context);
        com.a.a.j.h.b();
        loader.a.e.a().a();
        return null;
    }
}
