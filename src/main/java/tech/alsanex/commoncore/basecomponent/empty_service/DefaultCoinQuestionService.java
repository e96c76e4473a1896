/*
 * Stands in for the coin question service: both factories return an argument-less DefaultFragment
 * and ignore the Bundle passed in.
 */
package tech.alsanex.commoncore.basecomponent.empty_service;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import tech.alsanex.commoncore.basecomponent.service.ICoinQuestionService;

public class DefaultCoinQuestionService implements ICoinQuestionService {

    @Override
    public Fragment newEntryFragment(Bundle args) {
        // This goes through the constructor rather than newInstance, so the fragment carries no
        // arguments Bundle.
        return new DefaultFragment();
    }

    @Override
    public Fragment newHomeModuleFragment(Bundle bundle) {
        return new DefaultFragment();
    }
}
