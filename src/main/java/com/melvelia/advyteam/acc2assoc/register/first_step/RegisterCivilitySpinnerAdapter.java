/*
 * Spinner adapter for civility entries that treats index 0 as a hint row, drawn grey and disabled
 * unless isHintSelectable is set.
 */
package com.melvelia.advyteam.acc2assoc.register.first_step;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.entities.CivilityCr;

import java.util.List;

public class RegisterCivilitySpinnerAdapter extends BaseAdapter {

	private Context context;
	private List<CivilityCr> civilityCrList;
	private boolean isHintSelectable;

	private LayoutInflater layoutInflater = null;

	RegisterCivilitySpinnerAdapter(Context ctex, List<CivilityCr> cL, boolean isHintSelectable){
		context           = ctex;
		civilityCrList    = cL;
		this.isHintSelectable = isHintSelectable;
		layoutInflater    = LayoutInflater.from(context);
	}

	@Override
	public boolean isEnabled(int position) {
		// With isHintSelectable false, position 0 returns false and every other position returns
		// true, so the hint cannot be chosen.
		return isHintSelectable || position != 0;
	}

	@Override
	public int getCount() {
		return civilityCrList.size();
	}

	@Override
	public CivilityCr getItem(int i) {
		return civilityCrList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The id is just the list position, so it changes if the list is reordered.
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, ignoring convertView. BaseAdapter's
		// getDropDownView delegates here, so dropdown rows look the same as the closed spinner.
		View    view   = layoutInflater.inflate(R.layout.register_spinner_item, null);
		TextView titre  = view.findViewById(R.id.tv_item_spinner_title);
		TextView code   = view.findViewById(R.id.tv_item_spinner_code);

		CivilityCr civilityCr = civilityCrList.get(position);
		code.setText(civilityCr.getCode());
		titre.setText(civilityCr.getValue());
		// Index 0 is the hint, shown grey; real entries are shown black.
		if(position == 0)
			titre.setTextColor(Color.GRAY);
		else
			titre.setTextColor(Color.BLACK);

		return view;
	}
}
