/*
 * Renders an account's recovery ID and code into a PNG and saves it to the device's pictures.
 * alertRecoveryCode shows a full-screen dialog, stores it in the shared static field and then
 * calls saveRecoveryCodeImage. That method inflates a layout off screen, measures and lays it out,
 * and takes its drawing cache as the bitmap. saveImage asks for storage permission through
 * PermissionsActivity, and its callback tries three writes in turn: the MediaStore on Android 10
 * and up, a file under the public Pictures folder, then the app's own external pictures folder.
 * tryCancelDialog lets other code close the last dialog shown.
 */
package com.belrevex.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.callback.CommonCallback;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.SysUtil;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.util.PermissionsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class SaveRecoveryCodeUtil {
    /**
     * Holds the dialog from the latest alertRecoveryCode call so tryCancelDialog can reach it;
     * each call replaces it, so only the most recent dialog can be closed that way.
     */
    private static AlertDialog alertDialog;

    /**
     * Any exception while building the dialog or rendering the image is logged and swallowed, so
     * the caller gets no failure signal; the permission callback inside saveImage runs later,
     * outside this try.
     */
    public static void alertRecoveryCode(final Activity context, UserLoginResponse loginResponse) {
        try {
            alertDialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).create();
            // The custom layout is put on the window only after show(), because showing the
            // AlertDialog installs its default content, which would replace a layout set earlier.
            alertDialog.show();
            // Only outside touches are blocked here; setCancelable is left at its default, so the
            // back key can still close this dialog.
            alertDialog.setCanceledOnTouchOutside(false);

            Window window = alertDialog.getWindow();
            SysUtil.setFullScreen(window);
            //设置布局
            window.setContentView(R.layout.hl_sdk_alert_guest);
            // The commit button only closes the dialog; the save started below does not wait for
            // it.
            Button btn = (Button) window.findViewById(R.id.hl_commit);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                }
            });
            UISwitchUtil.switchBtn(btn);
            // Saving starts as soon as the dialog appears, not when the button is pressed.
            saveRecoveryCodeImage(context, loginResponse);
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
    }

    /**
     * Does nothing if no dialog has been created yet or the last one is already closed.
     */
    public static void tryCancelDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.cancel();
        }
    }

    /**
     * 保存
     *
     * @param activity
     */
    private static void saveRecoveryCodeImage(final Activity activity, UserLoginResponse loginResponse) {
        // Both values are read from the response's extend-info map and cast to String; a missing
        // key gives null, which setText shows as empty text.
        String codeId = (String) loginResponse.getExtendInfo().get("codeId");
        String codeValue = (String) loginResponse.getExtendInfo().get("codeValue");
        // The app's own label from the package manager is the name coloured red in the note.
        final String accountGameName = activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString();

		String noteTxt1 = activity.getResources().getText(R.string.hl_note1).toString();
        String noteTxt4 = activity.getResources().getText(R.string.hl_note4).toString();
        String noteTxt5 = activity.getResources().getText(R.string.hl_note5).toString();

        // The note is note1 + company name + note4 + app label + note5; noteDescStart is kept
        // apart so its length marks where the label begins.
        String noteDescStart = noteTxt1 + UISwitchUtil.getCompanyName() + noteTxt4;
        String noteDesc = noteDescStart + accountGameName + noteTxt5;
        //设置文字颜色
        SpannableStringBuilder noteBuilder = new SpannableStringBuilder(noteDesc);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        // The red span runs from the end of noteDescStart to the end of the label: with a
        // 20-character start and a 6-character label it covers indices 20 to 26.
        noteBuilder.setSpan(redSpan, noteDescStart.length(), noteDescStart.length() + accountGameName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        //generate a drawing cache, layout it use this layout xml and draw it in the bitmap cache, we can get the bitmap
        View recoveryView = LayoutInflater.from(activity).inflate(R.layout.hl_sdk_recovery_code, null);
        UISwitchUtil.switchLogo((ImageView) recoveryView.findViewById(R.id.id_logo));
        ((TextView) recoveryView.findViewById(R.id.id_recovery_id)).setText(codeId);
        ((TextView) recoveryView.findViewById(R.id.id_recovery_code)).setText(codeValue);
        ((TextView) recoveryView.findViewById(R.id.id_note_desc)).setText(noteBuilder);

        // The view is never attached to a window, so it has no size of its own; measuring with
        // UNSPECIFIED gives its natural size and layout at 0,0 applies it. Without these steps the
        // width and height stay 0 and getDrawingCache returns null.
        recoveryView.setDrawingCacheEnabled(true);
        recoveryView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        recoveryView.layout(0, 0, recoveryView.getMeasuredWidth(), recoveryView.getMeasuredHeight());
        // bmp is final so the permission callback in saveImage can still use it after this method
        // returns.
        final Bitmap bmp = recoveryView.getDrawingCache();

        // A relative path: the leading slash and AccountInfo folder are joined under whichever
        // pictures directory saveImage picks, and the file name carries the current time passed
        // through Util.dateFormat.
        String photoUrl = "/" + "AccountInfo" + "/" + "account_recovery_" + Util.dateFormat(System.currentTimeMillis() + "", "yyyy_MM_dd_HH_mm") + ".png";

        // The same folder name goes in as parentPath, so the MediaStore write also lands in
        // Pictures/AccountInfo.
        saveImage(activity, bmp, photoUrl, "AccountInfo");
    }


    /**
     * The target file under public Pictures is computed before the permission request; the
     * callback uses it even when permission is denied, because that case skips only the MediaStore
     * step.
     */
    public static void saveImage(final Activity activity, final Bitmap bmp, final String photoUrl, final String parentPath) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        final File file = new File(dir, photoUrl);
        ArrayList<String> permsList = new ArrayList<String>();
        // On API 16 and up the list holds WRITE_EXTERNAL_STORAGE; below that it is empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            permsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        PermissionsActivity.request(activity, permsList, 2, new CommonCallback() {
            @Override
            public void process(int requestCode, boolean result, Object... obs) {
                // finalFile is set only when one of the two direct file writes succeeds, and only
                // then does the finally block send a media-scan broadcast.
                File finalFile = null;
                // The MediaStore write is tried only when permission was granted and the device
                // runs Android 10 or later.
                if (result && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    //Q以上使用MediaStore API
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
                    // With a null or empty parentPath no RELATIVE_PATH is set, and the MediaStore
                    // uses its default folder for the image.
                    if (!TextUtils.isEmpty(parentPath)) {
                        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + parentPath);
                    }
                    ContentResolver contentResolver = activity.getContentResolver();
                    Uri uri = null;
                    ParcelFileDescriptor descriptor = null;
                    try {
                        // If insert, open or compress throws, the exception is printed and control
                        // falls through to the direct file write; the same happens when compress
                        // returns false.
                        uri = contentResolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);
                        descriptor = contentResolver.openFileDescriptor(uri, "w", null);
                        boolean savedSuccess = bmp.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(descriptor.getFileDescriptor()));
                        if (savedSuccess) {
                            Toast.makeText(activity, R.string.hl_screenshot_save, Toast.LENGTH_LONG).show();
                            // Returning here skips both file fallbacks and the media scan, since a
                            // MediaStore entry needs no scan; the finally below still closes the
                            // descriptor.
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (descriptor != null) {
                                descriptor.close();
                            }
                        } catch (Exception e) {
                        }
                    }
                }

                // Reached on Android below 10, after a denied permission, or after the MediaStore
                // attempt failed.
                try {
                    // The result of mkdirs is ignored; a missing folder shows up as an exception
                    // when the stream is opened, which sends control to the fallback.
                    file.getParentFile().mkdirs();
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    boolean savedSuccess = bmp.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.close();
                    // When compress returns false there is no toast and no fallback, since the
                    // private-folder attempt runs only on an exception.
                    if (savedSuccess) {
                        finalFile = file;
                        Toast.makeText(activity, R.string.hl_screenshot_save, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    // Last resort: the app-specific external pictures folder, whose toast shows
                    // the directory path so the user can find the image.
                    try {
                        // These locals shadow the outer dir and file, so finalFile points at the
                        // private copy when this write succeeds.
                        final File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                        final File file = new File(dir, photoUrl);
                        file.getParentFile().mkdirs();
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        boolean savedSuccess = bmp.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        fileOutputStream.close();
                        if (savedSuccess) {
                            Toast.makeText(activity, activity.getString(R.string.hl_screenshot_save_privder, dir.getAbsolutePath()), Toast.LENGTH_LONG).show();
                            finalFile = file;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } finally {
                    // Runs after either file attempt, successful or not, and scans only the file
                    // that was actually written.
                    if (finalFile != null) {
                        try {
                            // The scan broadcast lets gallery apps index the new file; any error
                            // from sending it is ignored.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(finalFile));
                            activity.sendBroadcast(intent);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
    }

    /**
     * Fills a new DisplayMetrics from the activity's default display and returns it, with nothing
     * cached between calls.
     */
    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
