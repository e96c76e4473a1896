/*
 * Contract for the store screens: entry and cart fragments built from a Bundle, category
 * fragments, two home fragments keyed by a String, and a banner fragment.
 */
package tech.alsanex.commoncore.basecomponent.service;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public interface IStoreService {

    Fragment newEntryFragment(Bundle args);

    Fragment cartEntryFragment(Bundle bundle);

    Fragment newCategoryFragment();

    Fragment newHomeTopCategoryFragment();

    Fragment newHomeCategoryListFragment(String args);
    Fragment newHomeCategoryModuleFragment(String args);
    Fragment newHomeBannerFragment();
}
