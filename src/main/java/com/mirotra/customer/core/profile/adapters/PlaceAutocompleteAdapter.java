/*
 * Supplies address suggestions from the Places API to an autocomplete text field. Filtering runs
 * fetchPredictions on the Filter's worker thread, which blocks on the Places task for up to 60
 * seconds. publishResults then stores the list and notifies the view. Callers may set the public
 * locationBias and country fields to steer the queries. Queries are limited to addresses, and all
 * of them share one session token until refreshSessionToken swaps it. convertResultToString
 * records primaryTextLength for the chosen item.
 */
package com.mirotra.customer.core.profile.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.LocationBias;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.utils.AppUtils;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PlaceAutocompleteAdapter
        extends ArrayAdapter<AutocompletePrediction> implements Filterable {

    private static final String TAG = "PlaceAutocompleteAdapter";
    /**
     * One shared span, passed to the prediction text getters in getView to style the parts of the
     * text that match the query.
     */
    private static final CharacterStyle BOLD_STYLE = new StyleSpan(Typeface.BOLD);

    private PlacesClient placesClient;
    private List<AutocompletePrediction> predictions;
    public LocationBias locationBias;
    public String country;
    private AutocompleteSessionToken sessionToken;

    /**
     * Set when a prediction is turned into text. It is the primary text's length plus one, for
     * example 8 for "Main St", which points just past the space before " , ".
     */
    private int primaryTextLength;

    public PlaceAutocompleteAdapter(Context context, PlacesClient placesClient) {
        super(context, android.R.layout.simple_expandable_list_item_2, android.R.id.text1);
        this.placesClient = placesClient;
        // One token groups every query made until refreshSessionToken replaces it.
        sessionToken = AutocompleteSessionToken.newInstance();

    }

    @WorkerThread
    @Nullable
    private List<AutocompletePrediction> fetchPredictions(CharSequence constraint) {
        Logger.infoWithTag(TAG, "Starting autocomplete query for: " + constraint);

        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                .setLocationBias(locationBias)
                .setCountry(country)
                .setTypeFilter(TypeFilter.ADDRESS)
                .setSessionToken(sessionToken)
                .setQuery(constraint.toString())
                .build();

        Task<FindAutocompletePredictionsResponse> autocompletePredictions =
                placesClient.findAutocompletePredictions(request);

        Exception awaitException = null;
        try {
            // Await errors are kept rather than thrown, so success is decided by the task's own
            // state. A timeout leaves the task incomplete, so isSuccessful is false.
            Tasks.await(autocompletePredictions, 60, TimeUnit.SECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            awaitException = e;
        }

        if (autocompletePredictions.isSuccessful()) {
            FindAutocompletePredictionsResponse findAutocompletePredictionsResponse =
                    autocompletePredictions.getResult();
            // A null response yields a null list, and the log reports 0.
            List<AutocompletePrediction> predictions = findAutocompletePredictionsResponse != null
                    ? findAutocompletePredictionsResponse.getAutocompletePredictions()
                    : null;
            Logger.infoWithTag(TAG, "Query completed. Received " + (predictions != null ? predictions.size() : 0) + " predictions.");
            return predictions;
        } else {
            // The message joins the title string, the task's exception and, when it differs, the
            // await exception, each on its own line.
            String error = AppUtils.getString(R.string.all_error_title_predictions);
            Exception exception = autocompletePredictions.getException();
            if (exception != null)
                error += "\n" + exception;

            // Skip the await exception when it only wraps the task's own exception
            if (awaitException != null && (exception == null || exception != awaitException.getCause())) {
                error += "\n" + awaitException;
            }
            Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
            Logger.errorWithTag(TAG, error);
        }

        return null;
    }

    public AutocompleteSessionToken refreshSessionToken() {
        // Returns the token used by the queries so far. Every later query uses the new one.
        AutocompleteSessionToken token = sessionToken;
        sessionToken = AutocompleteSessionToken.newInstance();
        return token;
    }

    @Nullable
    @Override
    public AutocompletePrediction getItem(int index) {
        // Returns null for a negative or too-large index, and before any results have arrived.
        if (predictions != null && index < predictions.size() && index >= 0) {
            return predictions.get(index);
        } else {
            return null;
        }
    }

    public int getPrimaryTextLength() {
        return primaryTextLength;
    }

    @Override
    public int getCount() {
        // The count comes from the fetched predictions, not from ArrayAdapter's own list.
        return predictions != null ? predictions.size() : 0;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return new Filter() {
            @NonNull
            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint skips the query and gives an empty list with count 0.
                List<AutocompletePrediction> predictions = new ArrayList<>();
                if (constraint != null) {
                    // May be null on failure. The count below then becomes 0.
                    predictions = PlaceAutocompleteAdapter.this.fetchPredictions(constraint);
                }

                results.values = predictions;

                if (predictions != null) {
                    results.count = predictions.size();
                } else {
                    results.count = 0;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, @Nullable Filter.FilterResults results) {
                // With no results the predictions field is left unchanged and the view is told the
                // data is invalid.
                if (results != null && results.count > 0) {
                    predictions = (List<AutocompletePrediction>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                if (resultValue instanceof AutocompletePrediction) {
                    AutocompletePrediction prediction = (AutocompletePrediction) resultValue;
                    // For primary text "Main St" and secondary text "Springfield", this returns
                    // "Main St , Springfield" and sets primaryTextLength to 8.
                    primaryTextLength = prediction.getPrimaryText(null).length() + 1;
                    return prediction.getPrimaryText(null) + " , " + prediction.getSecondaryText(null);
                } else {
                    return super.convertResultToString(resultValue);
                }
            }
        };
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        AutocompletePrediction item = getItem(position);

        // A position outside the predictions leaves the row as the superclass filled it.
        if (item != null) {
            TextView textView1 = row.findViewById(android.R.id.text1);
            TextView textView2 = row.findViewById(android.R.id.text2);
            textView1.setText(item.getPrimaryText(BOLD_STYLE));
            textView2.setText(item.getSecondaryText(BOLD_STYLE));
        }
        return row;
    }
}
