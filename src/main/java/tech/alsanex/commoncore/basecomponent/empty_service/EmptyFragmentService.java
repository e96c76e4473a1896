/*
 * A single class satisfies four service interfaces at once. Fragment factories return
 * DefaultFragment.newInstance(), counters and the integer report zero, and the two task getters
 * return fixed numbers. All setters and changers discard their input. No field is kept, so nothing
 * written through one interface can be read back through another.
 */
package tech.alsanex.commoncore.basecomponent.empty_service;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import tech.alsanex.commoncore.basecomponent.service.ICircleService;
import tech.alsanex.commoncore.basecomponent.service.IFragmentService;
import tech.alsanex.commoncore.basecomponent.service.ITaskService;
import tech.alsanex.commoncore.basecomponent.service.IVideoStoreService;

public class EmptyFragmentService implements IFragmentService, ICircleService, IVideoStoreService, ITaskService {

    /**
     * IFragmentService, ICircleService, IVideoStoreService and ITaskService all declare
     * newEntryFragment(Bundle), so this one method serves all four. The Bundle is ignored.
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
     * Always reports false and stores nothing, so getInteger still returns 0 afterwards.
     */
    @Override
    public boolean changeInteger(long integer) {
        return false;
    }

    /**
     * Returns the constant 80 whatever Context is given. setTask does not change it.
     */
    @Override
    public int getBodyTask(Context context) {
        return 80;
    }

    /**
     * Returns the constant 5 whatever Context is given, independent of getBodyTask and setTask.
     */
    @Override
    public int getComputTask(Context context) {
        return 5;
    }

    /**
     * The number is discarded, so getBodyTask and getComputTask keep returning 80 and 5.
     */
    @Override
    public void setTask(Context context, int number) {

    }

    /**
     * The follower, release and follow counts all return 0 and share nothing with the
     * ICircleService counters of EmptyCircleService.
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

    @Override
    public long getInteger() {
        return 0;
    }
}
