/*
 * Shows a notice whose texts and listeners all come from a Builder that the dialog keeps by
 * reference. Each Builder setter resolves its string resource at once, create() attaches the
 * Builder to a new dialog, and onCreateView reads it into the inflated layout. Both buttons go
 * through click, which passes the check box's current state to the button's listener and then
 * dismisses. The check box also reports each toggle on its own, as BUTTON_NEUTRAL.
 */
package com.elvetor.devicedetail.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;

import com.elvetor.devicedetail.R;

/**
 * A notice with a title, a message, an optional "never remind" check box and cancel/confirm
 * buttons. Built with Builder; either button closes it after its listener has run.
 */
public class CommonDialog extends DialogFragment {

    /**
     * which is DialogInterface.BUTTON_NEGATIVE (cancel), BUTTON_POSITIVE (confirm) or
     * BUTTON_NEUTRAL (the check box changed); isChecked is the check box's state.
     */
    public interface OnClickListener {
        void onClick(CommonDialog dialog, int which, boolean isChecked);
    }

    /**
     * All texts and listeners are read from this Builder; only Builder.create sets it, and
     * onCreateView checks it before reading any field.
     */
    private Builder builder;
    /**
     * Kept after the view is built so click can read the box's state, which it does even when the
     * box is GONE.
     */
    private CheckBox checkBox;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A dialog that the system re-creates has no builder, as its listeners are not saved, so
        // it closes instead.
        if (builder == null) {
            // Uses dismissAllowingStateLoss rather than dismiss, so closing does not fail if the
            // state has already been saved.
            dismissAllowingStateLoss();
            return null;
        }
        View view = inflater.inflate(R.layout.dialog_device_detail_common, container, false);
        ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(builder.title);
        ((TextView) view.findViewById(R.id.tv_dialog_message)).setText(builder.message);
        checkBox = view.findViewById(R.id.cb_dialog_never_remind);
        checkBox.setVisibility(builder.checkBoxEnable ? View.VISIBLE : View.GONE);
        // Reports each toggle at once, apart from the buttons; with no checkBoxListener the state
        // is only kept for click to read.
        checkBox.setOnCheckedChangeListener((button, isChecked) -> {
            if (builder.checkBoxListener != null) {
                builder.checkBoxListener.onClick(this, DialogInterface.BUTTON_NEUTRAL, isChecked);
            }
        });
        TextView cancel = view.findViewById(R.id.tv_dialog_cancel);
        cancel.setText(builder.cancelText);
        // If a button's setter was never called, its text and listener are null, so the button
        // shows blank and only closes the dialog.
        cancel.setOnClickListener(v -> click(builder.cancelListener, DialogInterface.BUTTON_NEGATIVE));
        TextView confirm = view.findViewById(R.id.tv_dialog_confirm);
        confirm.setText(builder.confirmText);
        confirm.setOnClickListener(v -> click(builder.confirmListener, DialogInterface.BUTTON_POSITIVE));
        return view;
    }

    /**
     * Runs the listener before dismiss, so the listener gets the dialog while it is still showing
     * and the box's state at the moment of the press.
     */
    private void click(OnClickListener listener, int which) {
        if (listener != null) {
            listener.onClick(this, which, checkBox.isChecked());
        }
        dismiss();
    }

    /**
     * A setter that is never called leaves its field null; a bad string id throws in the setter,
     * not when the dialog is shown.
     */
    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private boolean checkBoxEnable;
        private OnClickListener checkBoxListener;
        private CharSequence cancelText;
        private OnClickListener cancelListener;
        private CharSequence confirmText;
        private OnClickListener confirmListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(@StringRes int title) {
            this.title = context.getString(title);
            return this;
        }

        public Builder setMessage(@StringRes int message) {
            this.message = context.getString(message);
            return this;
        }

        /**
         * Shows the check box when enable is true; listener hears each change of it.
         */
        public Builder setCheckBoxEnable(boolean enable, OnClickListener listener) {
            this.checkBoxEnable = enable;
            this.checkBoxListener = listener;
            return this;
        }

        public Builder setCancelButton(@StringRes int text, OnClickListener listener) {
            this.cancelText = context.getString(text);
            this.cancelListener = listener;
            return this;
        }

        public Builder setConfirmButton(@StringRes int text, OnClickListener listener) {
            this.confirmText = context.getString(text);
            this.confirmListener = listener;
            return this;
        }

        /**
         * The dialog keeps this Builder, not a copy: texts are read when the view is built and
         * listeners each time they fire, so later setter calls still reach the dialog.
         */
        public CommonDialog create() {
            CommonDialog dialog = new CommonDialog();
            dialog.builder = this;
            return dialog;
        }
    }
}
