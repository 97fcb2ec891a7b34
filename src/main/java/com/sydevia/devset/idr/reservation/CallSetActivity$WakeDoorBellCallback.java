package com.sydevia.devset.idr.reservation;

import android.os.Message;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lib.FunSDK;
import com.lib.MsgContent;

/**
 * Wake step before saving. onSuccess is overridden, so it does not close the screen.
 */
public class CallSetActivity$WakeDoorBellCallback extends CallSetActivity.ResultCallback<Object> {
   public final CallSetActivity activity;

   public CallSetActivity$WakeDoorBellCallback(CallSetActivity activity) {
      activity.super();
      this.activity = activity;
   }

   @Override
   public void onFailed(@Nullable Message msgObject, @Nullable MsgContent ex, @Nullable String data) {
      this.activity.getHelper().dismissLoading();
      // Wake failure ends the flow here, and nothing is submitted.
      Toast.makeText(this.activity, FunSDK.TS("Wake_DoorBell_Failed"), 1).show();
   }

   @Override
   public void onSuccess(@Nullable Object object) {
      // Loading stays visible; the save callback continues from here.
      this.activity.submit();
   }
}
