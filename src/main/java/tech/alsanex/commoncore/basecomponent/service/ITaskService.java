/*
 * Contract for a task entry fragment plus two int task values read with a Context. setTask writes
 * an int with a Context, and the interface does not say which value it affects.
 */
package tech.alsanex.commoncore.basecomponent.service;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public interface ITaskService {

    Fragment newEntryFragment(Bundle args);

    int getBodyTask(Context context);

    int getComputTask(Context context);

    void setTask(Context context, int number);


}
