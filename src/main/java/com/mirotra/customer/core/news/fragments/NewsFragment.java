/*
 * Shows the full details of one news item. onCreate reads the item id from the arguments, builds
 * the injection component once and injects the presenter. onViewCreated builds the loading,
 * content and error switcher and only then starts the presenter. The view callbacks showLoading,
 * showError and showNews all use that switcher, so they assume onViewCreated has already run.
 * showNews fills in the image, title, HTML body and date, then reveals the content, and a link in
 * the body opens only after the user confirms it in a dialog.
 */
package com.mirotra.customer.core.news.fragments;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.news.NewsDetailsLoader;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.helpers.DialogHelper;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.ImageLoader;
import com.mirotra.customer.core.common.helpers.LinkClickMovementMethod;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.helpers.ViewStateController;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.news.injection.components.NewsComponent;
import com.mirotra.customer.core.news.injection.components.NewsComponentImpl;
import com.mirotra.customer.core.news.injection.modules.NewsModule;
import com.yumasoft.ypos.tashkent.customer.R;

import analytics.Analytics;
import newsview.NewsView;
import news.NewsItem;

/**
 * The fragment shows full text of a particular news item.
 */

public class NewsFragment extends BaseFragment implements NewsView {
    /**
     * Package-private so that NewsFragmentMembersInjector and NewsComponentImpl can assign it
     * directly during inject.
     */
    NewsDetailsLoader presenter;

    private static final String TAG = "NewsFragment";

    private ViewStateController stateController;
    private ImageView newsImage;
    private TextView titleView;
    private TextView bodyView;
    private TextView dateView;
    private TextView errorView;

    private NewsComponent component;

    /**
     * Puts the layout resource and the news id into the fragment arguments, which the framework
     * keeps across recreation; onCreate reads news_id back.
     */
    public static Fragment newInstance(String newsId) {
        Fragment fragment = new NewsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("layoutIdArg", R.layout.news_f);
        bundle.putString("news_id", newsId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The id is null when there are no arguments, and that null is passed on to NewsModule.
        String newsId = getArguments() != null ? getArguments().getString("news_id") : null;

        // The component is built only when this instance has none yet, but inject runs on every
        // onCreate and replaces the presenter each time.
        if (component == null) {
            component = NewsComponentImpl.builder()
                    .setModule(new NewsModule(this, newsId))
                    .build();
        }
        component.inject(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The controller is created before presenter.start because the show methods switch states
        // through it.
        stateController = new ViewStateController.Builder()
                .setLoadingView(view.findViewById(R.id.loading_ui))
                .setContentView(view.findViewById(R.id.content_ui))
                .setErrorView(view.findViewById(R.id.error_ui))
                .setInAnimation(R.anim.new_fade_in)
                .setOutAnimation(R.anim.new_fade_out)
                .build();

        Analytics.trackScreen("mirotra.customer.news.details");
        presenter.start();
    }

    @Override
    protected void onViewReady(View currentView) {
        newsImage = (ImageView) findView(R.id.news_image);
        bodyView = (TextView) findView(R.id.news_body);
        titleView = (TextView) findView(R.id.news_title);
        dateView = (TextView) findView(R.id.news_date);
        errorView = (TextView) findView(R.id.error_label);
    }

    @Override
    public void showLoading() {
        stateController.showLoading();
    }

    @Override
    public void showError(Throwable t) {
        stateController.showError();
        // The error screen is shown first, and then its label gets the message that ErrorMapper
        // builds for this fragment.
        errorView.setText(ErrorMapper.buildErrorAlertForFragment(t, this).getMessage());
    }

    @Override
    public void showNews(NewsItem news) {
        // When the view is already destroyed or the fragment is detached, the method returns
        // without touching any views.
        if (!hasView() || getActivity() == null) return;

        // The placeholder covers both the loading period and a failed load; when there is no URL,
        // the placeholder drawable is set directly.
        if (news.imageUrl != null) {
            ImageLoader.load(news.imageUrl, 300, true)
                    .placeholder(R.drawable.news_title_placeholder)
                    .error(R.drawable.news_title_placeholder)
                    .into(newsImage);
        } else {
            ImageLoader.create()
                    .drawable(R.drawable.news_title_placeholder)
                    .into(newsImage);
        }

        titleView.setText(news.title);

        if (news.body != null)
        {
            // API 24 and later take the flags overload with compact mode; older releases only
            // offer the single-argument fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                bodyView.setText(Html.fromHtml(news.body, Html.FROM_HTML_MODE_COMPACT));
            } else {
                bodyView.setText(Html.fromHtml(news.body));
            }
            // Linkify runs after the HTML conversion so that plain URLs, emails and phone numbers
            // in the text also become links, and every link click is routed to confirmLink.
            Linkify.addLinks(bodyView, Linkify.ALL);
            bodyView.setMovementMethod(new LinkClickMovementMethod(url -> confirmLink(url)));
        } else {
            bodyView.setVisibility(View.GONE);
        }

        if (news.date != null) {
            dateView.setText(FormatHelper.formatDateOnly(news.date, false));
            // Visibility is set explicitly because an earlier call with a null date may have
            // hidden this view.
            dateView.setVisibility(View.VISIBLE);
        } else {
            dateView.setVisibility(View.GONE);
        }

        stateController.showContent();
    }

    /**
     * After showing the dialog it always returns true to the movement method; the URL opens only
     * from the dialog's confirm action, and the last argument is null.
     */
    private boolean confirmLink(String url) {
        DialogHelper.createConfirmationDialog(
                requireContext(),
                getString(R.string.confirm_go_to_url, url),
                () -> openUrl(url), null);
        return true;
    }

    private void openUrl(String url) {
        Navigation.openUrl(getActivity2(), url);
    }
}
