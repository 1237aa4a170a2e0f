/*
 * Builds the paging setup for the messages list and exposes it as the list state of the base
 * ListViewModel. A data source factory backed by MessagesApi feeds a LivePagedListBuilder. Each
 * state LiveData is switched to whichever data source the factory currently holds. Refresh
 * invalidates that source, and retry asks it to repeat its failed load.
 */
package com.mirotra.customer.core.messages.models;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import app.messages.MessagesDataSources.MessagesDataSourceFactory;

import com.mirotra.customer.core.base.dataSources.PagedDataSource;
import com.mirotra.customer.core.base.viewModels.ListViewModel;
import com.mirotra.customer.core.common.models.ListingData;
import com.mirotra.customer.core.common.network.NetworkState;
import com.mirotra.customer.core.common.utils.DeviceUtils;
import com.mirotra.customer.core.messages.network.MessagesApi;
import com.mirotra.customer.core.messages.network.dto.MessageDto;

public class MessagesListViewModel extends ListViewModel<MessageDto>
{
	private static final String TAG = "MessagesListViewModel";

	private static final int PAGE_SIZE = 10;

	public MessagesListViewModel(Application application, SavedStateHandle state)
	{
		super(application, state);
	}

	private ListingData<MessageDto> createPagedData(MessagesApi service, int pageSize)
	{
		MessagesDataSourceFactory factory = new MessagesDataSourceFactory(service);

		// Placeholders are off, so the list size counts only the items actually loaded; with
		// PAGE_SIZE this requests 10 items per page.
		PagedList.Config pagedListConfig = new PagedList.Config.Builder()
				.setPageSize(pageSize)
				.setEnablePlaceholders(false)
				.build();

		LiveData<PagedList<MessageDto>> pagedListBuilder = new LivePagedListBuilder<>(factory, pagedListConfig).build();

		// switchMap follows the factory's current source, so after an invalidate the state comes
		// from the new source and not from the discarded one.
		LiveData<NetworkState> refreshState = Transformations.switchMap(factory.getSourceLiveData(),
				source -> ((PagedDataSource) source).getNetworkState());

		LiveData<NetworkState> networkState = Transformations.switchMap(factory.getSourceLiveData(),
				source -> ((PagedDataSource) source).getInitialLoadState());

		// Argument order is the paged list, the source's network state, the source's initial load
		// state, then the refresh action and the retry action.
		return new ListingData<>(pagedListBuilder
				, refreshState
				, networkState
				, () -> invalidateSource(factory)
				, () -> retrySource(factory));
	}

	private static void invalidateSource(MessagesDataSourceFactory factory)
	{
		// Null until the factory has created its first source, and then refresh does nothing;
		// invalidating makes the paging library ask the factory for a fresh source and build a new
		// PagedList.
		DataSource source = factory.getSourceLiveData().getValue();
		if (source != null) {
			source.invalidate();
		}
	}

	private static void retrySource(MessagesDataSourceFactory factory)
	{
		PagedDataSource source = factory.getSourceLiveData().getValue();
		// Null before the first source exists, in which case retry does nothing.
		if (source != null) {
			source.retry();
		}
	}

	@Override
	protected String getLogTag()
	{
		return TAG;
	}

	@Override
	protected LiveData createState()
	{
		MutableLiveData<ListingData> messages = new MutableLiveData<>();
		// postValue delivers the value later on the main thread, so the returned LiveData holds no
		// value until then.
		messages.postValue(createPagedData(DeviceUtils.getMessagesApi(), PAGE_SIZE));
		return messages;
	}
}
