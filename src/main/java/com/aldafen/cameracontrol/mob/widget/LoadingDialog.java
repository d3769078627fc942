/*
 * Shows a blocking busy dialog over an activity, with an image loaded through Glide and two lines
 * of status text. show builds the dialog, setInfo and setPrimaryInfo update its text while one
 * exists, and hide dismisses it.
 */
package com.aldafen.cameracontrol.mob.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.RequestOptions;
import com.aldafen.cameracontrol.blackmagic.bmpcc4.R;

public class LoadingDialog {
    Activity activity;

    public LoadingDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Holds the latest dialog; the text setters do nothing while it is null, but hide dismisses it
     * directly, so hide needs a prior show.
     */
    Dialog dialog;
    /**
     * Builds a fresh, non-cancelable dialog each call; the previous one is dismissed.
     */
    public void show() {
        if (dialog != null) dialog.dismiss();

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back presses and outside taps leave it up until hide.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_loading_layout);

        ImageView imageView = dialog.findViewById(R.id.custom_loading_imageView);

        // The same drawable is the placeholder, so it appears at once, before Glide finishes
        // loading.
        Glide.with(activity)
                .load(R.drawable.busy_say)
                .apply(new RequestOptions().placeholder(R.drawable.busy_say))
                .into(new DrawableImageViewTarget(imageView));

        dialog.show();

    }

    public void setInfo(String primary, String secondary) {
        if(dialog != null) {
            TextView loading_info = dialog.findViewById(R.id.custom_loading_info);
            loading_info.setText(primary);

            TextView secondary_loading_info = dialog.findViewById(R.id.custom_loading_secondary_info);
            secondary_loading_info.setText(secondary);
        }
    }

    public void setPrimaryInfo(String primary) {
        if(dialog != null) {
            TextView loading_info = dialog.findViewById(R.id.custom_loading_info);
            loading_info.setText(primary);

            TextView secondary_loading_info = dialog.findViewById(R.id.custom_loading_secondary_info);
            // Replaces any earlier secondary text with a fixed ellipsis.
            secondary_loading_info.setText("...");
        }
    }

    public void hide() {
        dialog.dismiss();
    }
}
