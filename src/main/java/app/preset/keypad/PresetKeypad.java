/*
 * Runs an on-screen numeric keypad for typing a preset number and hands the validated value to a
 * PresetListener. bind must run before any button is used, because it looks up every view field
 * and attaches all click handlers. Digit buttons insert at the cursor of a field that has no soft
 * keyboard, and back and clear edit that field. A text watcher keeps the typed value between 1 and
 * 255 as it changes. The control button then rejects values in unsupportedPresets, and the add
 * button also caps the value at 90.
 */
package app.preset.keypad;

import android.app.Dialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.ui.controls.BtnColorBK;

import preset.PresetListener;

/**
 * Numeric keypad for preset input.
 */
public class PresetKeypad {
    
    /**
     * Receives the number from the control and add buttons, so it must be non-null before either
     * is pressed.
     */
    public PresetListener listener;
    /**
     * Slot i holds the button for digit i, and bind tags each button with its own index.
     */
    public BtnColorBK[] keypadButtons = new BtnColorBK[10];
    public BtnColorBK addPresetButton;
    public BtnColorBK controlPresetButton;
    public ImageView backButton;
    public ImageView clearButton;
    public BtnColorBK cancelButton;
    public EditText inputEditText;
    /**
     * Read only by the cancel button, which dismisses it when set; while it is null, cancel does
     * nothing.
     */
    public Dialog dialog;
    public View rootView;
    
    // Unsupported preset values
    public int[] unsupportedPresets = {99, 128, 100, 250};
    
    /**
     * Initialize the keypad with a view and listener.
     */
    public void bind(View view, PresetListener listener) {
        this.listener = listener;
        this.rootView = view;
        // The cast requires the bound view to be a ViewGroup.
        BaseActivity.translateViews((ViewGroup) rootView);
        
        // Initialize keypad buttons
        keypadButtons[0] = rootView.findViewById(R.id.btn_keypad_0);
        keypadButtons[1] = rootView.findViewById(R.id.btn_keypad_1);
        keypadButtons[2] = rootView.findViewById(R.id.btn_keypad_2);
        keypadButtons[3] = rootView.findViewById(R.id.btn_keypad_3);
        keypadButtons[4] = rootView.findViewById(R.id.btn_keypad_4);
        keypadButtons[5] = rootView.findViewById(R.id.btn_keypad_5);
        keypadButtons[6] = rootView.findViewById(R.id.btn_keypad_6);
        keypadButtons[7] = rootView.findViewById(R.id.btn_keypad_7);
        keypadButtons[8] = rootView.findViewById(R.id.btn_keypad_8);
        keypadButtons[9] = rootView.findViewById(R.id.btn_keypad_9);
        
        // Set click listeners for digit buttons
        for (int i = 0; i < keypadButtons.length; i++) {
            keypadButtons[i].setOnClickListener(digitClickListener);
            // digitClickListener inserts this tag as text, so the button in slot 3 types "3".
            keypadButtons[i].setTag(i);
        }
        
        addPresetButton = rootView.findViewById(R.id.btn_add_preset);
        controlPresetButton = rootView.findViewById(R.id.btn_ctrl_preset);
        backButton = rootView.findViewById(R.id.iv_back);
        clearButton = rootView.findViewById(R.id.iv_clear);
        cancelButton = rootView.findViewById(R.id.btn_cancel);
        inputEditText = rootView.findViewById(R.id.et_preset_input);
        // TYPE_NULL keeps the soft keyboard away, so only the keypad buttons change the text,
        // while the cursor still gives the insert and delete positions.
        inputEditText.setInputType(InputType.TYPE_NULL);
        
        // Set up text watcher for validation
        inputEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            // Keeps the field within 1..255: a change that makes the value 0 or above 255 removes
            // the character just before the cursor, or the first one when the cursor is at the
            // start. Typing "2","5","6" becomes "256", then back to "25".
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text, for example after clear, is skipped, so parseInt is never given it.
                if (s != null && !StringUtils.isStringNULL(s.toString())) {
                    int input = Integer.parseInt(s.toString());
                    int end = inputEditText.getSelectionEnd();
                    
                    if (input == 0 || input > 255) {
                        // The deletion fires this watcher again with the shorter text, which is
                        // rechecked. For example, a 9 typed at the start of "56" gives "956" with
                        // the cursor at 1, and deleting index 0 restores "56".
                        int from = end > 0 ? end - 1 : 0;
                        inputEditText.getEditableText().delete(from, from + 1);
                    }
                }
            }
            
            public void afterTextChanged(Editable s) {
            }
        });
        
        // Set up back button
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int start = inputEditText.getSelectionEnd();
                Editable editable = inputEditText.getEditableText();
                
                // Nothing happens when the cursor is at the start. The watcher still acts after a
                // deletion: removing the 1 from "100" leaves "00", and each further pass deletes
                // one more zero until the field is empty.
                if (editable.length() > 0 && start > 0) {
                    editable.delete(start - 1, start);
                }
            }
        });
        
        // Set up clear button
        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The empty text this sets is ignored by the watcher.
                inputEditText.setText("");
            }
        });
        
        // Set up cancel button
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        
        // Set up control preset button
        controlPresetButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String inputStr = inputEditText.getText().toString();
                
                if (!StringUtils.isStringNULL(inputStr)) {
                    // The first match shows the not-supported message and returns without calling
                    // the listener.
                    for (int i = 0; i < unsupportedPresets.length; i++) {
                        if (unsupportedPresets[i] == Integer.parseInt(inputStr)) {
                            Toast.makeText(rootView.getContext(), 
                                FunSDK.TS("TR_No_Support_Preset"), 
                                Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // The watcher has already held this value within 1..255.
                    listener.controlPreset(Integer.parseInt(inputStr));
                } else {
                    // Unlike add, empty input here shows the empty-input tip.
                    Toast.makeText(rootView.getContext(), 
                        FunSDK.TS("TR_Input_Preset_Empty_Tip"), 
                        Toast.LENGTH_SHORT).show();
                }
            }
        });
        
        // Set up add preset button
        addPresetButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String inputStr = inputEditText.getText().toString();
                
                if (!StringUtils.isStringNULL(inputStr)) {
                    // Add accepts only up to 90, with the watcher keeping the lower bound at 1;
                    // for example, 91 shows the range message.
                    if (Integer.parseInt(inputStr) > 90) {
                        Toast.makeText(rootView.getContext(), 
                            FunSDK.TS("TR_Preset_Range"), 
                            Toast.LENGTH_SHORT).show();
                        return;
                    }
                    
                    for (int i = 0; i < unsupportedPresets.length; i++) {
                        if (unsupportedPresets[i] == Integer.parseInt(inputStr)) {
                            Toast.makeText(rootView.getContext(), 
                                FunSDK.TS("TR_No_Support_Preset"), 
                                Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    
                    listener.addPreset(Integer.parseInt(inputStr));
                } else {
                    // Empty input reuses the range message here.
                    Toast.makeText(rootView.getContext(), 
                        FunSDK.TS("TR_Preset_Range"), 
                        Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    
    /**
     * Click listener for digit buttons.
     */
    public View.OnClickListener digitClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The digit goes at the end of the selection, and the text watcher then checks the new
            // value.
            int cursorPosition = inputEditText.getSelectionEnd();
            inputEditText.getEditableText().insert(cursorPosition, v.getTag() + "");
        }
    };
}
