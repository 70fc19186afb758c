/*
 * Puts the two media actions of UserPerfectActivity behind runtime permissions. Each
 * WithPermissionCheck method runs its action at once when all of its permissions are held, and
 * otherwise requests them with its own request code. onRequestPermissionsResult maps that code
 * back, calling the action when every result is granted or the matching denied handler when any is
 * not.
 */
package com.ralnelor.android.ui.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class UserPerfectActivityPermissionsDispatcher {
  /**
   * These permission request codes are separate from the activity result codes 0 and 1 used for
   * the album and camera, because they arrive through a different callback.
   */
  private static final int REQUEST_SHOWCAMERA = 0;

  private static final String[] PERMISSION_SHOWCAMERA = new String[]{"android.permission.CAMERA"};

  private static final int REQUEST_SHOWPHOTOALBUM = 1;

  private static final String[] PERMISSION_SHOWPHOTOALBUM = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private UserPerfectActivityPermissionsDispatcher() {
  }

  static void showCameraWithPermissionCheck(UserPerfectActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
      target.showCamera();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
    }
  }

  static void showPhotoAlbumWithPermissionCheck(UserPerfectActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWPHOTOALBUM)) {
      target.showPhotoAlbum();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWPHOTOALBUM, REQUEST_SHOWPHOTOALBUM);
    }
  }

  static void onRequestPermissionsResult(UserPerfectActivity target, int requestCode,
      int[] grantResults) {
    // Unknown request codes fall to the default case and do nothing.
    switch (requestCode) {
      case REQUEST_SHOWCAMERA:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.showCamera();
      } else {
        target.onCameraDenied();
      }
      break;
      case REQUEST_SHOWPHOTOALBUM:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.showPhotoAlbum();
      } else {
        target.onPhotoAlbumDenied();
      }
      break;
      default:
      break;
    }
  }
}
