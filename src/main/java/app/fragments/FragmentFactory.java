/*
 * Contract for building start and options screens as Singles.
 */
package app.fragments;

import androidx.fragment.app.Fragment;

import rx.Single;

public interface FragmentFactory {
    Single<? extends Fragment> createDefault();

    Single<? extends Fragment> createOptions(int optionsId);
}
