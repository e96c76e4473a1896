/*
 * Stands in for the flow service: both the coin list and the exchange list are
 * DefaultFragment.newInstance() placeholders.
 */
package tech.alsanex.commoncore.basecomponent.empty_service;

import androidx.fragment.app.Fragment;

import tech.alsanex.commoncore.basecomponent.service.IFlowService;

public class EmptyFlowService implements IFlowService {
    @Override
    public Fragment newCoinListFragment() {
        // Each call returns a new instance, so no fragment is shared between callers.
        return DefaultFragment.newInstance();
    }

    @Override
    public Fragment newExchangeListFragment() {
        return DefaultFragment.newInstance();
    }
}
