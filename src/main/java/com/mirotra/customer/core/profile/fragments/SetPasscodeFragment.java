/*
 * Shows a passcode screen in one of two modes chosen by the passcode_open argument. In enter mode,
 * each completed PIN entry is checked by the host PasscodeActivty, and the field is cleared on a
 * wrong value. In set mode, a second field is shown and a submit icon is placed in the activity's
 * toolbar. Tapping the icon runs onSubmit, which validates both fields and hands a matching
 * passcode to the activity. The host must be a PasscodeActivty, since both modes cast to it.
 */
package com.mirotra.customer.core.profile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.helpers.Validators;
import com.mirotra.customer.core.pin.ui.PinView;
import com.mirotra.customer.core.profile.activities.PasscodeActivty;
import com.yumasoft.ypos.tashkent.customer.R;

public class SetPasscodeFragment extends BaseFragment {

	private static final String TAG = "SetPasscodeFragment";

	private EditText passcodeEdit;
	private EditText repeatEdit;
	private boolean passcodeOpen;

    private void dimIcon(ImageView image) {
        image.getDrawable().mutate().setAlpha(70);	//0x46
        image.invalidate();
    }

    /**
     * Restores full opacity on the icon and only then makes it clickable.
     */
    private void enableSubmitButton(ImageView image) {
        image.getDrawable().mutate().setAlpha(255);
        image.invalidate();
        image.setOnClickListener(v -> onSubmitClick(v));
    }

    private void onSubmitClick(View v) {
        onSubmit();
    }

    /**
     * Called by the PIN watcher; a passcode the activity rejects empties the field so the user can
     * type again.
     */
    private void checkPasscode(CharSequence charSequence) {
        String pin = charSequence.toString();
        boolean isCorrect = ((PasscodeActivty)getActivity()).verifyPasscode(pin);
        if(!isCorrect)
            passcodeEdit.setText("");
    }

	public static SetPasscodeFragment newEnterPasscodeInstance() {
		Bundle args = new Bundle();
		args.putInt("layoutIdArg", R.layout.passcode_f_set);
		args.putBoolean("passcode_open", true);
		SetPasscodeFragment fragment = new SetPasscodeFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public static SetPasscodeFragment newSetPasscodeInstance() {
		Bundle args = new Bundle();
		args.putInt("layoutIdArg", R.layout.passcode_f_set);
		args.putBoolean("passcode_open", false);
		SetPasscodeFragment fragment = new SetPasscodeFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected String getLogTag() {
		return TAG;
	}

	@Override
	protected void onViewReady(View contentView) {
		passcodeEdit = (EditText)findView(R.id.passcode_edit);
		repeatEdit = (EditText)findView(R.id.passcode_repeatEdit);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Without arguments, passcodeOpen stays false and the set mode is shown.
		Bundle s = getArguments();
		if(s != null)
		{
			passcodeOpen = s.getBoolean("passcode_open");
		}
		if(passcodeOpen)
		{
			passcodeEdit.setHint(R.string.enter_passcode);
			repeatEdit.setVisibility(View.GONE);
			passcodeEdit.addTextChangedListener(new PinView.PinTextWatcher(charSequence -> checkPasscode((CharSequence) charSequence)));
		}
		else
        {
			passcodeEdit.setHint(R.string.enter_passcode);
			repeatEdit.setVisibility(View.VISIBLE);
			repeatEdit.setHint(R.string.re_enter_passcode);
            LayoutInflater inflater = LayoutInflater.from(getContext());
            ImageView submitButton = (ImageView) inflater.inflate(R.layout.common_ui_submit_button, null);
            ((PasscodeActivty)getActivity()).clearToolbarArea();
            ((PasscodeActivty)getActivity()).addToolbarButton(submitButton);
            enableSubmitButton(submitButton);
        }
	}

    /**
     * Both fields are validated separately, so each shows its own error. The match check runs only
     * when both pass. For example, "1234" and "1243" both pass but differ, so both fields get the
     * mismatch error and nothing is submitted.
     */
    public void onSubmit() {
        String passcode = passcodeEdit.getText().toString();
        String repeatPasscode = repeatEdit.getText().toString();

        String passcodeErrorMessage = Validators.validatePasscode(passcode);
        boolean passcodeValidated = passcodeErrorMessage == null;
        if (!passcodeValidated) {
            passcodeEdit.setError(passcodeErrorMessage);
        }

        String repeatPasscodeErrorMessage = Validators.validatePasscode(repeatPasscode);
        passcodeValidated &= repeatPasscodeErrorMessage == null;
        if (repeatPasscodeErrorMessage != null) {
            repeatEdit.setError(repeatPasscodeErrorMessage);
        }

        if (passcodeValidated && !passcode.equals(repeatPasscode)) {
            String badPasscodesErrorMessage = getString(R.string.passcodes_dont_match);
            passcodeEdit.setError(badPasscodesErrorMessage);
            repeatEdit.setError(badPasscodesErrorMessage);
        }
        if (passcodeValidated && (passcode.equals(repeatPasscode))) {
            ((PasscodeActivty)getActivity()).submitPasscode(passcode);
        }
    }
}
