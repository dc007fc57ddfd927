/*
 * Shares text and optionally one file from Unity's current activity by building an ACTION_SEND
 * intent and launching it. Subject, title and text are each added only when non-empty. A non-empty
 * file path switches the intent type to the given MIME type and attaches a FileProvider content
 * URI built with the given authority; otherwise the type is plain text.
 */
package com.cydaro.unity.plugins.nativeshare;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;

import java.io.File;

public class NativeShareUtil {

    private static final String TAG = "NativeShareUtil";
    public static void share(String subject, String title, String text, String filePath, String mimeType, String authority){
        Activity activity = UnityPlayer.currentActivity;

        Intent intent = new Intent(Intent.ACTION_SEND);
        // Null and empty strings are treated alike: the extra is simply left out.
        if(subject != null && subject.length() > 0){
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if(title != null && title.length() > 0){
            intent.putExtra(Intent.EXTRA_TITLE, title);
        }
        if(text != null && text.length() > 0){
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        if(filePath != null && filePath.length() > 0){
            // The type is set before the existence check, so a missing file still yields this MIME
            // type but no EXTRA_STREAM.
            intent.setType(mimeType);
            File file = new File(filePath);
            if(file.exists()){
                Log.d(TAG,"File FOUND from path " + filePath);
                // The authority must match a FileProvider declared for this app, and the file must
                // sit under one of its configured paths.
                Uri uri = FileProvider.getUriForFile(activity, authority, file);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            }
            else{
                Log.w(TAG,"File NOT FOUND from path " + filePath);
            }
        }
        else{
            intent.setType("text/plain");
        }

        //Start the share intent
        activity.startActivity(intent);
    }
}
