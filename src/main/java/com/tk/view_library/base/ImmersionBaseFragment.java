package com.tk.view_library.base;

/**
 * A BaseFragment that sets its own status bar each time it becomes the page the user sees: on
 * resume, when its pager tab is selected, and when it is shown again after being hidden.
 */
public abstract class ImmersionBaseFragment extends BaseFragment {

    /**
     * Sets this page's status bar, e.g. with ImmersionBar.with(this).
     */
    public abstract void initImmersionBar();

    private void applyImmersionBarIfShown() {
        if (isResumed() && getUserVisibleHint() && !isHidden() && getActivity() != null) {
            initImmersionBar();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        applyImmersionBarIfShown();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        applyImmersionBarIfShown();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        applyImmersionBarIfShown();
    }
}
