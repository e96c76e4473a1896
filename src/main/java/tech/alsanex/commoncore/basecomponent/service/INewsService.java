/*
 * Contract for the news entry fragment and a category list fragment keyed by a String.
 */
package tech.alsanex.commoncore.basecomponent.service;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public interface INewsService {
    Fragment newEntryFragment(Bundle args);

    Fragment newCategoryListFragment(String cls);
}
