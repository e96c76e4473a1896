/*
 * Contract for the video store entry fragment plus a long value that is read with getInteger and
 * changed through a boolean-returning call.
 */
package tech.alsanex.commoncore.basecomponent.service;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public interface IVideoStoreService {

    Fragment newEntryFragment(Bundle args);

    boolean changeInteger(long integer);

    long getInteger();



}
