/*
 * Builds a PIN entry screen in code: a masked, disabled text field, a 3-by-4 keypad with a
 * backspace key and, in full mode, a logo and a logout link. Digit keys route through onClick,
 * which appends to the field until PIN_LENGTH characters are entered. The PinTextWatcher then
 * hands the first PIN_LENGTH characters to the validator set by setOnCodeEnteredListener. A
 * rejected code is cleared with a shake after a short delay. Compact mode uses a fixed height,
 * narrower rows and windowed button styles, and omits the background, logo and logout link.
 */
package com.mirotra.customer.core.pin.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotra.customer.core.common.helpers.StringRes;
import com.mirotra.customer.core.common.utils.AppUtils;
import com.mirotra.customer.core.common.utils.DeviceUtils;
import com.mirotra.customer.core.common.views.BackspaceButton;
import com.mirotra.customer.core.common.views.BlankKeyView;
import com.mirotra.customer.core.common.views.PinKeyButton;
import com.yumasoft.ypos.tashkent.customer.R;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Action0;

public class PinView extends LinearLayout implements View.OnClickListener {

    /**
     * The field accepts at most this many digits, and the watcher fires once the text reaches this
     * length.
     */
    public static final int PIN_LENGTH = 4;

    /**
     * Null and false both select the full layout, because every check tests for true explicitly.
     */
    private Boolean compact;
    private EditText pinField;
    private PinTextWatcher textWatcher;
    private Action0 logoutListener;
    private ImageView logo;
    private TextView logoutText;

    /**
     * Width 0 with weight 1 makes the three keys in a row share its width equally. Each key
     * reports clicks to this view's onClick, which appends its label.
     */
    private Button createKey(Context context, String symbol, Boolean compact){
        Button btn = new PinKeyButton(context);
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        layoutParams.bottomMargin = (int) DeviceUtils.dpToPx(context, 4);
        layoutParams.topMargin = (int) DeviceUtils.dpToPx(context, 4);
        layoutParams.leftMargin = (int) DeviceUtils.dpToPx(context, 4);
        layoutParams.rightMargin = (int) DeviceUtils.dpToPx(context, 4);
        btn.setLayoutParams(layoutParams);

        btn.setText(symbol);
        if (compact != null && compact == true) {
            btn.setBackgroundResource(R.drawable.pin_button_windowed);
            btn.setTextAppearance(context, R.style.PinButtonTextAppearenceWindowed);
        } else {
            btn.setBackgroundResource(R.drawable.pin_button);
            btn.setTextAppearance(context, R.style.PinButtonTextAppearence);
        }
        btn.setOnClickListener(this);

        return btn;
    };

    public PinView(Context context, Boolean compact) {
        super(context);
        this.compact = compact;
        buildLayout(context, compact);
    }

    /**
     * The compact field is still null when buildLayout runs, so views inflated from XML always get
     * the full layout.
     */
    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout(context, compact);
    }

    public PinView(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        buildLayout(context, compact);
    }

    public PinView(Context context, AttributeSet attrs, int i, int j) {
        super(context, attrs, i, j);
        buildLayout(context, compact);
    }

    private void buildLayout(Context context, Boolean compact) {

        // A clickable view consumes touch events, so taps on empty parts of the panel do not reach
        // views behind it.
        setClickable(true);

        int h = LayoutParams.MATCH_PARENT;
        if (compact != null && compact == true) {
            // Compact mode pins the height to 360 dp instead of filling the parent.
            h = (int) DeviceUtils.dpToPx(context, 360);
        }
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, h);
        this.setLayoutParams(layoutParams);
        this.setOrientation(LinearLayout.VERTICAL);
        if (compact == null || compact == false) {
            this.setBackgroundResource(R.drawable.app_bg_blured);
        }
        this.setGravity(Gravity.CENTER);


        if (compact == null || compact == false) {
            logo = new ImageView(context);
            LayoutParams layoutParams2 = new LayoutParams((int) DeviceUtils.dpToPx(context, 220), (int) DeviceUtils.dpToPx(context, 92));
            layoutParams2.bottomMargin = (int) DeviceUtils.dpToPx(context, 4 );
            logo.setLayoutParams(layoutParams2);

            logo.setImageDrawable(StringRes.getDrawableAttr(context, R.attr.yp_app_logo));
            addView(logo);
        }

        pinField = new EditText(context);
        pinField.setSingleLine();

        LayoutParams layoutParams1 = new LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.pin_text_width), LayoutParams.WRAP_CONTENT);
        layoutParams1.bottomMargin = (int) DeviceUtils.dpToPx(context, 16);
        pinField.setLayoutParams(layoutParams1);
        pinField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pinField.setGravity(Gravity.CENTER);
        // Disabling the field stops direct typing and the soft keyboard, so digits arrive only
        // from the keypad. setText and append still change its text.
        pinField.setEnabled(false);
        pinField.setTextAppearance(context, StringRes.getResourceIdAttr(context, R.attr.yp_auth_edit_text_style));
        pinField.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.pin_text_size));
        // mutate() gives this field its own background drawable, so the white tint does not spread
        // to other views sharing the same drawable.
        pinField.getBackground().mutate().setColorFilter(context.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        pinField.setHint(R.string.passcode_hint);

        textWatcher = new PinTextWatcher();
        // The watcher is created here before any listener is set. Until setOnCodeEnteredListener
        // is called, reaching the full length does nothing.
        pinField.addTextChangedListener(textWatcher);

        addView(pinField);


        {
            LinearLayout linearLayout = new LinearLayout(context);
            // Each row is 230 dp wide in full mode and 210 dp in compact mode. The three weighted
            // keys split that width.
            int f = 230;
            if (compact != null && compact == true) {
                f = 210;
            }

            LayoutParams layoutParams2 = new LayoutParams((int) DeviceUtils.dpToPx(context, f), LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(layoutParams2);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.addView(createKey(context, "1", compact));
            linearLayout.addView(createKey(context, "2", compact));
            linearLayout.addView(createKey(context, "3", compact));
            addView(linearLayout);
        }
        {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            int f = 230;
            if (compact != null && compact == true) {
                f = 210;
            }
            LayoutParams layoutParams2 = new LayoutParams((int) DeviceUtils.dpToPx(context, f), LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(layoutParams2);
            linearLayout.addView(createKey(context, "4", compact));
            linearLayout.addView(createKey(context, "5", compact));
            linearLayout.addView(createKey(context, "6", compact));
            addView(linearLayout);
        }
        {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            int f = 230;
            if (compact != null && compact == true) {
                f = 210;
            }
            LayoutParams layoutParams2 = new LayoutParams((int) DeviceUtils.dpToPx(context, f), LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(layoutParams2);
            linearLayout.addView(createKey(context, "7", compact));
            linearLayout.addView(createKey(context, "8", compact));
            linearLayout.addView(createKey(context, "9", compact));
            addView(linearLayout);
        }
        {
            // last row: blank cell, 0, delete
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            int f = 230;
            if (compact != null && compact == true) {
                f = 210;
            }
            LayoutParams layoutParams2 = new LayoutParams((int) DeviceUtils.dpToPx(context, f), LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(layoutParams2);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            {
                // The blank cell takes one weighted slot, so the 0 key sits in the middle column
                // like the digits above it.
                View button = new BlankKeyView(context);
                LayoutParams layoutParams3 = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
                button.setLayoutParams(layoutParams3);
                layoutParams3.bottomMargin = (int) DeviceUtils.dpToPx(context, 4);
                layoutParams3.topMargin = (int) DeviceUtils.dpToPx(context, 4);
                layoutParams3.leftMargin = (int) DeviceUtils.dpToPx(context, 4);
                layoutParams3.rightMargin = (int) DeviceUtils.dpToPx(context, 4);
                linearLayout.addView(button);

            }
            linearLayout.addView(createKey(context, "0", compact));
            {
                BackspaceButton btn = new BackspaceButton(context);
                LayoutParams layoutParams3 = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
                btn.setLayoutParams(layoutParams3);
                layoutParams3.bottomMargin = (int) DeviceUtils.dpToPx(context, 4);
                layoutParams3.topMargin = (int) DeviceUtils.dpToPx(context, 4);
                layoutParams3.leftMargin = (int) DeviceUtils.dpToPx(context, 4);
                layoutParams3.rightMargin = (int) DeviceUtils.dpToPx(context, 4);

                if (compact != null && compact == true) {
                    btn.setBackgroundResource(R.drawable.pin_button_windowed);
                    btn.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_arrow_back, 0, 0, 0);
                } else {
                    btn.setBackgroundResource(R.drawable.pin_button);
                    btn.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_arrow_back_white, 0, 0, 0);
                }

                // Backspace has its own listener, so its clicks never reach onClick and never
                // append text.
                btn.setOnClickListener(view -> deleteLast(view));

                linearLayout.addView(btn);

            }

            addView(linearLayout);
        }

        if (compact == null || compact == false) {
            logoutText = new TextView(context);
            logoutText.setTextAppearance(context, R.style.PinLogoutTextAppearence);
            LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams2.topMargin = (int) DeviceUtils.dpToPx(context, 16 );
            logoutText.setLayoutParams(layoutParams2);
            logoutText.setGravity(Gravity.CENTER);
            logoutText.setBackground(StringRes.getDrawableAttr(context, androidx.appcompat.R.attr.selectableItemBackground));

            logoutText.setPadding((int) DeviceUtils.dpToPx(context, 8), (int) DeviceUtils.dpToPx(context, 8), (int) DeviceUtils.dpToPx(context, 8), (int) DeviceUtils.dpToPx(context, 8));

            logoutText.setOnClickListener(view -> onLogoutClick(view));
            logoutText.setText(R.string.passcode_logout);
            addView(logoutText);
        }

    }

    /**
     * Drops the last character. The resulting text change passes through the watcher but stays
     * below PIN_LENGTH, so no validation fires.
     */
    private void deleteLast(View view) {
        CharSequence code = pinField.getText();
        if (code.length() > 0) {
            CharSequence newCode = code.subSequence(0, code.length()-1);
            pinField.setText(newCode);
        }
    }
    
    private void onLogoutClick(View view){
        logout();
    }

    private void clearInput() {
        // Setting empty text triggers the watcher with length 0, which does not invoke the
        // listener.
        pinField.setText("");
        AppUtils.shake(pinField, 2, 0);
    }

    /**
     * Calls the validator with the entered code. On false the field is cleared and shaken after
     * 200 ms. On true nothing happens here, so the caller must hide or replace the view.
     */
    private void verifyCode(Func1 codeValidator, CharSequence code) {
        Boolean isValid = (Boolean) codeValidator.call(code);
        if (!isValid) {
            // The no-argument Handler posts to the calling thread's looper. Here that is the UI
            // thread that ran the text change.
            new Handler().postDelayed(() -> {
                clearInput();
            }, 200);
        }
    }
    
    private void logout() {
        if (logoutListener != null) {
            logoutListener.call();
        }
    }

    /**
     * Runs a 200 ms animation of translationY and alpha together. At the end the view is set to
     * GONE, so it takes no layout space and gets no touches.
     */
    public void animateHide() {
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.setDuration(200);

        animatorSet.playTogether(
                ObjectAnimator.ofFloat(this, "translationY", AppUtils.dpToPx(180)),
                ObjectAnimator.ofFloat(this, "alpha", AppUtils.dpToPx(0.0f))
        );

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                setVisibility(GONE);
            }
        });
        animatorSet.start();
    }

    @Override
    public void onClick(View view) {
        // Digit keys stop appending once PIN_LENGTH characters are present, so extra presses while
        // a code is being checked are ignored.
        if (view instanceof Button && pinField.getText().length() < PIN_LENGTH) {
            Button button = ((Button) view);
            pinField.append(button.getText());
        }
    }

    /**
     * Each call replaces the previous listener. The validator gets the first PIN_LENGTH characters
     * each time the text length is at or above PIN_LENGTH after a change.
     */
    public void setOnCodeEnteredListener(Func1<CharSequence, Boolean> codeValidator) {
        textWatcher.setListener((Action1) code -> verifyCode(codeValidator, (CharSequence) code));
    }

    /**
     * The callback is stored and later run by the logout link. Without it the link does nothing.
     */
    public void setOnLogoutPressedListener(Action0 callback) {
        logoutListener = callback;
    }

    /**
     * Forwards the first PIN_LENGTH characters to its Action1 whenever the edited text reaches
     * that length. It only reacts after each change and ignores the before and during callbacks.
     */
    public static class PinTextWatcher implements TextWatcher {


        Action1 listener;

        public PinTextWatcher(Action1 listener) {
            this.listener = listener;
        }

        public PinTextWatcher() {
        }

        public void setListener(Action1 listener) {
            this.listener = listener;
        }

        public void afterTextChanged(Editable editable) {
            // The check is >= rather than ==, so the listener also runs for longer text, and it
            // always gets exactly the first PIN_LENGTH characters.
            if (editable.length() >= PIN_LENGTH && listener != null) {
                listener.call(editable.subSequence(0, PIN_LENGTH));
            }
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

    }
}
