/*
 * Implements every ICircleService member with a no-op. All eight fragment factories return a fresh
 * DefaultFragment.newInstance(), and all three counters report zero. It lets screens that need
 * circle fragments or counts still load.
 */
package tech.alsanex.commoncore.basecomponent.empty_service;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import tech.alsanex.commoncore.basecomponent.service.ICircleService;

public class EmptyCircleService implements ICircleService {

    /**
     * Every factory ignores its Bundle, so two calls with different arguments give identical
     * placeholders.
     */
    @Override
    public Fragment newEntryFragment(Bundle args) {
        return DefaultFragment.newInstance();
    }

    @Override
    public Fragment getCircleListFragment(Bundle args) {
        return DefaultFragment.newInstance();
    }

    @Override
    public Fragment newAttentionFragment(Bundle args) {
        return DefaultFragment.newInstance();
    }

    @Override
    public Fragment newRecommendFragment(Bundle args) {
        return DefaultFragment.newInstance();
    }

    @Override
    public Fragment newTopicFragment(Bundle args) {
        return DefaultFragment.newInstance();
    }

    @Override
    public Fragment newHomeHotTopicFragment() {
        return DefaultFragment.newInstance();
    }

    @Override
    public Fragment newHomeHotCircleFragment() {
        return DefaultFragment.newInstance();
    }

    @Override
    public Fragment newSearchTopicFragment() {
        return DefaultFragment.newInstance();
    }

    /**
     * getFanceCount, getReleaseCount and getFollowCount all return a constant 0 and hold no state.
     */
    @Override
    public int getFanceCount() {
        return 0;
    }

    @Override
    public int getReleaseCount() {
        return 0;
    }

    @Override
    public int getFollowCount() {
        return 0;
    }
}
