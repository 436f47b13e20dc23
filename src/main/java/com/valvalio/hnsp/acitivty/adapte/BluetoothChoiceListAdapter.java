/*
 * Backs a single-choice list of BlueDeviceInfo entries: each row is the platform single-choice
 * item showing the entry's name, and only the row at selectedPosition is drawn checked.
 */
package com.valvalio.hnsp.acitivty.adapte;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.valvalio.hnsp.acitivty.bluebooth.BlueDeviceInfo;

import java.util.List;

/**
 * 阅读器类型列表, selectedPosition 为选中的行
 */
public class BluetoothChoiceListAdapter extends BaseAdapter {
	private Context context;
	private List<BlueDeviceInfo> list;
	/**
	 * -1 means no row is checked, since no list position equals it.
	 */
	private int selectedPosition = -1;

	public BluetoothChoiceListAdapter(Context context, List<BlueDeviceInfo> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Only stores the index; rows already on screen show the change only after the list redraws
	 * them.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; only a missing row is inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					android.R.layout.simple_list_item_single_choice, parent, false);
		}
		CheckedTextView item = (CheckedTextView) convertView;
		item.setText(list.get(position).getName());
		// Checked state is set on every call, so a recycled row never keeps the mark of its
		// previous position.
		item.setChecked(position == selectedPosition);
		return convertView;
	}
}
