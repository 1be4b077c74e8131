/*
 * Keeps one cached fragment per tab index and shows one tab at a time inside the file container.
 * switchFragment first hides every fragment tagged with an index in its own transaction. It then
 * either shows the fragment the manager already holds under that index's tag, or adds the cached
 * instance with that tag.
 */
package com.elbedex.ldcam.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;

import com.elbedex.ldcam.R;
import com.elbedex.ldcam.fragment.CameraFileFragment;
import com.elbedex.ldcam.fragment.LocalFileFragment;

public class FragmentFactory {
    public static final int CAMERA = 0;
    public static final int LOCAL = 1;

    /**
     * Static cache shared by all calls, so a fragment created once is reused for the life of the
     * process.
     */
    private static SparseArray<Fragment> mFragments = new SparseArray<>();

    public static Fragment createFragment(int position) {
        Fragment fragment = mFragments.get(position);
        if (fragment == null) {
            switch (position) {
                case CAMERA:
                    fragment = new CameraFileFragment();
                    break;
                case LOCAL:
                    fragment = new LocalFileFragment();
                    break;
            }
            mFragments.put(position, fragment);
        }
        return fragment;
    }

    public static void switchFragment(FragmentManager mFragmentManager, int position) {
        hideAllFragment(mFragmentManager);
        FragmentTransaction f = mFragmentManager.beginTransaction();
        // The manager is asked first, so a fragment it already holds under this tag is shown
        // rather than added a second time.
        Fragment tmp = mFragmentManager.findFragmentByTag("" + position);
        if (tmp == null) {
            Fragment fragment = createFragment(position);
            f.add(R.id.file_container, fragment, "" + position);
        } else {
            f.show(tmp);
        }
        // Commits even after the host's state has been saved, accepting that this change can be
        // lost if that state is later restored.
        f.commitAllowingStateLoss();
    }

    private static void hideAllFragment(FragmentManager mFragmentManager) {
        FragmentTransaction f = mFragmentManager.beginTransaction();
        for (int i = 0; i < 3; i++) {
            Fragment tmp = mFragmentManager.findFragmentByTag("" + i);
            if (tmp != null) {
                f.hide(tmp);
            }
        }
        f.commitAllowingStateLoss();
    }
}
