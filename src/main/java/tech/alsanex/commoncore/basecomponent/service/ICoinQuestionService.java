/*
 * Contract for the coin question entry fragment and its home module fragment, each built from a
 * Bundle.
 */
package tech.alsanex.commoncore.basecomponent.service;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public interface ICoinQuestionService {
    Fragment newEntryFragment(Bundle args);

    Fragment newHomeModuleFragment(Bundle args);
}
