/*
 * Supports picking a photo and showing it large. Storage access is checked or requested first, and
 * after a denial showPermissionRationale requests the same permission again with the same code.
 * getFilePathFromIntent and getFilePathFromUri turn a picked result into a readable file path,
 * with copyToCache as the fallback. animateImageZoom stands apart and works only on views.
 */
package com.belrorex.app.simpla.util;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belrorex.app.simpla.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Storage permission for the photo pickers, resolving a picked image to a file path, and the
 * avatar zoom.
 */
public class PermissionHelper {

    /**
     * Runs onGranted when the photos can be read. Otherwise the permission is requested and the
     * caller's onRequestPermissionsResult handles requestCode. From API 33 the system picker
     * grants access itself, so nothing is requested.
     */
    public void checkStoragePermission(Activity activity, MessageRouter.Callback onGranted, int requestCode) {
        // Below API 33 the check asks for READ_EXTERNAL_STORAGE. A denial is not reported here; it
        // arrives later in the activity's result callback under requestCode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            onGranted.invoke();
        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
        }
    }

    // Explains the denied permission, then asks again on OK.
    public void showPermissionRationale(final Activity activity, final int requestCode) {
        // Reuses requestCode, so the second answer reaches the same onRequestPermissionsResult
        // branch as the first; Cancel just closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.util_permission_title)
                .setMessage(R.string.util_permission_storage)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public String getFilePathFromIntent(Context context, Intent data) {
        // A missing intent or data uri yields null instead of an exception.
        if (data == null || data.getData() == null) {
            return null;
        }
        return getFilePathFromUri(context, data.getData());
    }

    /**
     * A file uri gives its path. A content uri gives the media store path when that file can be
     * read, else its bytes are copied into the cache directory and that copy's path is returned.
     * Null when the image cannot be read.
     */
    public String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = null;
        try {
            // Asks only for the DATA column. Providers that lack it or refuse it may throw, and
            // the catch below turns that into a fallback copy.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // The provider has no such column.
            path = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The stored path may exist but not be readable by this app, so it is returned only when
        // canRead succeeds; otherwise the bytes are copied.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    private String copyToCache(Context context, Uri uri) {
        // nanoTime makes each copy a new file, so repeated picks do not overwrite one another; the
        // .jpg suffix is fixed whatever the image type.
        File file = new File(context.getCacheDir(), "picked_" + System.nanoTime() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // openInputStream may return null. In that case null is returned, and the finally
            // block still runs.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at the end of the stream, which ends the loop; each pass writes only
            // the bytes actually read, up to 8192.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Both streams are closed here on every path, including the early null return.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Grows the (already loaded) expanded image from the thumbnail's bounds to fill the
     * container, hiding the thumbnail meanwhile; a tap on the expanded image shrinks it back.
     */
    public void animateImageZoom(final View thumb, final ImageView expanded, View container) {
        final Rect startBounds = new Rect();
        final Rect finalBounds = new Rect();
        final Point globalOffset = new Point();
        thumb.getGlobalVisibleRect(startBounds);
        container.getGlobalVisibleRect(finalBounds, globalOffset);
        // Subtracting the container's offset turns both rectangles from screen coordinates into
        // coordinates relative to the container's top-left corner, which the X and Y animations
        // use.
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);

        // Keep the aspect ratio: widen the start bounds to the final bounds' ratio.
        final float startScale;
        // Example: a 100x200 thumbnail in a 1000x1000 container has ratio 0.5 against 1, so
        // startScale is 200/1000 = 0.2 and startWidth is 200; left and right move out by 50,
        // giving 200x200. A 100x100 thumbnail in a 1000x2000 container takes the other branch:
        // scale 0.1, height 200, and top and bottom move out by 50.
        if ((float) finalBounds.width() / finalBounds.height() > (float) startBounds.width() / startBounds.height()) {
            startScale = (float) startBounds.height() / finalBounds.height();
            float startWidth = startScale * finalBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            // Rect fields are ints, so the compound assignment drops the fractional part of the
            // float delta.
            startBounds.left -= deltaWidth;
            startBounds.right += deltaWidth;
        } else {
            startScale = (float) startBounds.width() / finalBounds.width();
            float startHeight = startScale * finalBounds.height();
            float deltaHeight = (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;
        }

        thumb.setAlpha(0f);
        expanded.setVisibility(View.VISIBLE);
        // Scaling around the top-left corner lets X and Y alone place the image; a centred pivot
        // would shift it by half the change in size.
        expanded.setPivotX(0f);
        expanded.setPivotY(0f);
        final int duration = expanded.getResources().getInteger(android.R.integer.config_shortAnimTime);

        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(expanded, View.X, startBounds.left, finalBounds.left))
                .with(ObjectAnimator.ofFloat(expanded, View.Y, startBounds.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat(expanded, View.SCALE_X, startScale, 1f))
                .with(ObjectAnimator.ofFloat(expanded, View.SCALE_Y, startScale, 1f));
        set.setDuration(duration);
        set.setInterpolator(new DecelerateInterpolator());
        set.start();

        expanded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnimatorSet back = new AnimatorSet();
                // Single-value animators start from the image's current position and scale.
                back.play(ObjectAnimator.ofFloat(expanded, View.X, startBounds.left))
                        .with(ObjectAnimator.ofFloat(expanded, View.Y, startBounds.top))
                        .with(ObjectAnimator.ofFloat(expanded, View.SCALE_X, startScale))
                        .with(ObjectAnimator.ofFloat(expanded, View.SCALE_Y, startScale));
                back.setDuration(duration);
                back.setInterpolator(new DecelerateInterpolator());
                back.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The thumbnail is restored and the listener cleared only at the end, so
                        // the image stays visible while it shrinks; a later zoom sets a fresh
                        // listener.
                        thumb.setAlpha(1f);
                        expanded.setVisibility(View.GONE);
                        expanded.setOnClickListener(null);
                    }
                });
                back.start();
            }
        });
    }
}
