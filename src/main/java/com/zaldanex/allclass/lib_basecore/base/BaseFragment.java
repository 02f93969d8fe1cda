/*
 * Hosts a page's inflated layout inside a FrameLayout it builds itself, so that one lazily created
 * ErrorUiView overlay can be stacked over the content for error, empty and tip states. Subclasses
 * supply the layout through getLayoutId and fill in hooks that onViewCreated runs once per created
 * view: initViews, initData, onLoadData(true), then onViewReady. Loading dialogs are passed to the
 * host activity when it is a BaseActivity. The overlay's retry click hides it and calls
 * onLoadData(false) and onErrorRetry, and each show method decides whether that click stays bound.
 */
package com.zaldanex.allclass.lib_basecore.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zaldanex.allclass.lib_basecore.view.ErrorUiView;
import com.zaldanex.allclass.lib_utils.DensityUtils;

public abstract class BaseFragment extends Fragment implements IPageStateView {
	protected String tag ;
	protected Context mContext = null;

	protected View contentView = null;
	protected FrameLayout rootLayout = null;
    protected ErrorUiView errorView;
    /**
     * Bound to the main looper, so runnables given to postDelayedTask run on the UI thread
     * whichever thread posts them.
     */
    public Handler mainHandler;
    /**
     * Set after the first onViewCreated and cleared in onDestroyView, so the init sequence runs
     * once per view creation, not once per fragment.
     */
    private boolean isViewInitialized = false;

    public BaseFragment() {
        this.tag = getClass().getSimpleName();
        this.mContext = null;
        this.contentView = null;
        this.rootLayout = null;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

	public static void setViewVisibility(final View view, final int visibility) {
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	public static void setViewVisible(final View view, final boolean visible) {
		if (view != null) {
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	protected abstract int getLayoutId();

	protected void onErrorRetry() {
	}

	protected int getErrorBottomMargin() {
		return 0;
	}

	protected int getErrorTopMargin() {
		// By default the overlay starts 200dp below the top of the root, leaving that band of
		// content visible. This reads mContext, so it needs onAttach to have run.
		return DensityUtils.dp2px(mContext, 200.0F);
	}

	protected void initViews(View view) {
	}

	protected void onLoadData(boolean isRefresh) {

	}

	protected void onViewReady() {
	}

	/** Reloads the page's data, as when its tab is chosen again. */
	public void refresh() {
	}

	/** Called when the user asks the page to reload. */
	public void onRefreshPage() {
	}

	public void scrollToTop() {
	}

	public void onHideFromUser() {
	}

	public void releaseResources() {
	}

	protected void releaseResources2() {
	}

	protected void initData() {
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// rootLayout outlives onDestroyView, so when the view is created again the same wrapper,
		// content and overlay are returned instead of being inflated anew, and getLayoutId is not
		// consulted again.
		if (rootLayout == null) {
			// The container is only used to generate layout params, which the addView call below
			// replaces with match-parent ones.
			contentView = inflater.inflate(getLayoutId(), container, false);
			// Uses mContext, so onAttach must have run; the wrapper exists so initErrorView can
			// add the overlay as a sibling on top of contentView.
			rootLayout = new FrameLayout(mContext);
			rootLayout.addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			return rootLayout;
		}
		return rootLayout ;
	}

	@Override
	public void onDestroy() {
		releaseResources2();
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
        isViewInitialized = false;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        // Views are bound in initViews before initData and the first onLoadData(true) use them,
        // and onViewReady comes last. Because rootLayout is reused, a recreated view runs
        // initViews again on the same view objects.
        if (!isViewInitialized) {
            initViews(view);
            initData();
            onLoadData(true);
            onViewReady();
            isViewInitialized = true;
        }
	}

	public void onEmptyHook() {

	}

    protected void initErrorView() {
        // Needs mContext and rootLayout, so it must follow onCreateView; the show methods create
        // it on first use.
        errorView = new ErrorUiView(mContext);
        setViewVisible(errorView, false);
        // A freshly created overlay always gets the retry listener; the show methods that want no
        // retry unbind it right after.
        errorView.getErrorLl().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is hidden before reloading, and onLoadData gets false, which tells a
                // retry apart from the first load's true.
                hideErrorView();
                onLoadData(false);
                onErrorRetry();
            }
        });
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Margins are read once, when the overlay is built; changing what getErrorTopMargin or
        // getErrorBottomMargin return later has no effect on an existing overlay.
        layoutParams.bottomMargin = getErrorBottomMargin();
        layoutParams.topMargin = getErrorTopMargin();
        // Added after contentView, so it draws above it within the FrameLayout.
        rootLayout.addView(errorView, layoutParams);
    }

    protected void postDelayedTask(Runnable runnable, long delayMillis) {
        if (mainHandler != null) {
            if (runnable != null) {
                // Removing first means a runnable posted twice runs once, at the later deadline:
                // posting r for 500 ms and again 200 ms later makes it run about 700 ms after the
                // first post.
                mainHandler.removeCallbacks(runnable);
            }
            mainHandler.postDelayed(runnable, delayMillis);
        }
    }

    protected void removeTask(Runnable runnable) {
        if (mainHandler != null && runnable != null) {
            mainHandler.removeCallbacks(runnable);
        }
    }

    public void bindErrorClick() {
        if (errorView != null && errorView.getErrorLl() != null) {
            errorView.getErrorLl().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideErrorView();
                    onLoadData(false);
                    onErrorRetry();
                }
            });
        }
    }

    public void showErrorView(int imageRes, String errorMsg) {
        if (errorView == null) {
            initErrorView();
        }
        // showErrorView, showErrorCode and showErrorState strip the retry click, so in these
        // states tapping the overlay does nothing.
        unbindErrorClick();
        errorView.showErrorTip(errorMsg, getErrorText(), imageRes);
    }

    public void showStateView(String message) {
        if (isNoNetworkError(message)) {
            showEmptyView(null);
        } else if (isTimeoutError(message)) {
            showNetworkError(null);
        } else {
            showTipView(null);
        }
    }

    private boolean isTimeoutError(String message) {
        return false;
    }

    @DrawableRes
    protected int getErrorImageRes() {
        return 0;
    }

    private boolean isNoNetworkError(String message) {
        return false;
    }

    protected String getErrorText() {
        return null;
    }

    public void showErrorCode(int errorCode, String errorMsg) {
        if (errorView == null) {
            initErrorView();
        }
        unbindErrorClick();
        errorView.showErrorTipWithImage(errorCode, errorMsg);
    }

    @DrawableRes
    protected int getNetworkErrorRes() {
        return 0;
    }

    @Override
    public void showNetworkError(String errorMsg) {
        if (errorView == null) {
            initErrorView();
        } else {
            // Only an existing overlay needs rebinding, since initErrorView already attaches the
            // retry listener; this restores it after a state that unbound it.
            bindErrorClick();
        }
        errorView.showErrorTip(errorMsg, getNetworkErrorText(), getNetworkErrorRes());
    }

    protected String getNetworkErrorText() {
        return null;
    }

    public void unbindErrorClick() {
        if (errorView != null && errorView.getErrorLl() != null) {
            errorView.getErrorLl().setOnClickListener(null);
        }
    }

    @DrawableRes
    protected int getEmptyRes() {
        return 0;
    }

    public void dismissProgress() {
        // getActivity may be null once the fragment is no longer added, so the call is skipped
        // then.
        if (!isAdded()) {
            return ;
        }
        if(getActivity() instanceof BaseActivity){
        	((BaseActivity) getActivity()).dismissLoadingDialog();
		}
    }

    protected String getEmptyText() {
        return null;
    }

    @Override
    public void showLoading(String tip) {
		// A fragment not marked visible to the user, such as an off-screen page, never raises the
		// loading dialog, and hosts that are not a BaseActivity show none either.
		if (!getUserVisibleHint()) {

			return;
		}
		if(getActivity() instanceof BaseActivity){
			((BaseActivity) getActivity()).showLoading(tip);
		}
    }

    public final <T extends View> T findView(@IdRes int resId) {
        // Looks only inside contentView, so views of the error overlay are not found; returns null
        // before onCreateView or for View.NO_ID.
        if (resId != View.NO_ID && contentView != null) {
            return contentView.findViewById(resId);
        }
        return null;
    }

    @Override
    public void hideLoading() {
        dismissProgress();
    }

	@Override
	public void hideErrorView() {
		if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
			errorView.setVisibility(View.GONE);
		}
	}

	@Override
	public void showEmptyView(String emptyMsg) {
		if (errorView == null) {
			initErrorView();
        } else {
			bindErrorClick();
        }
		errorView.showErrorTip(emptyMsg, getEmptyText(), getEmptyRes());
	}

	@Override
	public void showDefaultLoading() {
		showLoading("");
	}

    @Override
	public void showErrorState(String errorMsg) {
		if (errorView == null) {
			initErrorView();
		}
		unbindErrorClick();
		errorView.showErrorTip(errorMsg, getErrorText(), getErrorImageRes());
	}

	@Override
	public void showTipView(String emptyMsg) {
		if (errorView == null) {
			initErrorView();
		} else {
			bindErrorClick();
		}
		// Shows just emptyMsg, with no secondary text and image resource 0, while keeping the
		// retry click bound.
		errorView.showErrorTip(emptyMsg, null, 0);
	}
}
