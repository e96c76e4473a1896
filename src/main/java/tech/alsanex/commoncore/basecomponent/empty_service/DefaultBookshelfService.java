/*
 * Stands in for the bookshelf service: both factories return a bare DefaultFragment and ignore any
 * arguments.
 */
package tech.alsanex.commoncore.basecomponent.empty_service;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import tech.alsanex.commoncore.basecomponent.service.IBookshelfService;

public class DefaultBookshelfService implements IBookshelfService {

    @Override
    public Fragment newEntryFragment(Bundle args) {
        // The constructor is used instead of newInstance, so getArguments() on this fragment
        // returns null.
        return new DefaultFragment();
    }

    @Override
    public Fragment newMineShelf() {
        return new DefaultFragment();
    }

}
