package com.sydevia.devset.idr.reservation;

import android.os.Message;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lib.FunSDK;
import com.lib.MsgContent;

import app.base.ErrorHandler;

/**
 * Save callback used when adding. Success comes from ResultCallback, which shows the toast and
 * finishes.
 */
public class CallSetActivity$SaveCallback extends CallSetActivity.ResultCallback {
   public final CallSetActivity activity;

   public CallSetActivity$SaveCallback(CallSetActivity activity) {
      activity.super();
      this.activity = activity;
   }

   @Override
   public void onFailed(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String data) {
      // The code treats arg1 -10000 as the reservation list being full. All other codes go to the
      // shared handler. msg and ex are dereferenced without a null check here.
      if (msg.arg1 == -10000) {
         Toast.makeText(this.activity, FunSDK.TS("Call_Time_List_Can_Not_Exceed_Five"), 1).show();
      } else {
         ErrorHandler.getInstance().handleErrorWithPassword(msg.what, msg.arg1, ex.str, true, this.activity);
      }
   }
}
