/*
 * Stands in for the CoinHQ service: both factories return a plain DefaultFragment and never read
 * the supplied Bundle.
 */
package tech.alsanex.commoncore.basecomponent.empty_service;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import tech.alsanex.commoncore.basecomponent.service.ICoinHQService;

public class DefaultCoinHQService implements ICoinHQService {

    @Override
    public Fragment newEntryFragment(Bundle args) {
        // No arguments are attached, so getArguments() on the returned fragment gives null.
        return new DefaultFragment();
    }

    @Override
    public Fragment newHomeModuleFragment(Bundle args) {
        return new DefaultFragment();
    }
}
