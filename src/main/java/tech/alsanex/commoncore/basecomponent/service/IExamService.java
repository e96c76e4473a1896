/*
 * Contract for building the exam entry fragment from a Bundle and a no-argument tab fragment.
 */
package tech.alsanex.commoncore.basecomponent.service;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public interface IExamService {

    Fragment newEntryFragment(Bundle args);

    Fragment newTabFragment();

}
