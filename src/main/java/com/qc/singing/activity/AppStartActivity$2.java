package com.qc.singing.activity;

import android.content.DialogInterface;
import android.support.annotation.NonNull;

import permissions.dispatcher.PermissionRequest;

/**
 * Deny button of the rationale dialog. cancel() ends in onPermissionDenied, or does nothing if the
 * activity is gone.
 */
class AppStartActivity$2 implements DialogInterface.OnClickListener {
    AppStartActivity$2(AppStartActivity activity, PermissionRequest request) {
      this.activity = activity;
      this.request = request;
    }
    @Override public void onClick(@NonNull DialogInterface dialogInterface, int i) {
      request.cancel();
    }
    final AppStartActivity activity;
    final PermissionRequest request;
  }
