/*
 * Wraps each permission or special setting in a method that checks it for the running Android
 * version. When it is missing, the method starts the system request and returns false; it returns
 * true when the grant exists or the version does not need it. Runtime permissions go through the
 * activity's requestPermissions, and their answer arrives later in the activity's result callback,
 * so a caller must check again afterwards. Special settings open a system settings screen instead.
 * Every runtime check overwrites requestedPermissions with its one-element array.
 */
package app.fakecall;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.Toast;

public class PermissionChecker {
    public String[] requestedPermissions;
    public Context context;
    public Activity activity;

    /**
     * The activity serves runtime checks and requests, while the context serves settings screens,
     * system services and toasts.
     */
    public PermissionChecker(Activity activity,Context context) {
        this.context = context;
        this.activity = activity;
    }

    public boolean requestContactsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestedPermissions = new String[]{Manifest.permission.READ_CONTACTS};
            if (this.activity.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                // Request code 7 is shared by all four runtime requests, so the result handler
                // must look at the permissions it receives to tell them apart.
                this.activity.requestPermissions(requestedPermissions, 7);
                return false;
            }
        }
        return true;
    }

    public boolean requestStoragePermission() {
        // Requested only on API 23 to 32. Below 23 the check is skipped, and from 33 (TIRAMISU)
        // true is returned without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            requestedPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            if (this.activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                this.activity.requestPermissions(requestedPermissions, 7);
                return false;
            }
        }
        return true;
    }

    public boolean requestMicrophonePermission() {
        // Below API 23 no check is made and true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestedPermissions = new String[]{Manifest.permission.RECORD_AUDIO};
            if (this.activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                this.activity.requestPermissions(requestedPermissions, 7);
                return false;
            }
        }
        return true;
    }

    public boolean requestWriteStoragePermission() {
        // Requested only on API 23 to 28. From Q (29) true is returned without a check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            requestedPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (this.activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                this.activity.requestPermissions(requestedPermissions, 7);
                return false;
            }
        }
        return true;
    }

    public boolean requestOverlayPermission() {
        // Below API 23 this condition is false and true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            Toast.makeText(context, "Overlay permission is needed to display content over other apps", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
            return false;
        }
        return true;
    }

    public boolean requestBatteryOptimizationExemption() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A null PowerManager counts as exempt and yields true.
            if (powerManager != null && !powerManager.isIgnoringBatteryOptimizations(context.getPackageName())) {
                // This action opens the general battery optimization list, and the method keeps
                // returning false until the app is exempt there.
                Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                context.startActivity(intent);
                Toast.makeText(context, "Please disable battery optimization for this app to start the alarm.", Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    public boolean requestExactAlarmPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Below API 31, or with no AlarmManager, true is returned.
            if (alarmManager != null && !alarmManager.canScheduleExactAlarms()) {
                Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                context.startActivity(intent);
                return false;
            }
        }
        return true;
    }

    /** Overlay access lets AlarmReceiver start the call screen; the battery exemption lets the alarm fire. */
    public boolean checkPermissions() {
        // The && short-circuits, so the battery check runs only once overlay access is granted.
        // One call therefore opens at most one settings screen.
        return requestOverlayPermission() && requestBatteryOptimizationExemption();
    }

    /** Exact alarms need a grant from S onward. */
    public boolean needsExactAlarm() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /**
     * Despite the name, this may open the exact-alarm settings screen. It returns the same result
     * as requestExactAlarmPermission.
     */
    public boolean canScheduleExactAlarms() {
        return requestExactAlarmPermission();
    }

    /**
     * The storage check made before the media picker opens.
     */
    public boolean isReady() {
        // Returns true on API 33 and above without any check.
        return requestStoragePermission();
    }
}
