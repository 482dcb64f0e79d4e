/*
 * Adapter that serves a list of ready-made ViewGroups and returns each one unchanged from getView,
 * in list order. initAdapter replaces the list with the given views or with a single view.
 * updateAdapter appends views, first detaching children and clearing the list when reset is true.
 * isEnabled returns false for any position listed in m_arrNotEnable.
 */
package com.valnolio.oniontech.JRMGuide.module.component.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * / 클래스명 : FlingGalleryAdapter / 기능 : 커스텀 뷰 어뎁터 /
 **/
public class FlingGalleryAdapter extends BaseAdapter {

	private ArrayList<ViewGroup> M_VIEW_LIST;

	private int[] m_arrNotEnable;

	/** 초기화 (View List) */
	public void initAdapter(ViewGroup[] arrView) {

		M_VIEW_LIST = new ArrayList<ViewGroup>();

		int nSize = arrView.length;
		for (int i = 0; i < nSize; i++) {
			M_VIEW_LIST.add(arrView[i]);
		}

		System.out.println("########################### size : " + arrView.length);
	}

	public void initAdapter(ViewGroup view) {

		M_VIEW_LIST = new ArrayList<ViewGroup>();
		M_VIEW_LIST.add(view);

		System.out.println("########################### size : " + M_VIEW_LIST.size());
	}

	/** ViewList 해제 */
	public void resetAdapter() {

		if (M_VIEW_LIST != null) {

			int nSize = M_VIEW_LIST.size();
			for (int i = 0; i < nSize; i++) {

				ViewGroup v = M_VIEW_LIST.get(i);

				int size = v.getChildCount();
				// Removing from the end keeps the remaining child indices valid while the loop
				// runs.
				for (int j = size - 1; j >= 0; j--) {
					View childView = v.getChildAt(j);
					if (childView != null) {
						v.removeView(childView);
						childView.destroyDrawingCache();
					}
				}

				v.removeAllViews();
			}

			// A null list stays null here, so updateAdapter needs an earlier initAdapter call.
			M_VIEW_LIST.clear();
		}
	}

	/** 어뎁터 업데이트 */
	public void updateAdapter(ViewGroup[] arrView, boolean reset) {

		if (reset) {
			resetAdapter();
		}

		int nSize = arrView.length;
		for (int i = 0; i < nSize; i++) {
			M_VIEW_LIST.add(arrView[i]);
		}
	}

	@Override
	public int getCount() {
		// Zero before any initAdapter call.
		return M_VIEW_LIST != null ? M_VIEW_LIST.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return M_VIEW_LIST != null ? M_VIEW_LIST.get(i) : 0;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public boolean isEnabled(int position) {

		if (m_arrNotEnable != null) {
			for (int i = 0; i < m_arrNotEnable.length; i++) {

				if (m_arrNotEnable[i] == position) {
					return false;
				}
			}
		}
		return true;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused; the stored row for the position is returned.
		return M_VIEW_LIST.get(position);
	}

}
