/*
 * Shows a single login row on the home screen, and tapping anywhere on it opens the auth flow
 * through Navigation.startAuth. The activity given to the constructor is passed to every view
 * holder so that its click handler can start that flow. Binding only sets the row's label.
 */
package com.mirotra.customer.core.homescreen.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.utils.AppUtils;
import com.yumasoft.ypos.tashkent.customer.R;

public class LoginAdapter extends RecyclerView.Adapter {
    private final FragmentActivity fragment;

    public LoginAdapter(FragmentActivity f) {
        fragment = f;
    }

    public static class LoginViewHolder extends RecyclerView.ViewHolder {
        TextView loginText;

        public LoginViewHolder(View itemView, FragmentActivity fragment) {
            super(itemView);

            loginText = itemView.findViewById(R.id.homescreen_login);
            // The whole row is clickable, not just the text view. The position is not checked
            // because the list has exactly one entry.
            itemView.setOnClickListener(v -> onViewClick(fragment, v));
        }

        private static void onViewClick(FragmentActivity fragment, View v) {
            Navigation.startAuth(fragment);
        }
    }

    @Override
    public LoginAdapter.LoginViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View contactView = inflater.inflate(R.layout.home_screen_login_li, parent, false);
        return new LoginAdapter.LoginViewHolder(contactView, fragment);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindLoginView((LoginAdapter.LoginViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // The count is fixed at one, so the position passed to bindLoginView is always 0 and is
        // ignored.
        return 1;
    }

    public void bindLoginView(LoginAdapter.LoginViewHolder viewHolder, int position) {
        viewHolder.loginText.setText(AppUtils.getString(R.string.homescreen_login));
    }
}
