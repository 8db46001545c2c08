/*
 * Stands between the calling app and the capture screen. startCapture is the only path to that
 * screen, called straight from onCreate or after the permission answer. The capture screen
 * receives the permission outcome as an extra, so a refusal does not stop the flow here.
 */
package com.ralnevio.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The activity a capture starts with (FaceSdkBase.launchCapture). It asks for the camera permission
 * when it is not granted yet, then starts the screen given in "camActivityType" with the launch
 * extras, adding "PermissionGranted" and "AnyCameraAvailable", and closes.
 */
public class CameraPermissionsActivity extends AppCompatActivity {
    private static final int CAMERA_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity waits for the answer to the request it already made.
        if (savedInstanceState != null) {
            return;
        }
        // When the permission is already granted, the request is skipped and the capture screen
        // opens at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCapture(true);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_REQUEST) {
            // An empty grantResults, as when the request is interrupted, counts as refused.
            startCapture(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    private void startCapture(boolean permissionGranted) {
        // camActivityType must hold the screen's Class; the new intent copies every launch extra
        // before the two flags are added.
        Intent intent = new Intent(this, (Class<?>) getIntent().getSerializableExtra("camActivityType"));
        intent.putExtras(getIntent());
        intent.putExtra("PermissionGranted", permissionGranted);
        intent.putExtra("AnyCameraAvailable", anyCameraAvailable());
        startActivity(intent);
        // Finishing here keeps this screen out of the back stack behind the capture screen.
        finish();
    }

    private boolean anyCameraAvailable() {
        try {
            return ((CameraManager) getSystemService(Context.CAMERA_SERVICE)).getCameraIdList().length > 0;
        } catch (CameraAccessException e) {
            return false;
        }
    }
}
