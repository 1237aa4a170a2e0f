package app.fragments;

import rx.Single;

/**
 * Builds the fragment to show, wrapped in an asynchronous result.
 */
public interface FragmentFactory {
    Single createDefault();

    Single createOptions(int optionsId);
}
