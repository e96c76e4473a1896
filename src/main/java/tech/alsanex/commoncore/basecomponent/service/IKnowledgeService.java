/*
 * Contract for the knowledge entry fragment, built from a Bundle, and a no-argument discover entry
 * fragment.
 */
package tech.alsanex.commoncore.basecomponent.service;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public interface IKnowledgeService {

    Fragment newEntryFragment(Bundle args);

    Fragment newDiscoverEntry();


}
