/*
 * Binds the scan screen's device list and progress bar by id into DeviceScanActivity's fields,
 * throwing if either view is missing or has the wrong type. unbind only clears the stored activity
 * reference.
 */
package com.aldafen.cameracontrol.mob.view.device_scan;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldafen.cameracontrol.blackmagic.bmpcc4.R;

public class DeviceScanActivity_ViewBinding implements Unbinder {
    private DeviceScanActivity target;

    public DeviceScanActivity_ViewBinding(DeviceScanActivity target, View source) {
        this.target = target;

        target.rv_device_list = Utils.findRequiredViewAsType(source, R.id.rv_device_list, "field 'rv_device_list'", RecyclerView.class);
        target.pb_scan = Utils.findRequiredViewAsType(source, R.id.pb_scan, "field 'pb_scan'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        this.target = null;
    }
}
