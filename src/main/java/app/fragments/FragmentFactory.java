package app.fragments;

import async.AsyncResult;

/**
 * Builds the fragment to show, wrapped in an asynchronous result.
 */
public interface FragmentFactory {
    AsyncResult createDefault();

    AsyncResult createOptions(int optionsId);
}
