/*
 * Fragment base that manages a stack of child fragments in the fragmentHolder container through
 * the child fragment manager. The helpers differ in whether they replace the current child or hide
 * it and add the new one on top, whether they record a back-stack entry, which fade or slide
 * animations they use, and whether they disable the host DrawerActivity's drawer toggle.
 * getCurrentFragment supplies the child to hide, and lookups by tag let hidden children be shown
 * again. Most transactions commit asynchronously and allow state loss.
 */
package com.mirotra.customer.core.base.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mirotra.customer.core.base.activities.DrawerActivity;
import com.mirotra.customer.core.common.helpers.Logger;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.List;

public abstract class NavigationFragment extends BaseFragment {

    /**
     * replaces the current fragment with a fade animation and adds it to the back stack
     */
    protected void replaceFragmentFadeTagStacked(Fragment fragment, String tag) {
        // Skipped when not attached, since the child fragment manager is unavailable then.
        if (!isAdded())
            return;

        FragmentManager f = getChildFragmentManager();
        FragmentTransaction transaction = f.beginTransaction();
        // Arguments are enter, exit, popEnter, popExit, so fades play both when going forward and
        // when popping.
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        transaction.replace(R.id.fragmentHolder, fragment, tag);
        // The entry is named with the tag, so popBackStackTo(tag, ...) can return to it.
        transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();

        ((DrawerActivity)requireActivity()).disableDrawerToggle();
    }

    /**
     * Adds no back-stack entry; if no fragment has the tag, the current one is still hidden and
     * the holder shows nothing.
     */
    protected void hideCurrentShowTagged(String tag){
        if (getHost() == null) {
            return;
        }

        FragmentManager fm = getChildFragmentManager();

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);

        Fragment currentFragment = getCurrentFragment();

        if(currentFragment != null){
            transaction.hide(currentFragment);
        }

        Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);

        if (fragment != null) {
            transaction.show(fragment);
        }

        transaction.commitAllowingStateLoss();
    }

    /**
     * Null tag, so the back-stack entry has no name.
     */
    protected void addFragment(Fragment fragment) {
        addFragmentSlide(fragment, null);
    }

    /**
     * The current child is hidden rather than removed, so it keeps its state; popping the entry
     * shows it again with the slide-from-left animation.
     */
    protected void addFragmentSlide(Fragment fragment, String tag) {
        FragmentManager fm = getChildFragmentManager();

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_left, R.anim.slide_to_right);

        Fragment currentFragment = getCurrentFragment();

        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }

        transaction.add(R.id.fragmentHolder, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Hides the current child and adds the new one; with only enter and exit animations given,
     * popping the entry plays no animation.
     */
    protected void replaceFragmentFade(Fragment fragment) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);

        Fragment currentFragment = getCurrentFragment();

        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }

        transaction.add(R.id.fragmentHolder, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    protected void addFragmentFadeTagged(Fragment fragment, String tag) {
        FragmentManager f = getChildFragmentManager();
        FragmentTransaction transaction = f.beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);

        Fragment currentFragment = getCurrentFragment();

        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }

        transaction.add(R.id.fragmentHolder, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
        // Checked with instanceof, so other hosts are accepted, unlike the helpers that cast
        // through requireActivity.
        if (getActivity() instanceof DrawerActivity) {
            ((DrawerActivity) getActivity()).disableDrawerToggle();
        }
    }

    /**
     * Reuses an existing fragment by tag and ignores the passed instance when one is found.
     * Example: a first call with "home" adds it, and a later call with a new instance shows the
     * existing "home". No back-stack entry is added.
     */
    protected void showOrAddFragment(Fragment fragment, String tag) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);

        Fragment currentFragment = getCurrentFragment();

        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }

        Fragment showFragment = getChildFragmentManager().findFragmentByTag(tag);

        if (showFragment == null) {
            transaction.add(R.id.fragmentHolder, fragment, tag);
        } else {
            transaction.show(showFragment);
        }

        transaction.commitAllowingStateLoss();
    }

    protected void replaceFragmentTaggedOptionalFade(Fragment fragment, String tag, boolean fade) {
        // Hides the keyboard before switching content.
        onSearchSubmitted();

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        if (fade) {
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        }

        // The fragment in the holder is removed explicitly before replace; no back-stack entry is
        // added, so back cannot return to it.
        Fragment removeFrag = fm.findFragmentById(R.id.fragmentHolder);

        if (removeFrag != null) {
            transaction.remove(removeFrag);
        }

        transaction.replace(R.id.fragmentHolder, fragment, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Same as the tagged variant, except the new fragment gets no tag.
     */
    protected void replaceFragmentOptionalFade(Fragment fragment, boolean fade) {
        onSearchSubmitted();

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        if (fade) {
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        }

        Fragment removeFrag = fm.findFragmentById(R.id.fragmentHolder);

        if (removeFrag != null) {
            transaction.remove(removeFrag);
        }

        transaction.replace(R.id.fragmentHolder, fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Returns null when the fragment has no host, so the callers skip hiding.
     */
    public Fragment getCurrentFragment() {
        if(getHost() != null){
            FragmentManager fm = getChildFragmentManager();

            return fm.findFragmentById(R.id.fragmentHolder);
        }

        return null;
    }

    protected Fragment findFragmentByTag(String tag) {
        if(getHost() != null) return this.getChildFragmentManager().findFragmentByTag(tag);

        return null;
    }

    /**
     * Flags pass straight through; POP_BACK_STACK_INCLUSIVE also pops the named entry. Unlike most
     * helpers here, there is no host check.
     */
    public void popBackStackTo(String tag, int flags) {
        this.getChildFragmentManager().popBackStack(tag, flags);
    }


    /**
     * Uses popBackStack, which queues the pop rather than running it before returning.
     */
    protected void popBackStackImmediately() {
        if(getHost() == null){
            return;
        }
        this.getChildFragmentManager().popBackStack();
    }

    /**
     * Requires a DrawerActivity host, since requireActivity is cast without a check.
     */
    protected void replaceFragmentSlide(Fragment fragment) {
        FragmentManager f = getChildFragmentManager();
        FragmentTransaction transaction = f.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_left, R.anim.slide_to_right);
        transaction.replace(R.id.fragmentHolder, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();

        ((DrawerActivity)requireActivity()).disableDrawerToggle();
    }

    /**
     * The back-stack entry takes the tag as its name, so popBackStackTo can target it.
     */
    protected void replaceFragmentSlideTagged(Fragment fragment, String tag) {
        FragmentManager f = getChildFragmentManager();
        FragmentTransaction transaction = f.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_left, R.anim.slide_to_right);
        transaction.replace(R.id.fragmentHolder, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();

        ((DrawerActivity)requireActivity()).disableDrawerToggle();
    }

    protected void removeFragmentWithFade(Fragment fragment) {
        // A null fragment is ignored.
        if(fragment == null){
            return;
        }
        // Committed at once with commitNowAllowingStateLoss, unlike the other transactions here.
        getChildFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .remove(fragment)
                .commitNowAllowingStateLoss();
    }

    /**
     * The target is shown only when a current fragment existed. Example: an empty holder and a
     * hidden fragment tagged "b" leave "b" hidden.
     */
    protected void switchFragmentByTag(String tag) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);

        Fragment currentFragment = getCurrentFragment();

        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }

        Fragment toShow = getChildFragmentManager().findFragmentByTag(tag);

        if (currentFragment != null && toShow != null) {
            transaction.show(toShow);
        }

        transaction.commitAllowingStateLoss();
    }

    /**
     * Pops the whole back stack synchronously, then removes every remaining child attached to the
     * holder. IllegalStateException from either step is logged rather than thrown.
     */
    protected void clearFragmentHolder() {

        try {
            FragmentManager manager = getChildFragmentManager();
            // 1: pop inclusive
            manager.popBackStackImmediate(null, 1);

            List<Fragment> fragments = manager.getFragments();
            if(fragments != null){
                for(Fragment f : fragments){
                    if(f != null && f.getId() == R.id.fragmentHolder){
                        Logger.error("removed " + f.toString());
                        // Each removal is its own asynchronous transaction.
                        manager.beginTransaction().remove(f).commitAllowingStateLoss();
                    }
                }
            }
        } catch (IllegalStateException e) {
            Logger.logException(e);
        }

    }

    /**
     * No back-stack entry, so back does not return to the replaced fragment.
     */
    protected void replaceFragmentFadeTagged(Fragment f, String tag) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        transaction.replace(R.id.fragmentHolder, f, tag);
        transaction.commitAllowingStateLoss();
    }


    /**
     * The entry is named with the tag; the drawer toggle is disabled only when the host is a
     * DrawerActivity.
     */
    protected void replaceFragmentFadeStacked(Fragment f, String tag) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        transaction.replace(R.id.fragmentHolder, f, tag);
        transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();

        if (getActivity() instanceof DrawerActivity) {
            ((DrawerActivity) getActivity()).disableDrawerToggle();
        }
    }

}
