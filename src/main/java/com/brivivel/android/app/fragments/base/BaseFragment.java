/*
 * Minimal fragment base that gives a null default title and casts its host to BaseActivity.
 */
package com.brivivel.android.app.fragments.base;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.brivivel.android.app.activities.base.BaseActivity;

public class BaseFragment extends Fragment {
    public String getTitle(Context context) {
        return null;
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }
}
