/*
 * Binds a list of category records into list rows, reusing each row's child views through a
 * ViewHolder kept in the view's tag. Each row gets its title, a circle-cropped image loaded by
 * Glide, and a background chosen by a color name. An "exam" record shows question, correct and
 * wrong counts and a percentage score, all hidden when the question count is "0". A "cat" record
 * hides the statistics and narrows their block. Rows are recycled, so each type branch sets
 * visibility and weight itself instead of trusting the row's earlier state.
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
import com.cydarex.soru.Models.category;
import com.cydarex.soru.R;
import com.cydarex.soru.Utils.TypefaceManager;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class categoryadapter extends ArrayAdapter<category> {
	/**
	 * Inflater and row layout id; they are used only when no row is passed in for reuse.
	 */
	LayoutInflater vi;
	int Resource;

	/**
	 * The same list given to the ArrayAdapter base; getView reads records from it by position.
	 */
	ArrayList<category> alldata;
	/**
	 * Reassigned on each getView call, so it holds the current row's views only during that call.
	 */
	ViewHolder holder;

	private Context context;
	public categoryadapter(Context context, int resource,
                           ArrayList<category> categorydata) {
		super(context, resource, categorydata);
		vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Resource = resource;
		alldata=categorydata;
		this.context=context;
	}

	/**
	 * Builds or reuses one row and fills it from the record at position.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so the list sets the row's layout params when it adds the
			// row.
			v = vi.inflate(Resource, null);
			holder.img = v.findViewById(R.id.img);
			holder.tv_title = v.findViewById(R.id.tv_title);
			holder.tv_tag = v.findViewById(R.id.tv_tag);

			holder.mainlayout = v.findViewById(R.id.mainlayout);

			holder.tv_ques = v.findViewById(R.id.tv_ques);
			holder.tv_ques_txt = v.findViewById(R.id.tv_ques_txt);

			holder.tv_trueans = v.findViewById(R.id.tv_trueans);
			holder.tv_trueans_txt = v.findViewById(R.id.tv_trueans_txt);

			holder.tv_false_ans = v.findViewById(R.id.tv_false_ans);
			holder.tv_false_ans_txt = v.findViewById(R.id.tv_false_ans_txt);

			holder.tv_not_ans = v.findViewById(R.id.tv_not_ans);
			holder.tv_not_ans_txt = v.findViewById(R.id.tv_not_ans_txt);

			holder.yenidenalan = v.findViewById(R.id.yenidenalan);
			holder.bilgi = v.findViewById(R.id.bilgi);
			holder.istatistik = v.findViewById(R.id.istatistik);

			holder.yeniden = v.findViewById(R.id.yeniden);
			holder.yenidenimg = v.findViewById(R.id.yenidenimg);

			// The tag caches the lookups, so a recycled row skips findViewById.
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		holder.tv_title.setText(alldata.get(position).getTitle());

		Glide.with(context.getApplicationContext())
				.load(alldata.get(position).getImg())
				.apply(RequestOptions.circleCropTransform())
				.into(holder.img);

		// Types are compared exactly. A type other than "exam" or "cat" keeps the labels,
		// visibility and weight the recycled row already had.
		if (alldata.get(position).getType().equals("exam")){
			holder.tv_tag.setText("\u2713 \u0130statistiklerim");
			holder.tv_not_ans_txt.setText("Puan");

			// A recycled "cat" row left this block's weight at 0.6; exam rows use the layout's 1.
			LinearLayout.LayoutParams statparams = (LinearLayout.LayoutParams) holder.istatistik.getLayoutParams();
			statparams.weight = 1f;
			holder.istatistik.setLayoutParams(statparams);

			holder.tv_ques.setText(alldata.get(position).getQues());
			holder.tv_trueans.setText(alldata.get(position).getCtrue());
			holder.tv_false_ans.setText(alldata.get(position).getCfalse());

			// The score is the share of correct answers. Each count must be a whole-number string,
			// or parseInt throws.
			int ques=Integer.parseInt(alldata.get(position).getQues());
			int ctrue=Integer.parseInt(alldata.get(position).getCtrue());

			if (ques==0){
				holder.tv_not_ans.setText("0");
			}
			else{
				// Integer division truncates: 7 correct of 9 questions gives 700/9 = 77, shown as
				// "77". A count of 0 takes the branch above, which avoids dividing by zero.
				String puan=String.valueOf((100*ctrue)/ques);
				holder.tv_not_ans.setText(puan);
			}

			// Everything is made visible first, since a recycled row may have had it hidden; the
			// check below hides it again for an exam with no questions.
			holder.yenidenalan.setVisibility(View.VISIBLE);

			holder.tv_ques_txt.setVisibility(View.VISIBLE);
			holder.tv_ques.setVisibility(View.VISIBLE);

			holder.tv_trueans_txt.setVisibility(View.VISIBLE);
			holder.tv_trueans.setVisibility(View.VISIBLE);

			holder.tv_false_ans_txt.setVisibility(View.VISIBLE);
			holder.tv_false_ans.setVisibility(View.VISIBLE);

			holder.tv_not_ans_txt.setVisibility(View.VISIBLE);
			holder.tv_not_ans.setVisibility(View.VISIBLE);

			// An exam with "0" questions shows only its title and tag. INVISIBLE keeps the space,
			// so the row height does not change.
			if (alldata.get(position).getQues().equals("0")){
				holder.yenidenalan.setVisibility(View.INVISIBLE);

				holder.tv_ques_txt.setVisibility(View.INVISIBLE);
				holder.tv_ques.setVisibility(View.INVISIBLE);

				holder.tv_trueans_txt.setVisibility(View.INVISIBLE);
				holder.tv_trueans.setVisibility(View.INVISIBLE);

				holder.tv_false_ans_txt.setVisibility(View.INVISIBLE);
				holder.tv_false_ans.setVisibility(View.INVISIBLE);

				holder.tv_not_ans_txt.setVisibility(View.INVISIBLE);
				holder.tv_not_ans.setVisibility(View.INVISIBLE);
			}
		}

		if (alldata.get(position).getType().equals("cat")){
			holder.tv_tag.setText("\u2713 Kategori");

			// "cat" rows narrow the statistics block; "exam" rows set its weight back.
			LinearLayout istatistik = v.findViewById(R.id.istatistik);
			// Looked up again by id; this is the same view as holder.istatistik.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) istatistik.getLayoutParams();
			params.weight = 0.6f;
			istatistik.setLayoutParams(params);

			holder.yenidenalan.setVisibility(View.INVISIBLE);

			holder.tv_ques_txt.setVisibility(View.INVISIBLE);
			holder.tv_ques.setVisibility(View.INVISIBLE);

			holder.tv_trueans_txt.setVisibility(View.INVISIBLE);
			holder.tv_trueans.setVisibility(View.INVISIBLE);

			holder.tv_false_ans_txt.setVisibility(View.INVISIBLE);
			holder.tv_false_ans.setVisibility(View.INVISIBLE);

			holder.tv_not_ans_txt.setVisibility(View.INVISIBLE);
			holder.tv_not_ans.setVisibility(View.INVISIBLE);
		}

		// Color names map to drawables. "fusya" and any unlisted name both use oval_item_exam, and
		// a null name makes equals throw.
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

		// Fonts are set on every bind. tv_tag is bold default for "cat" and the Book face
		// otherwise, so a recycled row that changes type gets the right face.
		holder.tv_title.setTypeface(TypefaceManager.SemiBold(context));
		if (alldata.get(position).getType().equals("cat")){
			holder.tv_tag.setTypeface(null, Typeface.BOLD);
		}
		else{
			holder.tv_tag.setTypeface(TypefaceManager.Book(context));
		}
		holder.tv_ques_txt.setTypeface(TypefaceManager.Book(context));
		holder.tv_trueans_txt.setTypeface(TypefaceManager.Book(context));
		holder.tv_false_ans_txt.setTypeface(TypefaceManager.Book(context));
		holder.tv_not_ans_txt.setTypeface(TypefaceManager.Book(context));
		holder.tv_ques.setTypeface(TypefaceManager.Medium(context));
		holder.tv_trueans.setTypeface(TypefaceManager.Medium(context));
		holder.tv_false_ans.setTypeface(TypefaceManager.Medium(context));
		holder.tv_not_ans.setTypeface(TypefaceManager.Medium(context));

		return v;
	}

	/**
	 * Caches one row's child views. mainlayout takes the background, and istatistik is the
	 * weighted statistics block.
	 */
	static class ViewHolder {
		public ImageView img;
		public TextView tv_title;
		public TextView tv_tag;

		public LinearLayout mainlayout;

		public TextView tv_ques;
		public TextView tv_ques_txt;

		public TextView tv_trueans;
		public TextView tv_trueans_txt;

		public TextView tv_false_ans;
		public TextView tv_false_ans_txt;

		public TextView tv_not_ans;
		public TextView tv_not_ans_txt;

		public LinearLayout yenidenalan;
		public LinearLayout istatistik;
		public LinearLayout bilgi;
		public ImageView yenidenimg;
		public TextView yeniden;
	}
}
