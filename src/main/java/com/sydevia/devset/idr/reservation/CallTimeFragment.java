/*
 * Child screen for picking a reservation's date and its hour and minute. The activity passes an
 * int array through setDateTime, and entries 0 to 4 hold year, month, day, hour and minute. The
 * date and time bottom dialogs edit that array in place. Each pick redraws both rows and passes
 * the same array to the host's onIndexesChanged, which formats it back into the reservation.
 */
package com.sydevia.devset.idr.reservation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jftech.jficsee.R;
import com.mobile.base.BaseFragment;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.DateNumberPickDialog;
import com.sydevia.dialog.DatePickBottomDialog;
import com.sydevia.dialog.TimePickBottomDialog;

import reserve.wakeup.ChannelSettingListener;

public class CallTimeFragment extends BaseFragment implements DateNumberPickDialog.OnNumberPickListener {
   public ListSelectItem dateItem;
   public ListSelectItem timeItem;
   public DatePickBottomDialog datePicker;
   public TimePickBottomDialog timePicker;
   /**
    * Null until setDateTime is called. Until then taps on the rows do nothing and onStart skips
    * drawing.
    */
   public int[] dateTime;
   public View rootView;
   public ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener() {
      @Override
      public void onRightClick(ListSelectItem item, View v) {
         item.performClick();
      }
   };

   public static CallTimeFragment newInstance() {
      return new CallTimeFragment();
   }

   public final void initViews() {
      XTitleBar titleBar = (XTitleBar)this.rootView.findViewById(R.id.dev_set_title);
      titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
         @Override
         public void onLeftClick() {
            // Back pops this fragment off the back stack, returning to the activity's list.
            CallTimeFragment.this.getFragmentManager().popBackStack();
         }
      });
      this.dateItem = (ListSelectItem)this.rootView.findViewById(R.id.call_set_date);
      this.timeItem = (ListSelectItem)this.rootView.findViewById(R.id.call_set_time);
      this.dateItem.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            if (CallTimeFragment.this.dateTime != null) {
               if (CallTimeFragment.this.datePicker == null) {
                  CallTimeFragment.this.datePicker = new DatePickBottomDialog();
                  // The index 1 marks date picks and 2 marks time picks; onNumberPicked branches
                  // on it to choose which entries to overwrite.
                  CallTimeFragment.this.datePicker.setIndex(1);
                  CallTimeFragment.this.datePicker.setOnNumberPickListener(CallTimeFragment.this);
               }

               CallTimeFragment.this.datePicker
                  .setDate(CallTimeFragment.this.dateTime[0], CallTimeFragment.this.dateTime[1], CallTimeFragment.this.dateTime[2]);
               CallTimeFragment.this.datePicker.show(CallTimeFragment.this.getChildFragmentManager(), "date");
            }
         }
      });
      this.timeItem.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            if (CallTimeFragment.this.dateTime != null) {
               if (CallTimeFragment.this.timePicker == null) {
                  CallTimeFragment.this.timePicker = new TimePickBottomDialog();
                  CallTimeFragment.this.timePicker.setIndex(2);
                  CallTimeFragment.this.timePicker.setOnNumberPickListener(CallTimeFragment.this);
               }

               // Both pickers start from the current array values, so reopening shows the last
               // choice.
               CallTimeFragment.this.timePicker.setTime(CallTimeFragment.this.dateTime[3], CallTimeFragment.this.dateTime[4]);
               CallTimeFragment.this.timePicker.show(CallTimeFragment.this.getChildFragmentManager(), "date");
            }
         }
      });
      this.timeItem.setOnRightClick(this.rightClickListener);
      this.dateItem.setOnRightClick(this.rightClickListener);
   }

   public void setDateTime(int[] data) {
      this.dateTime = data;
      // Redraws now only when the fragment is attached and its rows exist. Otherwise onStart draws
      // the stored array later.
      if (this.isAdded()) {
         if (this.dateItem != null && this.timeItem != null) {
            this.refreshItems();
         }
      }
   }

   public final void refreshItems() {
      // Month and day below 10 get a leading zero, and the year is not padded: 3 gives "03".
      this.dateItem
         .setRightText(
            this.dateTime[0]
               + "-"
               + (this.dateTime[1] < 10 ? "0" + this.dateTime[1] : this.dateTime[1])
               + "-"
               + (this.dateTime[2] < 10 ? "0" + this.dateTime[2] : this.dateTime[2])
         );
      // Hour 5 and minute 7 give "05:07".
      this.timeItem
         .setRightText(
            new StringBuilder()
               .append(this.dateTime[3] < 10 ? "0" + this.dateTime[3] : this.dateTime[3])
               .append(":")
               .append(this.dateTime[4] < 10 ? "0" + this.dateTime[4] : this.dateTime[4])
               .toString()
         );
   }

   @Override
   public void onStart() {
      super.onStart();
      if (this.dateTime != null) {
         this.refreshItems();
      }
   }

   @Override
   public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.rootView = inflater.inflate(R.layout.idr_call_time_set_fra, container, false);
      // initViews looks up views in rootView, so it must run after the inflate.
      this.initViews();
      return this.rootView;
   }

   @Override
   public void onNumberPicked(String yearString, String monthString, String dayOfMonthString, String hourString, String minuteString, int index) {
      // Only the fields of the picker that fired are parsed; the other strings are ignored. A
      // non-numeric string makes Integer.parseInt throw NumberFormatException.
      if (index == 1) {
         this.dateTime[0] = Integer.parseInt(yearString);
         this.dateTime[1] = Integer.parseInt(monthString);
         this.dateTime[2] = Integer.parseInt(dayOfMonthString);
      } else if (index == 2) {
         this.dateTime[3] = Integer.parseInt(hourString);
         this.dateTime[4] = Integer.parseInt(minuteString);
      }

      this.refreshItems();
      // Hosts that do not implement ChannelSettingListener get no update. The array is passed by
      // reference, and the host formats it into the reservation time.
      if (this.activity instanceof ChannelSettingListener) {
         ((ChannelSettingListener)this.activity).onIndexesChanged(this.dateTime);
      }
   }
}
