/*
 * Binds konucat records into list rows with ViewHolder reuse: a title, a circle-cropped Glide
 * image, a tag string chosen by type and a background chosen by color name. Types "konu" and
 * "video" show a view counter, which falls back to a fixed string when the count is "0"; type
 * "cat" hides the counter.
 */
package com.cydarex.soru.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cydarex.soru.Models.konucat;
import com.cydarex.soru.R;
import com.cydarex.soru.Utils.TypefaceManager;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class konucatadapter extends ArrayAdapter<konucat> {
	LayoutInflater vi;
	int Resource;

	ArrayList<konucat> alldata;
	/**
	 * Reassigned on each getView call; it is valid only while that row is being bound.
	 */
	ViewHolder holder;

	private Context context;
	public konucatadapter(Context context, int resource,
                          ArrayList<konucat> konucatdata) {
		super(context, resource, konucatdata);
		vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Resource = resource;
		alldata=konucatdata;
		this.context=context;
	}

	/**
	 * Builds or reuses one row and fills it from the record at position.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			holder = new ViewHolder();
			v = vi.inflate(Resource, null);
			holder.img = v.findViewById(R.id.img);
			holder.tv_title = v.findViewById(R.id.tv_title);
			holder.tv_tag = v.findViewById(R.id.tv_tag);

			holder.mainlayout = v.findViewById(R.id.mainlayout);

			holder.img_view = v.findViewById(R.id.img_view);
			holder.tv_view = v.findViewById(R.id.tv_view);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		holder.tv_title.setText(alldata.get(position).getTitle());

		Glide.with(context.getApplicationContext())
				.load(alldata.get(position).getImg())
				.apply(RequestOptions.circleCropTransform())
				.into(holder.img);

		// "konu" and "video" differ only in tag text. Both show the view icon and count, and an
		// exact "0" count shows the konucat_item_view string instead.
		if (alldata.get(position).getType().equals("konu")){
			holder.tv_tag.setText(context.getString(R.string.konucat_item_konu));
			holder.img_view.setVisibility(View.VISIBLE);
			holder.tv_view.setVisibility(View.VISIBLE);
			if (alldata.get(position).getView().equals("0")){
				holder.tv_view.setText(context.getText(R.string.konucat_item_view));
			}
			else{
				// Reached only when the count is not "0", so the raw value is shown as it stands.
				holder.tv_view.setText(String.valueOf(alldata.get(position).getView()));
			}
		}

		if (alldata.get(position).getType().equals("video")){
			holder.tv_tag.setText(context.getString(R.string.konucat_item_video));

			holder.img_view.setVisibility(View.VISIBLE);
			holder.tv_view.setVisibility(View.VISIBLE);
			if (alldata.get(position).getView().equals("0")){
				holder.tv_view.setText(context.getText(R.string.konucat_item_view));
			}
			else{
				holder.tv_view.setText(String.valueOf(alldata.get(position).getView()));
			}
		}

		// INVISIBLE keeps the counter's space, so row size stays the same. A type not listed here
		// leaves the tag and counter as the recycled row had them.
		if (alldata.get(position).getType().equals("cat")){
			holder.tv_tag.setText(context.getString(R.string.konucat_item_cat));

			holder.img_view.setVisibility(View.INVISIBLE);
			holder.tv_view.setVisibility(View.INVISIBLE);
		}

		// Same color-name to drawable mapping as categoryadapter; "fusya" and unlisted names both
		// use oval_item_exam.
		if (alldata.get(position).getBackground().equals("blue")){
			holder.mainlayout.setBackground(context.getDrawable(R.drawable.oval_item_cat_blue));
		}
		else if (alldata.get(position).getBackground().equals("green")){
			holder.mainlayout.setBackground(context.getDrawable(R.drawable.oval_item_cat_green));
		}
		else if (alldata.get(position).getBackground().equals("lightblue")){
			holder.mainlayout.setBackground(context.getDrawable(R.drawable.oval_item_cat_lightblue));
		}
		else if (alldata.get(position).getBackground().equals("pink")){
			holder.mainlayout.setBackground(context.getDrawable(R.drawable.oval_item_cat_pink));
		}
		else if (alldata.get(position).getBackground().equals("purple")){
			holder.mainlayout.setBackground(context.getDrawable(R.drawable.oval_item_cat_purple));
		}
		else if (alldata.get(position).getBackground().equals("red")){
			holder.mainlayout.setBackground(context.getDrawable(R.drawable.oval_item_cat_red));
		}
		else if (alldata.get(position).getBackground().equals("fusya")){
			holder.mainlayout.setBackground(context.getDrawable(R.drawable.oval_item_exam));
		}
		else{
			holder.mainlayout.setBackground(context.getDrawable(R.drawable.oval_item_exam));
		}

		// The title uses the Book face with bold style, and the tag and counter use SemiBold; all
		// are set again on each bind.
		holder.tv_title.setTypeface(TypefaceManager.Book(context),Typeface.BOLD);
		holder.tv_tag.setTypeface(TypefaceManager.SemiBold(context));
		holder.tv_view.setTypeface(TypefaceManager.SemiBold(context));

		return v;
	}

	/**
	 * Caches one row's child views; img_view and tv_view form the view counter that is hidden for
	 * "cat".
	 */
	static class ViewHolder {
		public ImageView img;
		public TextView tv_title;
		public TextView tv_tag;

		public LinearLayout mainlayout;

		public ImageView img_view;
		public TextView tv_view;
	}
}
