package com.zaldetec.puzzle.free.wood.session;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The utils for content provider.
 */

public class ContentProviderUtils
{

    /**
     * Call methods of the provider.
     *
     * @param context     the context
     * @param uri         uri of the provider
     * @param method      the method to call
     * @param stringArg   the string type parameter
     * @param bundleArgs  the object parameter
     */
    public static void call(@NonNull Context context, @NonNull Uri uri, @NonNull String method, @Nullable String stringArg, @Nullable Bundle bundleArgs)
    {
        // Every failure from the resolver call is swallowed, including an unknown authority. The
        // caller gets no sign that the event was not delivered.
        try
        {
            context.getApplicationContext().getContentResolver().call(uri, method, stringArg, bundleArgs);
        }
        catch (Throwable ignore)
        {

        }
    }
}
