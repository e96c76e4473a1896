/*
 * Stands in for the exam service: the entry fragment and the tab fragment are both
 * DefaultFragment.newInstance() results.
 */
package tech.alsanex.commoncore.basecomponent.empty_service;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import tech.alsanex.commoncore.basecomponent.service.IExamService;

public class EmptyExamService implements IExamService {

    @Override
    public Fragment newEntryFragment(Bundle args) {
        // The Bundle is not read, and the placeholder carries only an empty arguments Bundle.
        return DefaultFragment.newInstance();
    }

    @Override
    public Fragment newTabFragment() {
        return DefaultFragment.newInstance();
    }
}
