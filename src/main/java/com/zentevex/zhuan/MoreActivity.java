package com.zentevex.zhuan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.zentevex.zhuan.litener.OnNavigationLitener;
import com.zentevex.zhuan.utils.UtilsFragment;

/**
 * Generic container. It instantiates the fragment class named in the CLASS_TAG extra and shows it.
 */
public class MoreActivity extends BaseActivity implements OnNavigationLitener {

	public static final String CLASS_TAG = "class";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on a fresh start; after recreation the fragment manager restores the fragment.
		if (savedInstanceState == null) {
			toFragment();
		}
	}

	private void toFragment() {
		Intent intent = getIntent();
		if (intent != null) {
			String cls = intent.getStringExtra(CLASS_TAG);
			if (!TextUtils.isEmpty(cls)) {
				try {
					// The class needs a public no-arg constructor. A non-Fragment class, or one
					// that fails to load or construct, finishes the activity. A missing or empty
					// name leaves the activity open with no fragment.
					Class<?> clazz = Class.forName(cls);
					Object object = clazz.newInstance();
					if (object instanceof Fragment) {
						Fragment fragment = (Fragment) object;
						// The whole extras bundle, CLASS_TAG included, becomes the fragment's
						// arguments.
						Bundle bundle = getIntent().getExtras();
						if (bundle != null) {
							fragment.setArguments(bundle);
						}
						UtilsFragment.newInstance().addFragment2(this, fragment);
					} else {
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					finish();
				}
			}
		}
	}

	public static void toActivity(Activity mContext, Fragment fragment) {
		if (mContext != null && fragment != null) {
			Intent intent = new Intent(mContext, MoreActivity.class);
			intent.putExtra(CLASS_TAG, fragment.getClass().getName());
			Bundle bundle = fragment.getArguments();
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			mContext.startActivity(intent);
			// The custom transition is applied only below API 11.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				mContext.overridePendingTransition(R.anim.pop_in,
						R.anim.pop_out);
			}
		}
	}

	public static void toActivity(Activity mContext,
			Class<? extends Fragment> fragment, Bundle arguments) {
		if (mContext != null) {
			Intent intent = new Intent(mContext, MoreActivity.class);
			intent.putExtra(CLASS_TAG, fragment.getName());
			if (arguments != null) {
				intent.putExtras(arguments);
			}
			mContext.startActivity(intent);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				mContext.overridePendingTransition(R.anim.pop_in,
						R.anim.pop_out);
			}
		}
	}

    public static void toActivity(Context mContext,
                                  Class<? extends Fragment> fragment, Bundle arguments) {
        if (mContext != null) {
            Intent intent = new Intent(mContext, MoreActivity.class);
            intent.putExtra(CLASS_TAG, fragment.getName());
            if (arguments != null) {
                intent.putExtras(arguments);
            }
            // NEW_TASK allows starting from a non-Activity context. CLEAR_TOP removes activities
            // above an existing MoreActivity in that task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        }
    }

	@Override
	public void finish() {
		super.finish();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			overridePendingTransition(R.anim.pop_in, R.anim.pop_out);
		}
	}

	public static void toActivityforResult(Fragment farg,
			FragmentActivity mContext, Class<? extends Fragment> fragment,
			Bundle arguments, int id) {
		if (mContext != null && farg != null) {
			Intent intent = new Intent(mContext, MoreActivity.class);
			intent.putExtra(CLASS_TAG, fragment.getName());
			if (arguments != null) {
				intent.putExtras(arguments);
			}
			// Started through farg, so the result returns to farg's onActivityResult with request
			// code id.
			farg.startActivityForResult(intent, id);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				mContext.overridePendingTransition(R.anim.pop_in,
						R.anim.pop_out);
			}
		}
	}

	public static void toActivityforResult(FragmentActivity mContext,
			Class<? extends Fragment> fragment, Bundle arguments) {
		if (mContext != null) {
			Intent intent = new Intent(mContext, MoreActivity.class);
			intent.putExtra(CLASS_TAG, fragment.getName());
			if (arguments != null) {
				intent.putExtras(arguments);
			}
			// The request code is always 0.
			mContext.startActivityForResult(intent, 0);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				mContext.overridePendingTransition(R.anim.pop_in,
						R.anim.pop_out);
			}
		}

	}

	public static void toActivityforResult(Activity mContext, Fragment fragment,
			int id) {
		if (mContext != null && fragment != null) {
			Intent intent = new Intent(mContext, MoreActivity.class);
			intent.putExtra(CLASS_TAG, fragment.getClass().getName());
			Bundle bundle = fragment.getArguments();
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			mContext.startActivityForResult(intent, id);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				mContext.overridePendingTransition(R.anim.pop_in,
						R.anim.pop_out);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Finds the hosted fragment by its simple class name as tag. Nothing happens if no such
	 * fragment is added or it does not implement OnNavigationLitener.
	 */
	@Override
	public void OnNavigation(int id, Bundle bundle) {
		Intent intent = getIntent();
		if (intent != null) {
			String cls = intent.getStringExtra(CLASS_TAG);
			if (!TextUtils.isEmpty(cls)) {
				try {
					Class<?> clazz = Class.forName(cls);
					FragmentManager manager = getSupportFragmentManager();
					Fragment fragment = manager.findFragmentByTag(clazz
							.getSimpleName());
					if (fragment != null && fragment.isAdded()
							&& fragment instanceof OnNavigationLitener) {
						OnNavigationLitener onNavigationLitener = (OnNavigationLitener) fragment;
						onNavigationLitener.OnNavigation(id, bundle);
					}
				} catch (ClassNotFoundException e) {
				}
			}
		}
	}
}
