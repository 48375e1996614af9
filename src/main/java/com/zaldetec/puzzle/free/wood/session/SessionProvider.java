package com.zaldetec.puzzle.free.wood.session;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * The content provider monitors app status switching between foreground and background.
 *
 * Activities report their onStart() and onStop() calls through {@link #call}, which forwards
 * them to {@link SessionManager}.
 */
public class SessionProvider extends ContentProvider
{

    /** the method string denoting an activity's onStart() is called */
    public static final String METHOD_ON_ACTIVITY_START = "METHOD_ON_ACTIVITY_START";

    /** the method string denoting an activity's onStop() is called */
    public static final String METHOD_ON_ACTIVITY_STOP = "METHOD_ON_ACTIVITY_STOP";

    /** Content Provider authority name (unique) */
    private static final String AUTHORITY_NAME = "com.zaldetec.puzzle.free.wood.session";

    /**
     * Create the session content uri.
     *
     * The content uri is used to address {@link SessionProvider}.
     *
     * @return content uri.
     */
    public static Uri createSessionContentUri()
    {
        return (new Uri.Builder()).scheme(ContentResolver.SCHEME_CONTENT).authority(AUTHORITY_NAME).build();
    }


    @Override
    public boolean onCreate()
    {

        // No setup is needed. Returning true marks the provider as loaded.
        return true;
    }


    @Nullable
    @Override
    public String getType(Uri uri)
    {
        return null;
    }


    @Nullable
    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras)
    {
        // An empty Bundle is always returned. No result is passed back to the caller.
        Bundle result = new Bundle();

        // A String switch on a null method throws NullPointerException. Unknown method names are
        // ignored.
        switch (method)
        {
            case METHOD_ON_ACTIVITY_START:
                SessionManager.getInstance().onActivityStart();
                break;

            case METHOD_ON_ACTIVITY_STOP:
                SessionManager.getInstance().onActivityStop();
                break;

            default:
                break;
        }

        return result;
    }


    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        // The provider exposes no data. Only call is used, so the data operations return null or
        // 0.
        return null;
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }


    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }


    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        return null;
    }
}
