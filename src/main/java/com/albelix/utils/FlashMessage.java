/*
 * Builds a centred vertical panel in code: a bold title, a subtitle and a button that starts
 * hidden. Callers set the texts, reveal the button with setReTryButtonText or showButton, and call
 * show to make the panel visible above its siblings. showError does all of this for an error and
 * wires the button to hide the panel and then run a retry. A button click calls the click listener
 * first and then the action listener, each only when it is set.
 */
package com.albelix.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albelix.api.MFResponseError;
import com.albelix.pendleleisuretrust.R;

/**
 * An in-layout message panel: a title, a subtitle and one button (retry or sign in), shown once
 * it has its text.
 */
public class FlashMessage extends LinearLayout {

    public interface OnButtonClickListener {
        void onButtonClick(FlashMessage flashMessage);
    }

    /** The message's action, run when its button is clicked. */
    public interface ActionListener {
        void onAction(FlashMessage view);
    }

    public final TextView titleView;
    public final TextView subTitleView;
    public final Button button;
    public OnButtonClickListener onButtonClickListener;
    public ActionListener actionListener;

    public FlashMessage(Context context) {
        this(context, null);
    }

    public FlashMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Converts 16dp to pixels: on a density 2.0 screen the padding is 32 px on every side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        // setTextSize with one argument takes sp units.
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        subTitleView = new TextView(context);
        subTitleView.setGravity(Gravity.CENTER);
        button = new Button(context);
        // Both listeners may be set at once; the click listener always runs before the action
        // listener.
        button.setOnClickListener(v -> {
            if (onButtonClickListener != null) {
                onButtonClickListener.onButtonClick(this);
            }
            if (actionListener != null) {
                actionListener.onAction(this);
            }
        });
        addView(titleView);
        addView(subTitleView);
        // The button takes no space until showButton or setReTryButtonText reveals it.
        button.setVisibility(GONE);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setSubTitleText(String text) {
        subTitleView.setText(text);
        // Setting the text also reveals the subtitle, which undoes an earlier hideSubtitle.
        subTitleView.setVisibility(VISIBLE);
    }

    public void hideSubtitle() {
        subTitleView.setVisibility(GONE);
    }

    public void setReTryButtonText(String text) {
        setButtonText(text);
        showButton();
    }

    public void setButtonText(String text) {
        button.setText(text);
    }

    public void showButton() {
        button.setVisibility(VISIBLE);
    }

    public void hideButton() {
        button.setVisibility(GONE);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.onButtonClickListener = listener;
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
        // bringToFront raises the panel above the other children of its parent, so it covers the
        // content.
        bringToFront();
    }

    /** Shows the error's title and text with a retry button that hides the message and runs retry. */
    public void showError(MFResponseError error, Runnable retry) {
        setTitleText(error.getTitle());
        setSubTitleText(error.getDescription());
        setReTryButtonText(getContext().getString(R.string.re_try));
        // This replaces any earlier click listener; an action listener, if set, still runs after
        // it.
        setOnButtonClickListener(message -> {
            message.hide(true);
            retry.run();
        });
        show();
    }

    public void hide(boolean animated) {
        setVisibility(GONE);
    }
}
