/*
 * Footer row for paged lists that reflects a NetworkState: a progress bar while loading, and an
 * error message with a retry button on error. LoadingDelegate matches any NetworkState item and
 * inflates loading_li for both layout ids; the row is bound through bindState, because its
 * bindViewHolder is left empty.
 */
package com.mirotra.customer.core.base.adapters;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.common.network.NetworkState;
import com.yumasoft.ypos.tashkent.customer.R;

public class LoadingViewHolder extends RecyclerView.ViewHolder {

    private ProgressBar progressBar;
    private Button tryAgainButton;
    private TextView errorText;

    public LoadingViewHolder(View view) {
        super(view);

        // Each view is optional, and bindState skips any the inflated layout lacks.
        progressBar = view.findViewById(R.id.loading_ui);
        tryAgainButton = view.findViewById(R.id.pagination_tryAgain);
        errorText = view.findViewById(R.id.pagination_error);
    }

    private int toVisibility(boolean expression) {
        return expression ? View.VISIBLE : View.GONE;
    }

    /**
     * A null state hides all three views. The retry button shows only when there is both an error
     * and a reloadAction; for an error with a null reloadAction the message shows and the button
     * is gone.
     */
    public void bindState(NetworkState state, Runnable reloadAction) {
        if (progressBar != null) {
            progressBar.setVisibility(toVisibility(state == NetworkState.LOADING));
        }

        if(tryAgainButton != null) {
            if(reloadAction != null) {
                tryAgainButton.setOnClickListener(v -> reloadAction.run());
            } else {
                tryAgainButton.setOnClickListener(null);
            }
            tryAgainButton.setVisibility(toVisibility(reloadAction != null && state != null && state.isError()));
        }
        if (errorText != null) {
            errorText.setVisibility(toVisibility(state != null && state.isError()));

            // An empty message leaves whatever text the recycled view already had, from the layout
            // or an earlier binding.
            if (state != null && state.isError() && !TextUtils.isEmpty(state.errorMessage)) {
                errorText.setText(state.errorMessage);
            }
        }
    }

    public static class LoadingDelegate extends BaseDelegate<NetworkState, LoadingViewHolder> {
        @Override
        public boolean isForViewType(int position, Object item) {
            return item instanceof NetworkState;
        }

        @Override
        public int getLayoutResId() {
            return R.layout.loading_li;
        }

        @Override
        public int getLayoutResIdAlt() {
            return R.layout.loading_li;
        }

        @Override
        public void bindViewHolder(LoadingViewHolder viewHolder, NetworkState item) {

        }

        @Override
        public LoadingViewHolder createViewHolder(ViewGroup parent) {
            return new LoadingViewHolder(inflate(parent));
        }
    }
}
