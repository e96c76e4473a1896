/*
 * Stands in for the market service: the colour flag always reads false and updates are ignored,
 * and both fragment factories return placeholders.
 */
package tech.alsanex.commoncore.basecomponent.empty_service;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import tech.alsanex.commoncore.basecomponent.service.IMarketService;

public class EmptyMarketService implements IMarketService {

    @Override
    public boolean isGreenDownRedUp() {
        return false;
    }

    /**
     * The flag is discarded, so isGreenDownRedUp keeps returning false.
     */
    @Override
    public void updateGreenDownRedUp(boolean isGreenDown) {

    }

    @Override
    public Fragment newEntryFragment(Bundle args) {
        return DefaultFragment.newInstance();
    }

    @Override
    public Fragment newHomeModuleFragment() {
        return DefaultFragment.newInstance();
    }
}
