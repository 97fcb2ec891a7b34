/*
 * Reads and writes the values of views looked up by id in an activity, choosing the conversion by
 * the view's class. Spinners map between positions and values through an int[] or String[] set as
 * the view's tag. Image views hand the value to an ImageCheckObject tag. Every method returns
 * quietly, with false or null, when the id is not found.
 */
package app.brivezo;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lib.sdk.entity.ImageCheckObject;

public class ViewHelper {

    public void setVisible(Activity activity, int viewId, boolean isVisible) {
        View view = activity.findViewById(viewId);
        if (view == null) {
            return;
        }

        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public boolean isVisible(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        if (view == null) {
            return false;
        }

        return view.getVisibility() == View.VISIBLE;
    }

    public void setEnabled(Activity activity, int viewId, boolean bValue) {
        View view = activity.findViewById(viewId);
        if (view == null) {
            return;
        }

        view.setEnabled(bValue);
    }

    public boolean setStringValue(Activity activity, int viewId, String strValue) {
        View view = activity.findViewById(viewId);
        if (view == null) {
            return false;
        }

        // EditText and Button both extend TextView, so the single cast covers all three types.
        if (view instanceof TextView || view instanceof EditText || view instanceof Button) {
            ((TextView) view).setText(strValue);
        } else if (view instanceof Spinner) {
            Spinner sp = (Spinner) view;
            Object oTag = view.getTag();
            // A spinner without a String[] tag is left unchanged but still reports success.
            if (oTag == null || !(oTag instanceof String[])) {
                return true;
            }
            String[] strs = (String[]) oTag;
            for (int i = 0; i < strs.length; i++) {
                // strValue is the receiver of equals, so it must not be null for spinners; with no
                // matching entry the selection stays as it was.
                if (strValue.equals(strs[i])) {
                    sp.setSelection(i);
                    break;
                }
            }
        } else {
            System.err.println("SetIntValue:" + viewId);
            return false;
        }
        return true;
    }

    public boolean setIntValue(Activity activity, int viewId, int nValue) {
        View view = activity.findViewById(viewId);
        if (view == null) {
            return false;
        }

        // For a CheckBox, only 1 checks it and any other number unchecks it. For a RadioGroup, the
        // number is taken as the id of the button to check. Plain TextViews and Buttons match no
        // branch and still get true.
        if (view instanceof EditText) {
            ((EditText) view).setText(String.valueOf(nValue));
        } else if (view instanceof CheckBox) {
            ((CheckBox) view).setChecked((1 == nValue) ? true : false);
        } else if (view instanceof SeekBar) {
            ((SeekBar) view).setProgress(nValue);
        } else if (view instanceof RadioGroup) {
            ((RadioGroup) view).check(nValue);
        } else if (view instanceof Spinner) {
            Spinner sp = (Spinner) view;
            Object oTag = view.getTag();
            // The tag holds the value for each position, so with {0, 5, 10} a value of 5 selects
            // position 1; an unmatched value leaves the selection unchanged.
            if (oTag == null || !(oTag instanceof int[])) {
                return true;
            }
            int[] nntData = (int[]) oTag;
            for (int i = 0; i < nntData.length; i++) {
                if (nValue == nntData[i]) {
                    sp.setSelection(i);
                    break;
                }
            }
        } else if (view instanceof ImageView) {
            Object oTag = view.getTag();
            if (oTag instanceof ImageCheckObject) {
                ((ImageCheckObject) oTag).SetValue((ImageView) view, nValue);
            }
        }
        return true;
    }

    public boolean setBoolValue(Activity activity, int viewId, boolean bValue) {
        // true becomes 1, which setIntValue turns into a checked CheckBox.
        return setIntValue(activity, viewId, bValue ? 1 : 0);
    }

    /**
     * The result's type follows the view: a String for EditText, a Boolean for CheckBox, an
     * Integer for SeekBar and RadioGroup, the tag entry for a Spinner, and whatever the
     * ImageCheckObject returns.
     */
    public Object getValue(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        if (view == null) {
            return null;
        }

        if (view instanceof EditText) {
            return ((EditText) view).getText().toString();
        } else if (view instanceof CheckBox) {
            return ((CheckBox) view).isChecked();
        } else if (view instanceof SeekBar) {
            return ((SeekBar) view).getProgress();
        } else if (view instanceof Spinner) {
            Spinner sp = (Spinner) view;
            Object oTag = view.getTag();
            if (oTag == null) {
                return null;
            }
            if (oTag instanceof int[]) {
                int[] intData = (int[]) oTag;
                int nSelect = sp.getSelectedItemPosition();
                // A selection outside the tag array, including -1 when nothing is selected, gives
                // null.
                if (intData.length > nSelect && nSelect >= 0) {
                    return (intData[nSelect]);
                }
            } else if (oTag instanceof String[]) {
                String[] strData = (String[]) oTag;
                int nSelect = sp.getSelectedItemPosition();
                if (strData.length > nSelect && nSelect >= 0) {
                    return (strData[nSelect]);
                }
            }
        } else if (view instanceof RadioGroup) {
            // Android returns -1 here when no button is checked.
            return ((RadioGroup) view).getCheckedRadioButtonId();
        } else if (view instanceof ImageView) {
            Object oTag = view.getTag();
            if (oTag instanceof ImageCheckObject) {
                return ((ImageCheckObject) oTag).GetValue();
            }
        } else {
            // Views such as a plain TextView or Button land here and yield null.
            System.err.println("GetIntValue:" + viewId);
        }
        return null;
    }
}
