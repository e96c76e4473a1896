/*
 * Contract holding a read and write boolean colour preference plus the market entry and home
 * module fragments.
 */
package tech.alsanex.commoncore.basecomponent.service;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public interface IMarketService {

    boolean isGreenDownRedUp();

    void updateGreenDownRedUp(boolean isGreenDown);

    Fragment newEntryFragment(Bundle args);

    Fragment newHomeModuleFragment();
}
