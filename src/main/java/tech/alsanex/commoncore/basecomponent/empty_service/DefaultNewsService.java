/*
 * Stands in for the news service: every factory returns DefaultFragment.newInstance(), so each
 * result carries an empty arguments Bundle.
 */
package tech.alsanex.commoncore.basecomponent.empty_service;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import tech.alsanex.commoncore.basecomponent.service.INewsService;

public class DefaultNewsService implements INewsService {

    @Override
    public Fragment newEntryFragment(Bundle args) {
        return DefaultFragment.newInstance();
    }

    @Override
    public Fragment newCategoryListFragment(String categoryId) {
        // categoryId is ignored, and every category gets the same placeholder.
        return DefaultFragment.newInstance();
    }
}
