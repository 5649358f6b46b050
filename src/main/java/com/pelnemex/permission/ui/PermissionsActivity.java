/*
 * Runs a runtime permission request inside its own activity. The static launchers pack the
 * permission names and flags into the intent. onCreate reads them back, requests only the
 * permissions still missing, and finishes once the outcome is known. Results are reported through
 * setResult only when the activity was launched with startActivityForResult. On a denial it either
 * finishes with PERMISSIONS_DENIED or, when the second-dialog flag is set, shows a dialog that
 * offers to exit or to open the app's system settings page. The async and sync helpers launch it
 * only when something is missing.
 */
package com.pelnemex.permission.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.pelnemex.common.PermissionsChecker;
import com.melvovan.client.R;

/**
 * permission request Activity
 *
 */
public class PermissionsActivity extends AppCompatActivity {
    private final String TAG = "PermissionsActivity";
    private static final String PACKAGE_URL_SCHEME = "package:";

    public static final int PERMISSIONS_GRANTED = 0; // permission granted
    public static final int PERMISSIONS_DENIED = 1; // permission not granted
    /**
     * Returned when the user picks the settings button. The permissions may still be missing, so
     * the caller has to check again later.
     */
    public static final int PERMISSIONS_SETTING = 2;

    private static final String EXTRA_PERMISSIONS = "com.pelnemex.extra.permission";
    private static final String EXTRA_SHOW_SECOND_DIALOG = "com.pelnemex.extra.show_second_dialog";
    private static final String EXTRA_START_TYPE = "com.pelnemex.extra.start_type";

    /**
     * Passed to requestPermissions and compared in onRequestPermissionsResult. A callback that
     * carries any other code is treated as a denial.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;

    /**
     * Becomes true only through EXTRA_START_TYPE, which only startActivityForResult sets. While it
     * is false, every setResult call is skipped.
     */
    private boolean bStartActivityForResult = false;
    private boolean bShowSecondDialog = false; //show permission denied dialog and open setting button

    /**
     * async check permission and startActivity
     *
     * @param context       context
     * @param permissions   permission array
     */
    public static void asyncCheckAndApplyPermission(final Context context, final String... permissions){
        // Runtime permissions only exist from Android 6.0, so older versions return here without
        // starting a thread.
        if (!PermissionsChecker.isOverMarshmallow()){
            return;
        }

        // The check runs off the calling thread, and the activity is then started from that
        // background thread with the given context.
        new Thread(new Runnable() {
            @Override
            public void run() {
                syncCheckAndApplyPermission(context,permissions);
            }
        }).start();
    }

    /**
     * sync check permission and startActivity
     *
     * @param context       context
     * @param permissions   permission array
     */
    public static void syncCheckAndApplyPermission(Context context,String...permissions ){
        if (!PermissionsChecker.isOverMarshmallow()){
            return;
        }

        // Launches only when at least one permission is missing. It always enables the second
        // dialog and never requests result reporting.
        if (PermissionsChecker.lacksPermissions(context,permissions)){
            PermissionsActivity.startActivity(context, true, permissions);
        }
    }

    /**
     * use Context startActivity
     * @param context
     * @param permissions
     */
    public static void startActivity(Context context, boolean bShowSecondDlg, String... permissions){
        Intent intent = new Intent(context, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        intent.putExtra(EXTRA_SHOW_SECOND_DIALOG, bShowSecondDlg);
        // Starting an activity from a non-Activity context, such as an application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * use Activity startActivityForResult
     * @param activity
     * @param requestCode
     * @param permissions
     */
    public static void startActivityForResult(Activity activity, boolean bShowSecondDlg,int requestCode, String... permissions){
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        intent.putExtra(EXTRA_START_TYPE,true);
        intent.putExtra(EXTRA_SHOW_SECOND_DIALOG, bShowSecondDlg);
        ActivityCompat.startActivityForResult(activity,intent,requestCode,null);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG,"onCreate");
        // Finishes at once with no result set when the intent has no permission array, or, two
        // checks below, when the array is null or empty.
        if (getIntent() == null || !getIntent().hasExtra(EXTRA_PERMISSIONS)) {
            finish();
            return;
        }

        String[] permissions = getPermissions();
        if (permissions == null || permissions.length == 0) {
            finish();
            return;
        }

        bStartActivityForResult = getIntent().getBooleanExtra(EXTRA_START_TYPE,false);
        bShowSecondDialog = getIntent().getBooleanExtra(EXTRA_SHOW_SECOND_DIALOG,false);

        checkPermissions(permissions);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Stores the new intent so that getIntent returns it. The permission check runs only from
        // onCreate, so nothing is requested again here.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    private String[] getPermissions() {
        return getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
    }

    private void checkPermissions(String[] permissions) {
        String[] lackPermissions = PermissionsChecker.getLackPermission(getApplicationContext(), permissions);
        // A null array from getLackPermission counts as nothing missing. Otherwise only the
        // missing permissions are requested.
        if (lackPermissions != null) {
            requestPermissions(lackPermissions);
        } else { //have all permission granted
            allPermissionsGranted();
        }
    }

    private void allPermissionsGranted() {
        if (bStartActivityForResult){
            setResult(PERMISSIONS_GRANTED);
        }
        finish();
    }

    private void requestPermissions(String... permissions) {
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Takes the grant path only when every entry is granted. Any single denial, or any other
        // request code, falls through to the denial branch.
        if (requestCode == PERMISSION_REQUEST_CODE && PermissionsChecker.hasAllPermissionsGranted(grantResults)) {
            allPermissionsGranted();
        } else {
            // With the second dialog off, a denial finishes with the denied result code.
            if (bShowSecondDialog) { //second Dialog
                showMissingPermissionDialog();
            }else{
                if (bStartActivityForResult){
                    setResult(PERMISSIONS_DENIED);
                }
                finish();
            }
        }
    }

    /**
     * Show permission dialog
     */
    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.permission_title);
        builder.setMessage(R.string.help_text);

        builder.setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (bStartActivityForResult){
                    setResult(PERMISSIONS_DENIED);
                }
                finish();
            }
        });

        builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (bStartActivityForResult){
                    setResult(PERMISSIONS_SETTING);
                }

                // The activity finishes right after opening settings. A result-mode caller
                // therefore gets PERMISSIONS_SETTING before the user has changed anything.
                startAppSettings();
                finish();
            }
        });

        // Back presses and outside taps cannot dismiss the dialog, so the activity ends only
        // through one of its two buttons.
        builder.setCancelable(false);
        builder.show();
    }

    private void startAppSettings() {
        try{
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Builds a URI of the form package:com.example.app, so the settings screen opens on
            // this app's own details page.
            intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
