/*
 * Contract for the CoinHQ entry fragment and its home module fragment, both built from a Bundle.
 */
package tech.alsanex.commoncore.basecomponent.service;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public interface ICoinHQService {
    Fragment newEntryFragment(Bundle args);

    Fragment newHomeModuleFragment(Bundle args);
}
