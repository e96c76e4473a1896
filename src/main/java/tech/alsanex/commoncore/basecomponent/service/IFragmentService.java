/*
 * Declares only newEntryFragment(Bundle), with the same signature as several other service
 * interfaces.
 */
package tech.alsanex.commoncore.basecomponent.service;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public interface IFragmentService {

    Fragment newEntryFragment(Bundle args);






}
