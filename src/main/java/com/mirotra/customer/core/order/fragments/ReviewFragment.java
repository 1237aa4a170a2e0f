/*
 * Shows an order review screen with an overall star rating, a comment and one rating row per
 * review question. It shares an OrderReviewViewModel with the host OrderReviewActivity. The view
 * model's LiveData fills the comment and the rating, and isEditable decides whether the controls
 * accept input. loadQuestions refreshes the order and renders the returned questions. Each row's
 * listener writes its rating back into its ReviewQuestionDto, so submitReview can copy those votes
 * into answers beside the overall vote and comment. A successful submit finishes the activity
 * through finishWithOk.
 */
package com.mirotra.customer.core.order.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import analytics.Analytics;
import api.ApiResponse;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.helpers.DialogHelper;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.ViewStateController;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.order.activities.OrderReviewActivity;
import com.mirotra.customer.core.order.model.OrderReviewViewModel;
import com.mirotra.customer.core.order.network.dtos.ReviewAnswerDto;
import com.mirotra.customer.core.order.network.dtos.ReviewDto;
import com.mirotra.customer.core.order.network.dtos.ReviewQuestionDto;
import com.yumasoft.ypos.tashkent.customer.R;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class ReviewFragment extends BaseFragment {
    private static final String TAG = "ReviewFragment";

    private EditText commentInput;
    private RatingBar ratingBar;
    private TextView errorLabel;
    private Button sendButton;
    private LinearLayout questionContainer;
    private LinearLayout sendBlock;

    private ViewStateController stateLayout;
    private OrderReviewViewModel orderModel;
    /**
     * Holds the last list rendered; it stays null until a load succeeds, and answers are then left
     * off the review.
     */
    private List<ReviewQuestionDto> questions;
    /**
     * Kept so a reload or onDestroyView can cancel a load still in flight.
     */
    private Subscription loadSubscription;

    public static ReviewFragment newInstance() {
        ReviewFragment fragment = new ReviewFragment();
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.order_f_review);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onViewReady(View view) {
        commentInput = (EditText) findView(R.id.order_comment);
        ratingBar = (RatingBar) findView(R.id.order_review_rating);
        errorLabel = (TextView) findView(R.id.error_label);
        sendButton = (Button) findView(R.id.send_order_review);
        sendButton.setOnClickListener(this::onSendButtonClick);
        questionContainer = (LinearLayout) findView(R.id.order_review_question_container);
        sendBlock = (LinearLayout) findView(R.id.send_order_review_block);

        setOnClickListenerById(R.id.try_again_button, this::onRetryClick);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        Analytics.trackScreen("mirotra.customer.order.feedback");

        stateLayout = new ViewStateController.Builder()
                .loadingView(v.findViewById(R.id.loading_ui))
                .contentView(v.findViewById(R.id.content_ui))
                .errorView(v.findViewById(R.id.error_ui))
                .fadeInAnimation(R.anim.new_fade_in)
                .fadeOutAnimation(R.anim.new_fade_out)
                .build();

        // Scoped to the activity, so the model is shared with OrderReviewActivity and survives
        // this fragment's view being recreated.
        orderModel = new ViewModelProvider(requireActivity()).get(OrderReviewViewModel.class);
        // Tied to the view lifecycle, so these observers stop when the view is destroyed and never
        // write into stale widgets.
        orderModel.summaryLiveData.observe(getViewLifecycleOwner(), commentInput::setText);
        orderModel.pointsLiveData.observe(getViewLifecycleOwner(), this::applyRating);

        boolean isEditable = orderModel.isEditable();

        commentInput.setEnabled(isEditable);
        // An indicator bar is read-only, so a non-editable review shows its stars without
        // accepting changes.
        ratingBar.setIsIndicator(!isEditable);

        sendBlock.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        if (isEditable) {
            // Extra submit button shown in the activity toolbar
            ImageView view = (ImageView) LayoutInflater.from(requireContext()).inflate(R.layout.common_ui_submit_button, null);
            ((OrderReviewActivity)requireActivity()).addToolbarButton(view);
            view.setOnClickListener(this::onToolbarSubmitClick);
        }

        loadQuestions();
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops showQuestions or showLoadError from running against a destroyed
        // view.
        if (loadSubscription != null) loadSubscription.unsubscribe();
        super.onDestroyView();
    }

    @Override
    protected @NonNull String getLogTag() {
        return TAG;
    }

    private void applyRating(@Nullable Integer points) {
        // A null points value shows zero stars.
        float rating = (float)(points != null ? points : 0);
        ratingBar.setRating(rating);
    }

    private void onRetryClick(View view) {
        loadQuestions();
    }

    private void onSendButtonClick(View view) {
        submitReview();
    }

    private void onToolbarSubmitClick(View view) {
        submitReview();
    }

    private void loadQuestions() {
        // Cancels any earlier load so a retry never leaves two results racing to fill the list.
        if (loadSubscription != null) loadSubscription.unsubscribe();
        // Loading appears at subscription time. Results are moved to the main thread because both
        // callbacks touch views.
        loadSubscription = orderModel.refreshOrder(false)
                .doOnSubscribe(this::showLoading)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showQuestions, this::showLoadError);
    }

    private void submitReview() {
        // The rating check runs first, so a missing rating shows its dialog even on a read-only
        // review. A non-editable model then returns without any message.
        if (!validateRating() || !orderModel.isEditable()) return;

        ReviewDto review = new ReviewDto();
        review.orderId = orderModel.getOrderId();
        review.comment = commentInput.getText().toString();
        // getRating is a float and the cast truncates, so 3.5 stars is sent as 3.
        review.vote = (int) ratingBar.getRating();

        if (questions != null) {
            List<ReviewAnswerDto> answers = new ArrayList<>();
            // Each answer copies the vote held on its question, which the row listeners keep up to
            // date.
            for (ReviewQuestionDto question : questions) {
                ReviewAnswerDto answer = new ReviewAnswerDto();
                answer.questionId = question.questionId;
                answer.vote = question.vote;
                answers.add(answer);
            }
            review.answers = answers;
        }

        // onSubmitSuccess runs when the request is subscribed, before any result, and only
        // switches to loading. The result callbacks then finish the activity or show the error.
        orderModel.submitReview(review)
                .doOnSubscribe(this::onSubmitSuccess)
                .subscribe(this::onReviewSubmitted, this::onSubmitError);
    }

    private void onReviewSubmitted(ApiResponse response) {
        ((OrderReviewActivity)requireActivity()).finishWithOk();
    }

    private void onSubmitSuccess() {
        stateLayout.showLoading();
    }

    private void onSubmitError(Throwable e) {
        // Switches to the error view as well as showing a dialog, so the form stays hidden after a
        // failed submit.
        stateLayout.showError();
        showDialog(ErrorMapper.showErrorDialogIfVisible(e, this));
    }

    private boolean validateRating() {
        // A rating under 1, meaning no star chosen, blocks submission with an info dialog.
        if( ratingBar.getRating() < 1 ) {
            DialogHelper.createInfoDialog(requireContext(), getString(R.string.order_review_vote));
            return false;
        }
        return true;
    }

    private void showLoading() {
        stateLayout.showLoading();
    }

    private void showQuestions(List<ReviewQuestionDto> questions) {
        stateLayout.showContent();
        // Clearing first keeps a retry from duplicating rows, and questions is stored before the
        // null check, so a null result also drops the earlier list.
        questionContainer.removeAllViews();
        this.questions = questions;

        if( questions == null ) return;

        LayoutInflater inflater = LayoutInflater.from(requireContext());
        for( ReviewQuestionDto question : questions) {
            //noinspection ConstantConditions
            View itemView = inflater.inflate(R.layout.common_li_review_question, questionContainer, false);
            RatingBar rating = itemView.findViewById(R.id.order_review_rating);
            rating.setIsIndicator(!orderModel.isEditable());
            // A null vote leaves the bar at its layout default.
            if( question.vote != null) {
                rating.setRating(question.vote);
            }
            // The listener is added after the initial setRating, so pre-filling does not fire it.
            // The lambda captures this exact DTO, which submitReview later reads.
            rating.setOnRatingBarChangeListener((ratingBar, value, fromUser) -> updateQuestionRating(question, ratingBar, value, fromUser));
            // An empty text leaves the row title as the layout defines it.
            if( !TextUtils.isEmpty(question.text) ) {
                TextView label = itemView.findViewById(R.id.title);
                label.setText(question.text);
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            questionContainer.addView(itemView, params);
        }
    }

    // Keeps the chosen rating on the question so it is sent with the review
    private static void updateQuestionRating(ReviewQuestionDto item, RatingBar ratingBar, float value, boolean fromUser) {
        // Half stars truncate, so 2.5 is stored as 2. fromUser is not checked, so any later change
        // to the bar updates the vote.
        item.vote = (int) value;
    }

    private void showLoadError(Throwable throwable) {
        stateLayout.showError();
        // ErrorMapper supplies the message text, and the try-again button calls loadQuestions
        // again.
        errorLabel.setText(ErrorMapper.buildErrorAlert(throwable, requireContext()).getDisplayText());
        Logger.logException(throwable);
    }
}
