/*
 * Implements all seven IStoreService factories with DefaultFragment.newInstance(). The entry,
 * cart, category, top-category, category-list, category-module and banner slots each get their own
 * fresh placeholder. Every argument is ignored.
 */
package tech.alsanex.commoncore.basecomponent.empty_service;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import tech.alsanex.commoncore.basecomponent.service.IStoreService;

public class EmptyStoreService implements IStoreService {

    @Override
    public Fragment newEntryFragment(Bundle args) {
        return DefaultFragment.newInstance();
    }

    @Override
    public Fragment cartEntryFragment(Bundle bundle) {
        // The cart Bundle is not read, so the cart entry looks identical to the store entry.
        return DefaultFragment.newInstance();
    }

    @Override
    public Fragment newCategoryFragment() {
        return DefaultFragment.newInstance();
    }

    @Override
    public Fragment newHomeTopCategoryFragment() {
        return DefaultFragment.newInstance();
    }

    @Override
    public Fragment newHomeCategoryListFragment(String args) {
        // The String key is ignored, so every category list and module shows the same empty-state
        // placeholder.
        return DefaultFragment.newInstance();
    }

    @Override
    public Fragment newHomeCategoryModuleFragment(String args) {
        return DefaultFragment.newInstance();
    }

    @Override
    public Fragment newHomeBannerFragment() {
        return DefaultFragment.newInstance();
    }
}
