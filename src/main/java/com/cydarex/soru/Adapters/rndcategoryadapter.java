/*
 * Array adapter for the random test's sub-category rows. Each row shows a circle-cropped image
 * loaded by Glide, the title in the semi-bold face, and a background chosen by the selected flag.
 * Rows are recycled through a ViewHolder stored as the view's tag. The adapter reads from the list
 * it was built with, so a change to a row's selected value shows the next time that row is
 * redrawn.
 */
package com.cydarex.soru.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cydarex.soru.Models.rndcategory;
import com.cydarex.soru.R;
import com.cydarex.soru.Utils.TypefaceManager;

import java.util.ArrayList;

/**
 * Binds the sub-categories of the random test; a selected row ("1") shows the green background,
 * an unselected one ("0") the plain one.
 */
@SuppressWarnings("ALL")
public class rndcategoryadapter extends ArrayAdapter<rndcategory> {
	LayoutInflater vi;
	int Resource;

	ArrayList<rndcategory> alldata;
	/**
	 * A field rather than a local, but it is reassigned on every getView call to the holder of the
	 * row being bound.
	 */
	ViewHolder holder;

	private Context context;
	public rndcategoryadapter(Context context, int resource,
                              ArrayList<rndcategory> rndcategorydata) {
		super(context, resource, rndcategorydata);
		vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Resource = resource;
		alldata=rndcategorydata;
		this.context=context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so layout params from the row's root element are not
			// applied.
			v = vi.inflate(Resource, null);
			holder.img = v.findViewById(R.id.img);
			holder.tv_title = v.findViewById(R.id.tv_title);
			holder.mainlayout = v.findViewById(R.id.mainlayout);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		holder.tv_title.setText(alldata.get(position).getTitle());

		Glide.with(context.getApplicationContext())
				.load(alldata.get(position).getImg())
				.apply(RequestOptions.circleCropTransform())
				.into(holder.img);

		// Calling equals on the literal means a null selected gives the plain background instead
		// of an exception.
		if ("1".equals(alldata.get(position).getSelected())){
			holder.mainlayout.setBackground(context.getDrawable(R.drawable.oval_item_cat_green));
		}
		else{
			holder.mainlayout.setBackground(context.getDrawable(R.drawable.oval_item_exam));
		}

		// Set on every bind, recycled rows included.
		holder.tv_title.setTypeface(TypefaceManager.SemiBold(context));

		return v;
	}

	static class ViewHolder {
		public ImageView img;
		public TextView tv_title;
		public LinearLayout mainlayout;
	}
}
