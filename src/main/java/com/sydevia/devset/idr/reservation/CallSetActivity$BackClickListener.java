package com.sydevia.devset.idr.reservation;

import com.ui.controls.XTitleBar;

/**
 * Sends the title bar back click to the activity's back handling.
 */
public class CallSetActivity$BackClickListener implements XTitleBar.OnLeftClickListener {
   public final CallSetActivity activity;

   public CallSetActivity$BackClickListener(CallSetActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onLeftClick() {
      this.activity.onBackPressed();
   }
}
