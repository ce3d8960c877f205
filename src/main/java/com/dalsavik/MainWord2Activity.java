/*
 * Hosts the editor screen and forwards the system callbacks it receives: new share intents go to
 * ShareFileModule, permission results to PermissionHelper and activity results to PickerDialog,
 * each after the superclass has handled them.
 */
package com.dalsavik;

import app.dialog.PickerDialog;

import permission.PermissionHelper;

import android.content.Intent;
import android.os.Bundle;

import com.velritec.libs.ShareFileModule;

import com.priratra.globallibs.base.BaseActivity;

public final class MainWord2Activity extends BaseActivity {
  @Override
  protected void onCreate(final Bundle bundle) {
    // Passes null, so the superclass restores no saved instance state.
    super.onCreate(null);
  }

  @Override
protected void onNewIntent(final Intent intent) {
    super.onNewIntent(intent);
    // Replaces the stored intent so later getIntent calls see this one.
    setIntent(intent);
    ShareFileModule.receiveActionSend(intent);
}

  @Override
public void onRequestPermissionsResult(
    final int requestCode,
    final String[] permissions,
    final int[] grantResults) {
  super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
}

  @Override
protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
  super.onActivityResult(requestCode, resultCode, data);
    PickerDialog.handleActivityResult(this, requestCode, resultCode, data);
}
}
