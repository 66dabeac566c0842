package com.ixrivik.salrbatry;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares what the activity shows at this moment as a PNG image.
 */
public class ShareScreenshot {

    /**
     * Draws the activity's root view into a bitmap, saves it as a PNG in the shared pictures
     * folder and offers it to other apps through the FileProvider.
     */
    public static void shareImage(Activity activity) {
        View view = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        File folder = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        File file = new File(folder, "battery_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/png");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share_result)));
    }
}
