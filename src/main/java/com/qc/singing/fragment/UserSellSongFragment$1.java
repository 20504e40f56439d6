package com.qc.singing.fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.qc.singing.module.JsonObjectModule;
import com.qc.singing.module.SingOrder;
import com.qc.singing.net.QcHttpCallback;
import com.qc.singing.utils.UiShowUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Callback for an order page request. It parses the orders and hands them to AnsyTry to resolve
 * covers.
 */
class UserSellSongFragment$1 extends QcHttpCallback {
	final UserSellSongFragment fragment;

	UserSellSongFragment$1(final UserSellSongFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public Object parseResponse(NetworkResponse response, String arrayBody,
			Class type) {
		return parseOrders(response, arrayBody, type);
	}

	@Override
	public void onSuccess(final Object result) {
		onOrdersLoaded((List) result);
	}

	public void onOrdersLoaded(final List<SingOrder> orders) {
		// Covers are resolved off the UI thread, and the task shows the rows when it finishes.
		fragment.new AnsyTry().execute(new List[] { orders });
	}

	@Override
	public void onError(final int errNo, final String e) {
		fragment.showItems(null);
		UiShowUtil.getInstance().showToast(fragment.getActivity(), e);
		fragment.showStatus(
				fragment.items.size() <= 0 ? fragment.statusLoading : fragment.statusNone);
	}

	@Override
	public void onVolleyError(final VolleyError volleyError) {
		// The base handling runs first, then the list and status icon are updated.
		super.onVolleyError(volleyError);
		fragment.showItems(null);
		fragment.showStatus(
				fragment.items.size() <= 0 ? fragment.statusNetworkError : fragment.statusNone);
	}

	public List<SingOrder> parseOrders(final NetworkResponse response,
			final String arrayBody, final Class type) {
		final List<SingOrder> orders = new ArrayList<>();
		final JSONArray array = JSON.parseObject(arrayBody).getJSONObject("resp").getJSONArray(
				"orders");
		// A missing or empty orders array gives an empty list, never null.
		if (array == null || array.size() <= 0) {
			return orders;
		}
		return JsonObjectModule.parseList(array,
				SingOrder.class);
	}
}
