/*
 * Contract for the two no-argument factories of the coin list and exchange list fragments.
 */
package tech.alsanex.commoncore.basecomponent.service;

import androidx.fragment.app.Fragment;

public interface IFlowService {

    Fragment newCoinListFragment();

    Fragment newExchangeListFragment();

}
