/*
 * Gives fragments a single network check: NetworkUtils answers for the fragment's activity, and
 * when it answers false the user also sees the network-unavailable message through CustomToast
 * before false is returned.
 */
package com.calsabex.food;

import android.support.v4.app.Fragment;

import com.calsabex.food.util.NetworkUtils;
import com.calsabex.food.util.ResourceUtils;
import com.calsabex.food.widget.CustomToast;

/**
 * Base of the app's list fragments: a network check that tells the user when it fails.
 */
public class BaseFragment extends Fragment {

	/** True when the network is up; otherwise shows the network message and returns false. */
	public boolean isNetworkAvailable() {
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			return true;
		} else {
			CustomToast.showMessage(getActivity(), ResourceUtils.getString(R.string.network_isnot_available));
			return false;
		}
	}
}
