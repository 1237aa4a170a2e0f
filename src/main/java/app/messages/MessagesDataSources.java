/*
 * Feeds a paged list of messages from the server. The pager calls loadInitial once and then
 * loadRange for later positions, and both build their request in loadMessages and run it through
 * NetworkCalls. Results go back through the pager's callbacks, while the inherited
 * initialLoadState and networkState carry loading, loaded and error states for the first load and
 * for later ranges. On failure the inherited retryAction holds a lambda that repeats that load
 * with its original params and callback, and a success clears it. The nested factory builds a
 * fresh source on each call and publishes it.
 */
package app.messages;

import androidx.paging.DataSource;
import androidx.paging.PositionalDataSource;

import com.mirotra.customer.core.auth.AuthHelper;
import com.mirotra.customer.core.base.dataSources.PagedDataSource;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.ConfigKeys;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.common.network.NetworkCalls;
import com.mirotra.customer.core.common.network.NetworkState;
import com.mirotra.customer.core.messages.network.MessagesApi;
import com.mirotra.customer.core.messages.network.dto.MessageDto;
import com.mirotra.customer.core.messages.network.dto.MessageType;
import com.mirotra.customer.core.messages.network.dto.MessagesFilterRequest;
import com.mirotra.customer.core.store.entity.StoreColumn;
import com.mirotra.customer.core.store.network.dtos.DistanceSortOrder;
import com.mirotra.customer.core.store.network.dtos.FilterCondition;
import com.mirotra.customer.core.store.network.dtos.StoreFilter;

import messages.MessagesResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessagesDataSources extends PagedDataSource<MessageDto> {

    private final MessagesApi api;
    public static final String TYPE_FIELD = "Type";

    public MessagesDataSources(MessagesApi api) {
        this.api = api;
    }

    private void loadMessages(int offset, int pageSize, boolean withTotal, NetworkCalls.SuccessCallback<MessagesResponse> onSuccess, NetworkCalls.ErrorCallback onError) {
        // Messages are ordered on the Created field through the store sort type.
        DistanceSortOrder storeSortSetting = new DistanceSortOrder("Created", true);
        List<FilterCondition> filters = new ArrayList<>();
        // Only the four listed message types pass this WHERE_IN condition, so messages of any
        // other type never reach the list.
        filters.add(new FilterCondition(Arrays.asList(MessageType.SYSTEM.getCode(), MessageType.PROMO.getCode(), MessageType.INFORMATIVE.getCode(), MessageType.PROMOCODE.getCode()), TYPE_FIELD, StoreFilter.FilterOperator.WHERE_IN, StoreFilter.Conjunction.AND));

        // When the tenant id is empty, no tenant condition is added, even with tenant filtering
        // on.
        String tenantId = ConfigKeys.getTenantId();
        // Limit the messages to the current tenant when tenant filtering is enabled
        if (Application.getAppComponent().getConfiguration().isTenantFilterEnabled() && !tenantId.equals("")) {
            filters.add(new FilterCondition(tenantId, StoreColumn.TENANT_ID.selectorValue, StoreFilter.FilterOperator.EQUALS, StoreFilter.Conjunction.AND));
        }
        MessagesFilterRequest request = new MessagesFilterRequest(offset, pageSize, withTotal, storeSortSetting, filters);

        // The auth token is read on every call, so each page is sent with the token current at
        // that moment.
        NetworkCalls.execute(api.getFilteredMessages(request, AuthHelper.getAuthToken()), onSuccess, onError);
    }

    @Override
    public void loadInitial(PositionalDataSource.LoadInitialParams params, PositionalDataSource.LoadInitialCallback callback) {
        int offset = params.requestedStartPosition;
        int pageSize = params.requestedLoadSize;
        initialLoadState.postValue(NetworkState.LOADING);

        // withTotal follows placeholdersEnabled, so the server is asked for a total count only
        // when the list shows placeholders.
        loadMessages(offset, pageSize, params.placeholdersEnabled, response -> {
                    Integer total = response.data.totalCount;
                    // A null total, a start at 0, or a start inside the list is accepted as is.
                    // For example, with a requested start of 40 and a total of 25, the code skips
                    // this branch and the next and falls to the reload.
                    if (total == null || offset == 0 || offset < total) {
                        onInitialLoaded(callback, offset, response);
                    } else if (total == 0) {
                        // Reached when there are no items but the start was not 0; the empty page
                        // is reported at position 0 instead.
                        onInitialLoaded(callback, 0, response);
                    } else {
                        // The list shrank below the requested start, so load from a position inside it.
                        int position = PositionalDataSource.computeInitialLoadPosition(params, total);
                        // computeInitialLoadSize gives min(total - position, requested load size).
                        // This request asks for the total because the callback reports it. Its
                        // result goes to onInitialLoaded without the shrink check being run again.
                        loadMessages(position, PositionalDataSource.computeInitialLoadSize(params, position, total), true,
                                retried -> onInitialLoaded(callback, position, retried),
                                error -> onInitialError(params, callback, error));
                    }
                },
                error -> onInitialError(params, callback, error));
    }

    private void onInitialLoaded(PositionalDataSource.LoadInitialCallback callback, int offset, MessagesResponse response) {
        retryAction = null;
        // A null items list becomes an empty list, so the callback never receives null.
        List<MessageDto> result = response.data.items != null ? response.data.items : new ArrayList<>();
        // With a known total, the three-argument onResult lets the pager size the whole list.
        // Without one, only the position is reported.
        if (response.data.totalCount == null)
            callback.onResult(result, offset);
        else
            callback.onResult(result, offset, response.data.totalCount);

        initialLoadState.postValue(NetworkState.LOADED);
    }

    private void onInitialError(PositionalDataSource.LoadInitialParams params, PositionalDataSource.LoadInitialCallback callback, Throwable e) {
        retryAction = () -> retryInitial(params, callback);
        NetworkState error = NetworkState.error(ErrorMapper.buildErrorAlert(e, Application.getInstance()).getMessage());
        initialLoadState.postValue(error);
    }

    private void retryInitial(PositionalDataSource.LoadInitialParams params, PositionalDataSource.LoadInitialCallback callback) {
        loadInitial(params, callback);
    }

    /**
     * Range loads report through networkState, not initialLoadState, and never ask for a total.
     */
    @Override
    public void loadRange(PositionalDataSource.LoadRangeParams params, PositionalDataSource.LoadRangeCallback callback) {
        networkState.postValue(NetworkState.LOADING);
        loadMessages(params.startPosition, params.loadSize, false, response -> onRangeLoaded(callback, response),
                error -> onRangeError(params, callback, error));
    }

    private void onRangeLoaded(PositionalDataSource.LoadRangeCallback callback, MessagesResponse response) {
        retryAction = null;
        List<MessageDto> result = response.data.items != null ? response.data.items : new ArrayList<>();
        callback.onResult(result);
        networkState.postValue(NetworkState.LOADED);
    }

    private void onRangeError(PositionalDataSource.LoadRangeParams params, PositionalDataSource.LoadRangeCallback callback, Throwable e) {
        retryAction = () -> retryRange(params, callback);
        NetworkState error = NetworkState.error(ErrorMapper.buildErrorAlert(e, Application.getInstance()).getMessage());
        networkState.postValue(error);
    }

    private void retryRange(PositionalDataSource.LoadRangeParams params, PositionalDataSource.LoadRangeCallback callback) {
        loadRange(params, callback);
    }

    /**
     * Each create() call returns a new source and posts it to sourceLiveData, so observers reach
     * the source now in use and its states.
     */
    public static class MessagesDataSourceFactory extends PagedDataSource.PagedDataSourceFactory<MessagesDataSources, MessageDto> {

        private final MessagesApi api;

        public MessagesDataSourceFactory(MessagesApi api) {
            this.api = api;
        }

        @Override
        public DataSource create() {
            MessagesDataSources dataSource = new MessagesDataSources(api);
            sourceLiveData.postValue(dataSource);
            return dataSource;
        }

    }
}
