package com.mirotra.customer.core.base.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.f0_2;
import androidx.fragment.app.o0_2;

import com.mirotra.customer.core.base.activities.DrawerActivity;
import com.mirotra.customer.core.common.helpers.Logger;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.List;

/**
 * Manages child fragments in R.id.fragmentHolder with fade or slide transactions.
 */
public abstract class NavigationFragment extends BaseFragment {

    /**
     * replaces the current fragment with a fade animation and adds it to the back stack
     */
    protected void replaceFragmentFadeTagStacked(Fragment fragment, String tag) {
        // A detached fragment has no child manager to commit on.
        if (!isAdded())
            return;

        f0_2 f = getChildFragmentManager();
        o0_2 transaction = f.p();
        // Entry and exit fade on both push and pop.
        transaction.v(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        transaction.t(R.id.fragmentHolder, fragment, tag);
        transaction.g(tag);
        transaction.j();

        ((DrawerActivity)requireActivity()).disableDrawerToggle();
    }

    /**
     * Hides the current child and shows the tagged one if present; nothing is added and the back
     * stack is unchanged.
     */
    protected void hideCurrentShowTagged(String tag){
        if (getHost() == null) {
            return;
        }

        f0_2 fm = getChildFragmentManager();

        o0_2 transaction = fm.p();
        transaction.v(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);

        Fragment currentFragment = getCurrentFragment();

        if(currentFragment != null){
            transaction.p(currentFragment);
        }

        Fragment fragment = getChildFragmentManager().i0(tag);

        if (fragment != null) {
            transaction.y(fragment);
        }

        transaction.j();
    }

    protected void addFragment(Fragment fragment) {
        addFragmentSlide(fragment, null);
    }

    /**
     * The current child is hidden, not removed, so it keeps its state and comes back on pop.
     */
    protected void addFragmentSlide(Fragment fragment, String tag) {
        f0_2 fm = getChildFragmentManager();

        o0_2 transaction = fm.p();
        transaction.v(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_left, R.anim.slide_to_right);

        Fragment currentFragment = getCurrentFragment();

        if (currentFragment != null) {
            transaction.p(currentFragment);
        }

        // Added with the tag so showOrAddFragment and switchFragmentByTag can find it later.
        transaction.c(R.id.fragmentHolder, fragment, tag);
        transaction.g(tag);
        transaction.j();
    }

    protected void replaceFragmentFade(Fragment fragment) {
        f0_2 fm = getChildFragmentManager();
        o0_2 transaction = fm.p();
        transaction.u(R.anim.fade_in, R.anim.fade_out);

        Fragment currentFragment = getCurrentFragment();

        if (currentFragment != null) {
            transaction.p(currentFragment);
        }

        transaction.b(R.id.fragmentHolder, fragment);
        transaction.g(null);
        transaction.j();
    }

    protected void addFragmentFadeTagged(Fragment fragment, String tag) {
        f0_2 f = getChildFragmentManager();
        o0_2 transaction = f.p();
        transaction.v(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);

        Fragment currentFragment = getCurrentFragment();

        if (currentFragment != null) {
            transaction.p(currentFragment);
        }

        transaction.c(R.id.fragmentHolder, fragment, tag);
        transaction.g(tag);
        transaction.j();
        if (getActivity() instanceof DrawerActivity) {
            ((DrawerActivity) getActivity()).disableDrawerToggle();
        }
    }

    /**
     * Reuses an existing fragment with this tag rather than adding a second; not put on the back
     * stack.
     */
    protected void showOrAddFragment(Fragment fragment, String tag) {
        f0_2 fm = getChildFragmentManager();
        o0_2 transaction = fm.p();
        transaction.v(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);

        Fragment currentFragment = getCurrentFragment();

        if (currentFragment != null) {
            transaction.p(currentFragment);
        }

        Fragment showFragment = getChildFragmentManager().i0(tag);

        if (showFragment == null) {
            transaction.c(R.id.fragmentHolder, fragment, tag);
        } else {
            transaction.y(showFragment);
        }

        transaction.j();
    }

    protected void replaceFragmentTaggedOptionalFade(Fragment fragment, String tag, boolean fade) {
        onSearchSubmitted();

        f0_2 fm = getChildFragmentManager();
        o0_2 transaction = fm.p();

        if (fade) {
            transaction.u(R.anim.fade_in, R.anim.fade_out);
        }

        // The holder's current fragment is removed explicitly before the replace.
        Fragment removeFrag = fm.h0(R.id.fragmentHolder);

        if (removeFrag != null) {
            transaction.r(removeFrag);
        }

        transaction.t(R.id.fragmentHolder, fragment, tag);
        transaction.j();
    }

    protected void replaceFragmentOptionalFade(Fragment fragment, boolean fade) {
        onSearchSubmitted();

        f0_2 fm = getChildFragmentManager();
        o0_2 transaction = fm.p();

        if (fade) {
            transaction.u(R.anim.fade_in, R.anim.fade_out);
        }

        Fragment removeFrag = fm.h0(R.id.fragmentHolder);

        if (removeFrag != null) {
            transaction.r(removeFrag);
        }

        transaction.s(R.id.fragmentHolder, fragment);
        transaction.j();
    }

    public Fragment getCurrentFragment() {
        if(getHost() != null){
            f0_2 fm = getChildFragmentManager();

            return fm.h0(R.id.fragmentHolder);
        }

        return null;
    }

    protected Fragment findFragmentByTag(String tag) {
        if(getHost() != null) return this.getChildFragmentManager().i0(tag);

        return null;
    }

    /**
     * Flags are passed straight to the child manager, so the inclusive flag decides if the tagged
     * entry pops too.
     */
    public void popBackStackTo(String tag, int flags) {
        this.getChildFragmentManager().f1(tag, flags);
    }


    protected void popBackStackImmediately() {
        if(getHost() == null){
            return;
        }
        this.getChildFragmentManager().d1();
    }

    protected void replaceFragmentSlide(Fragment fragment) {
        f0_2 f = getChildFragmentManager();
        o0_2 transaction = f.p();
        transaction.v(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_left, R.anim.slide_to_right);
        transaction.s(R.id.fragmentHolder, fragment);
        transaction.g(null);
        transaction.j();

        ((DrawerActivity)requireActivity()).disableDrawerToggle();
    }

    protected void replaceFragmentSlideTagged(Fragment fragment, String tag) {
        f0_2 f = getChildFragmentManager();
        o0_2 transaction = f.p();
        transaction.v(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_left, R.anim.slide_to_right);
        transaction.t(R.id.fragmentHolder, fragment, tag);
        transaction.g(tag);
        transaction.j();

        ((DrawerActivity)requireActivity()).disableDrawerToggle();
    }

    protected void removeFragmentWithFade(Fragment fragment) {
        if(fragment == null){
            return;
        }
        // Committed with l, which tolerates lost state, unlike the other transactions here.
        getChildFragmentManager()
                .p()
                .u(R.anim.fade_in, R.anim.fade_out)
                .r(fragment)
                .l();
    }

    protected void switchFragmentByTag(String tag) {
        f0_2 fm = getChildFragmentManager();
        o0_2 transaction = fm.p();
        transaction.v(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);

        Fragment currentFragment = getCurrentFragment();

        if (currentFragment != null) {
            transaction.p(currentFragment);
        }

        Fragment toShow = getChildFragmentManager().i0(tag);

        // With no current fragment the tagged one is not shown, so the call only sets the
        // animations.
        if (currentFragment != null && toShow != null) {
            transaction.y(toShow);
        }

        transaction.j();
    }

    /**
     * Pops the whole child back stack, then removes every child still in the holder; state errors
     * are logged, not thrown.
     */
    protected void clearFragmentHolder() {

        try {
            f0_2 manager = getChildFragmentManager();
            // 1: pop inclusive
            manager.i1(null, 1);

            List<Fragment> fragments = manager.v0();
            if(fragments != null){
                for(Fragment f : fragments){
                    if(f != null && f.getId() == R.id.fragmentHolder){
                        Logger.error("removed " + f.toString());
                        // Each removal is a separate commit.
                        manager.p().r(f).j();
                    }
                }
            }
        } catch (IllegalStateException e) {
            Logger.logException(e);
        }

    }

    /**
     * Not on the back stack, so back does not return to the previous child.
     */
    protected void replaceFragmentFadeTagged(Fragment f, String tag) {
        f0_2 fm = getChildFragmentManager();
        o0_2 transaction = fm.p();
        transaction.u(R.anim.fade_in, R.anim.fade_out);
        transaction.t(R.id.fragmentHolder, f, tag);
        transaction.j();
    }


    protected void replaceFragmentFadeStacked(Fragment f, String tag) {
        f0_2 fm = getChildFragmentManager();
        o0_2 transaction = fm.p();
        transaction.u(R.anim.fade_in, R.anim.fade_out);
        transaction.t(R.id.fragmentHolder, f, tag);
        transaction.g(tag);
        transaction.j();

        // The drawer toggle is disabled only when the host is a DrawerActivity.
        if (getActivity() instanceof DrawerActivity) {
            ((DrawerActivity) getActivity()).disableDrawerToggle();
        }
    }

}
