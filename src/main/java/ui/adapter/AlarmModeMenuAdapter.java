/*
 * Drives a drop-down menu of alarm modes shown in a ListView, with each row showing an icon, an
 * editable title and a content text taken from an AlarmModeMenuBean. hideList and showList slide
 * the list up out of view or back to its place by animating translationY, and both act on the view
 * given to setListView, so that must be set first. Only the row at position 2 can enter edit mode:
 * tapping its title opens the soft keyboard, and the done action closes it and sends the edited
 * text to the registered AlarmModeMenuListener. Each change of edit mode rebinds every row through
 * notifyDataSetChanged, and that rebind is what moves focus onto or off the editable title.
 */
package ui.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jftech.jficsee.R;
import com.lib.sdk.bean.AlarmModeMenuBean;

import java.util.List;

/**
 * 报警模式菜单数据Adapter
 */
public class AlarmModeMenuAdapter extends BaseAdapter {
    public List<AlarmModeMenuBean> items;
    public Context context;
    public ListView listView;
    public boolean visible = true;
    public boolean editMode = false;
    public LayoutInflater inflater;
    public ObjectAnimator hideAnimator;
    public ObjectAnimator showAnimator;
    /**
     * Refers to the holder of the row that getView bound most recently, not to one fixed row;
     * setEditTextFocus reads its text length to place the cursor.
     */
    public MenuViewHolder editHolder;
    public AlarmModeMenuListener listener;

    /**
     * These static helpers give the anonymous listeners and animator callbacks below access to
     * adapter members.
     */
    public static void toggleKeyboard(AlarmModeMenuAdapter adapter, View view, boolean open) {
        adapter.toggleSoftInput(view,open);
    }

    public static AlarmModeMenuListener getListener(AlarmModeMenuAdapter adapter) {
        return adapter.listener;
    }

    public static ListView getListView(AlarmModeMenuAdapter adapter) {
        return adapter.listView;
    }

    public class MenuViewHolder {
        //图标
        public ImageView icon;
        //标题
        public EditText editText;
        //内容
        public TextView contentText;
    }

    public interface AlarmModeMenuListener {
        void onEditFinished(String string, int itemPosition);
        void onItemClick(View v, int itemPosition);
    }

    public AlarmModeMenuAdapter(Context context, List<AlarmModeMenuBean> data) {
        this.context = context;
        this.items = data;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Focusing puts the cursor after the last character. Unfocusing also clears focusability, so
     * the title does not take focus or show a cursor until edit mode turns it back on.
     */
    public final void setEditTextFocus(boolean isFocus, EditText et) {
        if (isFocus) {
            et.setFocusable(true);
            et.setFocusableInTouchMode(true);
            et.setCursorVisible(true);
            et.requestFocus();
            et.setSelection(editHolder.editText.getText().length());
        } else {
            et.clearFocus();
            et.setFocusable(false);
            et.setCursorVisible(false);
        }
    }

    /**
     * If either animation is still running, both hideList and showList return at once, so a second
     * request during the 200 ms slide is ignored.
     */
    public void hideList() {
        if (showAnimator != null && showAnimator.isRunning()) {
            return;
        }
        if (hideAnimator != null && hideAnimator.isRunning()) {
            return;
        }
        // Moving up by the list's own height puts it just above its laid-out top; a 600 px tall
        // list gets a target translationY of -600.
        float distance = -listView.getHeight(); // 向上平移距离
        hideAnimator = ObjectAnimator.ofFloat(listView, "translationY", distance);
        hideAnimator.setInterpolator(new LinearInterpolator());
        hideAnimator.setDuration(200);
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The list becomes INVISIBLE only when the slide ends, and edit mode is then
                // switched off, which rebinds the rows and drops focus from the title.
                getListView(AlarmModeMenuAdapter.this).setVisibility(View.INVISIBLE);
                // 隐藏成功
                visible = true;
                setEditMode(false);
            }
        });
        hideAnimator.start();
    }

    public void showList() {
        if (showAnimator != null && showAnimator.isRunning()) {
            return;
        }
        if (hideAnimator != null && hideAnimator.isRunning()) {
            return;
        }
        // Animating back to 0 returns the list to its laid-out position. Visibility is restored
        // when the animation starts, so the slide can be seen.
        showAnimator = ObjectAnimator.ofFloat(listView, "translationY", 0f);
        showAnimator.setInterpolator(new LinearInterpolator());
        showAnimator.setDuration(200);
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                getListView(AlarmModeMenuAdapter.this).setVisibility(View.VISIBLE);
                visible = false;
            }
        });
        showAnimator.start();
    }

    // 切换软键盘显示状态
    public final void toggleSoftInput(View v, boolean isOpen){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isOpen) {
            // The keyboard is shown for the view passed in.
            imm.showSoftInput(v, 0);
        } else {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0); //隐藏键盘
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // New rows get a fresh holder; recycled rows take theirs from the tag. Either way
        // editHolder then points at this row.
        if (convertView == null) {
            convertView =  inflater.inflate(R.layout.item_alarm_mode_menu, parent, false);
            editHolder = new MenuViewHolder();
            editHolder.icon = (ImageView) convertView.findViewById(R.id.left_iv);
            editHolder.editText = (EditText)convertView.findViewById(R.id.left_ed);
            editHolder.contentText = (TextView) convertView.findViewById(R.id.right_tv);
            convertView.setTag(editHolder);
        } else {
            editHolder = (MenuViewHolder) convertView.getTag();
        }

        editHolder.icon.setImageResource(items.get(position).icon);
        editHolder.editText.setText(items.get(position).title + "");
        editHolder.contentText.setText(items.get(position).content + "");

        //设置定制模式下可编辑
        if (editMode && 2 == position) {
            // Only row 2 gets focus, and only while edit mode is on; every other bind unfocuses
            // the title. This is how a rebind after setEditMode applies the new mode.
            setEditTextFocus(true, editHolder.editText);
        } else {
            setEditTextFocus(false, editHolder.editText);
        }

        // Listeners are set again on every bind because a recycled view would otherwise still hold
        // the position of the row it showed before.
        editHolder.editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps on titles in other rows do nothing here; they are not focusable, so the tap
                // reaches the row's own click listener instead.
                if (2 == position) {
                    setEditMode(true);
                    toggleKeyboard(AlarmModeMenuAdapter.this, v, true);
                }
            }
        });

        editHolder.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter key press also counts as done.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // In order: hide the keyboard, leave edit mode, then pass the final text and
                    // the row position to the listener if one is set.
                    toggleKeyboard(AlarmModeMenuAdapter.this, v, false);
                    setEditMode(false);
                    if (getListener(AlarmModeMenuAdapter.this) != null) {
                        getListener(AlarmModeMenuAdapter.this).onEditFinished(v.getText().toString(), position);
                    }
                }
                // Returning false leaves the action unconsumed, so the EditText's default handling
                // of it still runs.
                return false;
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener(AlarmModeMenuAdapter.this) != null) {
                    getListener(AlarmModeMenuAdapter.this).onItemClick(v, position);
                }
            }
        });

        return convertView;
    }

    /**
     * When the mode is unchanged the method returns early, so every row is not rebound without
     * need.
     */
    public void setEditMode(boolean editMode) {
        if (this.editMode == editMode) {
            return;
        }
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setListener(AlarmModeMenuListener listener) {
        this.listener = listener;
    }
}
