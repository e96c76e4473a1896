/*
 * Contract pairing an entry fragment with a per-key read and write of today's read-article
 * strings. An implementation decides whether getTodayReadArticle returns what
 * updateTodayReadArticle stored.
 */
package tech.alsanex.commoncore.basecomponent.service;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.List;

public interface IIntegralService {

    Fragment newEntryFragment(Bundle args);




    List<String> getTodayReadArticle(String key);

    void updateTodayReadArticle(String key, List<String> value);


   }
