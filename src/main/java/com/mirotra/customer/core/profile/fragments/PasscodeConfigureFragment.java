/*
 * Screen for turning a passcode lock on or off, changing the passcode and choosing the auto-lock
 * interval. The switch starts checked when PasscodeManager.passcodeHash is non-empty, and each
 * change goes to the host PasscodeActivty and enables or disables the dependent rows through
 * setControlsEnabled. A picked interval is written to PasscodeManager.autoLockInterval and saved
 * at once.
 */
package com.mirotra.customer.core.profile.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.helpers.PasscodeManager;
import com.mirotra.customer.core.profile.activities.PasscodeActivty;
import com.yumasoft.ypos.tashkent.customer.R;

public class PasscodeConfigureFragment extends BaseFragment {

    private static final String TAG = "PasscodeConfigureFragment";

    private SwitchCompat lockSwitch;
    private View changeRow;
    private View autolockRow;
    private View autolockText;
    private TextView autolockValue;
    private PopupMenu popupMenu;


    @Override
    protected String getLogTag() {
        return TAG;
    }

    public static PasscodeConfigureFragment newInstance() {
        Bundle options = new Bundle();
        options.putInt("layoutIdArg", R.layout.passcode_f_configure);

        PasscodeConfigureFragment f = new PasscodeConfigureFragment();
        f.setArguments(options);

        return f;
    }

    @Override
    protected void onViewReady(View fragmentView) {
        lockSwitch = (SwitchCompat) findView(R.id.passcode_lockSwitch);

        changeRow = findView(R.id.passcode_changeRow);
        autolockRow = findView(R.id.passcode_autolockRow);
        autolockText = findView(R.id.passcode_autolockText);
        autolockValue = (TextView) findView(R.id.passcode_autolockValue);

        setOnClickListenerById(R.id.passcode_lockRow, this::onLockRowClick);
        setOnClickListenerById(R.id.passcode_changeRow, this::onChangeRowClick);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        getPasscodeActivity().clearToolbarArea();
        super.onViewCreated(view, savedInstanceState);

        onSearchSubmitted();

        // With state saving off, a restored switch value cannot override the one read from
        // PasscodeManager below.
        lockSwitch.setSaveEnabled(false);
        setLockSwitchValue(PasscodeManager.passcodeHash.length() > 0);

        setControlsEnabled(lockSwitch.isChecked());

        // The listener is attached after the initial setChecked, so setting the starting value
        // does not call setPasscodeEnabled.
        lockSwitch.setOnCheckedChangeListener(this::onLockSwitchChanged);
    }

    /**
     * The cast ties this fragment to a PasscodeActivty host; any other activity type throws
     * ClassCastException here.
     */
    private PasscodeActivty getPasscodeActivity() {
        return (PasscodeActivty) getActivity();
    }

    private void setLockSwitchValue(boolean isChecked) {
        lockSwitch.setChecked(isChecked);
    }

    private void onChangeRowClick(View v) {
        openSetPasscode();
    }

    private void onLockRowClick(View v) {
        // Flipping the switch through setChecked fires onLockSwitchChanged, just as tapping the
        // switch itself does.
        setLockSwitchValue(!lockSwitch.isChecked());
    }

    private void onLockSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        applyLockState(isChecked);
    }

    private void openSetPasscode() {
        getPasscodeActivity().showSetPasscode();
    }

    private void applyLockState(boolean isChecked) {
        getPasscodeActivity().setPasscodeEnabled(isChecked);
        setControlsEnabled(isChecked);
    }

    /**
     * When enabled, an interval that matches no AutoLockInterval is replaced by FIFTEEN_MINUTES
     * and saved, and a new popup menu lists every interval. When disabled, the value text is
     * cleared and the row stops responding to clicks.
     */
    private void setControlsEnabled(boolean isEnabled) {
        changeRow.setEnabled(isEnabled);
        autolockRow.setEnabled(isEnabled);
        autolockText.setEnabled(isEnabled);
        if (isEnabled) {
            PasscodeManager.AutoLockInterval interval =
                PasscodeManager.AutoLockInterval.getByMsInterval(PasscodeManager.autoLockInterval);
            if (interval != null) {
                autolockValue.setText(interval.labelRes);
            } else {
                autolockValue.setText(PasscodeManager.AutoLockInterval.FIFTEEN_MINUTES.labelRes);
                PasscodeManager.autoLockInterval = PasscodeManager.AutoLockInterval.FIFTEEN_MINUTES.msValue;
                PasscodeManager.save();
            }
            autolockRow.setOnClickListener(this::onAutolockRowClick);
            popupMenu = new PopupMenu(requireActivity(), autolockValue, Gravity.END);
            for (final PasscodeManager.AutoLockInterval interval_ : PasscodeManager.AutoLockInterval.values()) {
                popupMenu.getMenu().add(interval_.labelRes).setOnMenuItemClickListener(item -> onAutolockItemSelected(interval_, item));
            }
        } else {
            popupMenu = null;
            autolockValue.setText("");
            autolockRow.setOnClickListener(null);
        }
    }

    private void onAutolockRowClick(View v) {
        showPopupMenu(popupMenu);
        popupMenu.show();
    }

    /**
     * Returning true marks the menu click as handled.
     */
    private boolean onAutolockItemSelected(PasscodeManager.AutoLockInterval interval, MenuItem item) {
        autolockValue.setText(interval.labelRes);
        PasscodeManager.autoLockInterval = interval.msValue;
        PasscodeManager.save();
        return true;
    }
}
