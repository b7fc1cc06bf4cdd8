/*
 * Edit text that intercepts the back key before the input method sees it. It hides the soft
 * keyboard, then treats its listener as a KeyboardHiddenAction and uses that action's target view
 * and owner. The target view is hidden, and the owner's search input is reset to its expanded
 * width, emptied and unfocused. setOnKeyboardHidden must receive a KeyboardHiddenAction before any
 * back press, because onKeyPreIme casts and dereferences it without checks.
 */
package com.albelix.videoPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomEditText extends AppCompatEditText {
    public KeyboardHiddenListener keyboardHiddenListener;

    public interface KeyboardHiddenListener {

    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // User has pressed the back key, handle it as needed
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 requests no special hide behaviour; the window token ties the request to this
            // view's window.
            imm.hideSoftInputFromWindow(getWindowToken(), 0);

            // Collapse the owner's search input now that the keyboard is hidden
            KeyboardHiddenAction action = (KeyboardHiddenAction) this.keyboardHiddenListener;
            action.targetView.setVisibility(GONE);
            // The width comes from owner.expandedWidth and the height wraps the content, so the
            // input returns to its stored expanded size.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(action.owner.expandedWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            action.owner.searchInput.setLayoutParams(params);
            action.owner.searchInput.setText("");
            action.owner.searchInput.clearFocus();

            return true; // Return true to indicate that the key event has been consumed
        }
        // Every other key goes through the normal pre-IME handling.
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnKeyboardHidden(KeyboardHiddenListener listener) {
        this.keyboardHiddenListener = listener;
    }
}
