/*
 * Contract for the circle feature: eight fragment factories, some taking a Bundle, plus three int
 * counters that callers read directly.
 */
package tech.alsanex.commoncore.basecomponent.service;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public interface ICircleService {

    Fragment newEntryFragment(Bundle args);

    Fragment getCircleListFragment(Bundle args);

    Fragment newAttentionFragment(Bundle args);

    Fragment newRecommendFragment(Bundle args);

    Fragment newTopicFragment(Bundle args);

    Fragment newHomeHotTopicFragment();

    Fragment newHomeHotCircleFragment();

    Fragment newSearchTopicFragment();

    int getFanceCount();

    int getReleaseCount();

    int getFollowCount();
}
