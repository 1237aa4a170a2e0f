/*
 * Shows a paged list of messages through one delegate, whose view holder fills header, text, date
 * and type views from a MessageDto. Rows with equal ids count as the same item, but their contents
 * count as unchanged only when the very same object is reused. Promo-code messages get a generated
 * sentence; other messages show a subject and linkified text whose links open only after a
 * confirmation dialog. Tapping a row copies its text to the clipboard and shows a toast. The
 * owning activity supplies the clipboard service, toast context and URL navigation.
 */
package com.mirotra.customer.core.messages.adapters;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.base.adapters.BaseDelegate;
import com.mirotra.customer.core.base.adapters.PagingAdapter;
import com.mirotra.customer.core.common.helpers.DialogHelper;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.LinkClickMovementMethod;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.helpers.ToastUtils;
import com.mirotra.customer.core.common.utils.AppUtils;
import com.mirotra.customer.core.common.utils.StringUtils;
import com.mirotra.customer.core.messages.network.dto.MessageDto;
import com.mirotra.customer.core.messages.network.dto.MessageType;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class MessagesAdapter extends PagingAdapter<MessageDto> {

    public static final DiffUtil.ItemCallback DIFF_CALLBACK = new DiffUtil.ItemCallback() {
        @Override
        public boolean areItemsTheSame(Object oldItem, Object newItem) {
            // Objects.equals makes two null ids count as the same item.
            return haveSameId((MessageDto) oldItem, (MessageDto) newItem);
        }

        @SuppressLint("DiffUtilEquals")
        public boolean sameInstance(MessageDto oldItem, MessageDto newItem) {
            return oldItem == newItem;
        }

        public boolean haveSameId(MessageDto oldItem, MessageDto newItem) {
            return Objects.equals(oldItem.getId(), newItem.getId());
        }

        @SuppressLint("DiffUtilEquals")
        @Override
        public boolean areContentsTheSame(Object oldItem, Object newItem) {
            // Reference equality only: a page fetched again with identical data produces new
            // objects, so every matching row is rebound.
            return sameInstance((MessageDto) oldItem, (MessageDto) newItem);
        }
    };

    private static final String TAG = "MessagesAdapter";

    private final BaseActivity activity;

    public MessagesAdapter(BaseActivity activity) {
        super(DIFF_CALLBACK, null);
        this.activity = activity;
    }

    @Override
    protected List<BaseDelegate> createItemTypes() {
        // With a single delegate, every item goes through MessageDelegate, which accepts only
        // MessageDto instances.
        return Collections.<BaseDelegate>singletonList(new MessageDelegate(this));
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    private class MessageDelegate extends BaseDelegate<MessageDto, MessageViewHolder> {

        MessagesAdapter adapter;

        public MessageDelegate(MessagesAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public boolean isForViewType(int type, Object item) {
            return item instanceof MessageDto;
        }

        @Override
        public int getLayoutResId() {
            return R.layout.message_li;
        }

        @Override
        public int getLayoutResIdAlt() {
            // The alternate layout is the same as the main one, so both layout variants look
            // identical.
            return R.layout.message_li;
        }

        @Override
        public void bindViewHolder(MessageViewHolder holder, MessageDto item) {
            holder.bind(item);
        }

        @Override
        public MessageViewHolder createViewHolder(ViewGroup parent) {
            return new MessageViewHolder(inflate(parent), adapter);
        }

    }

    private static class MessageViewHolder extends RecyclerView.ViewHolder {

        private final TextView headerView;
        private final TextView textView;
        private final TextView dateView;
        private final TextView typeView;


        private final MessagesAdapter adapter;

        public MessageViewHolder(View itemView, MessagesAdapter adapter) {
            super(itemView);

            headerView = (TextView) itemView.findViewById(R.id.message_header);
            textView = (TextView) itemView.findViewById(R.id.message_text);
            dateView = (TextView) itemView.findViewById(R.id.message_date);
            typeView = (TextView) itemView.findViewById(R.id.message_type);

            this.adapter = adapter;

            // The listener is set once per holder and reads textView at click time, so it copies
            // the text of whichever item is currently bound.
            itemView.setOnClickListener(this::copyToClipboard);
        }

        private void openUrl(String url) {
            Navigation.openUrl(adapter.activity, url);
        }

        private boolean confirmOpenUrl(final String url) {
            DialogHelper.createConfirmationDialog(itemView.getContext(),
                    AppUtils.getString(R.string.confirm_go_to_url, url),
                    () -> openUrl(url), null);
            // Returns true without waiting for the user's choice; the URL opens only from the
            // dialog's confirm action.
            return true;
        }

        private void copyToClipboard(View view) {
            ClipboardManager clipboard = (ClipboardManager) adapter.activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the displayed text, so for promo messages the clipboard gets the generated
            // sentence, not the bare code.
            ClipData clip = ClipData.newPlainText("", textView.getText().toString());
            clipboard.setPrimaryClip(clip);
            ToastUtils.showShortText(adapter.activity, AppUtils.getString(R.string.msg_copy_to_clipboard, textView.getText().toString()));

        }

        public void bind(MessageDto item) {
            // A null item clears all four texts but leaves the header's visibility as the previous
            // binding set it.
            if (item == null) {
                headerView.setText(null);
                textView.setText(null);
                dateView.setText(null);
                typeView.setText(null);

            } else {
                // A message without a type gets a generic type label, no header, and plain text
                // with no linkify step.
                if (item.type == null) {
                    typeView.setText(R.string.message_type_unknown);
                    headerView.setVisibility(View.GONE);
                    textView.setText(item.text);
                } else {
                    typeView.setText(item.type.nameRes);
                    // Types are compared by filterValue, and the promo branch needs at least one
                    // code; only the first code is shown. Example: a code with daysOfValidity 7
                    // uses the with-days string, while a null days value uses the one without
                    // days.
                    if(item.type.filterValue == MessageType.PROMOCODE.filterValue && !StringUtils.isEmptyList(item.promoCodes)) {
                        String code = item.promoCodes.get(0).promoCode;
                        Integer days = item.promoCodes.get(0).daysOfValidity;
                        headerView.setText(R.string.promo_filter_title);
                        headerView.setVisibility(View.VISIBLE);
                        textView.setText(days==null ? AppUtils.getString(R.string.msg_promo_code_text_wo_days, code) : AppUtils.getString(R.string.msg_promo_code_text_with_days, code, days));
                    } else {
                        // The header is hidden when the subject is empty or repeats the text, so
                        // the same words are not shown twice.
                        if(StringUtils.isEmpty(item.subject) || item.subject.equals(item.text)){
                            headerView.setVisibility(View.GONE);
                        } else {
                            headerView.setText(item.subject);
                            headerView.setVisibility(View.VISIBLE);
                        }
                        textView.setText(item.text);
                        // Linkify.ALL turns web addresses, email addresses and phone numbers in
                        // the text into links, and the movement method sends their taps to
                        // confirmOpenUrl.
                        Linkify.addLinks(textView, Linkify.ALL);
                        textView.setMovementMethod(new LinkClickMovementMethod(this::confirmOpenUrl));
                    }
                }

                // The date is set for every non-null item, whatever its type.
                dateView.setText(FormatHelper.formatShortLocalDate(item.sent));

            }
        }
    }
}
