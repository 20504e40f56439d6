package com.qc.singing.activity;

import android.content.DialogInterface;
import android.support.annotation.NonNull;

import permissions.dispatcher.PermissionRequest;

/**
 * Allow button of the rationale dialog. proceed() opens the system permission prompt for the
 * request's own code.
 */
class AppStartActivity$3 implements DialogInterface.OnClickListener {
    AppStartActivity$3(AppStartActivity activity, PermissionRequest request) {
      this.activity = activity;
      this.request = request;
    }
    @Override public void onClick(@NonNull DialogInterface dialogInterface, int i) {
      request.proceed();
    }
    final AppStartActivity activity;
    final PermissionRequest request;
  }
