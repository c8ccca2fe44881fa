/*
 * Full-screen translucent dialog that lists the round's words, marking each one found or not
 * found. Call setCategories before the first show, because the rows are built only in onCreate.
 * The list is not rebuilt if it changes later.
 */
package com.dalnonix.findtheword.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnonix.findtheword.R;
import com.dalnonix.findtheword.bobj.Category;

import java.util.List;

public class ResultDialog extends Dialog
{

	private ImageView closeButton;
	private LinearLayout resultContainer;

	/**
	 * Must be non-null by the time onCreate runs, or populateResults throws.
	 */
	private List<Category> categories;

	public ResultDialog(Context context)
	{

		this(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	public ResultDialog(Context context, int theme)
	{
		super(context, theme);
	}

	private void populateResults()
	{
		LayoutInflater inflater = this.getLayoutInflater();

		// Clears the container first so the rows reflect only the current categories.
		resultContainer.removeAllViews();
		Drawable iconClose = ContextCompat.getDrawable(getContext(), R.drawable.icon_close);
		// Both drawables are loaded once and shared by every row instead of being fetched per
		// category.
		Drawable iconCheck = ContextCompat.getDrawable(getContext(), R.drawable.icon_check);
		int shownWordCount = 0;
		for (int i = 0; i < categories.size(); i++)
		{
			Category category = categories.get(i);

			// Categories with an empty word are skipped and do not count toward shownWordCount.
			if (category.getWord().length() > 0)
			{
				shownWordCount++;

				RelativeLayout resultRowContainer = (RelativeLayout) inflater.inflate(R.layout.result_row,
						resultContainer, false);

				TextView wordTextView = (TextView) resultRowContainer.findViewById(R.id.wordTextView);
				wordTextView.setText(category.getWord());

				ImageView iconImageView = (ImageView) resultRowContainer.findViewById(R.id.iconImageView);
				if (category.isFound())
				{
					iconImageView.setImageDrawable(iconCheck);
				}
				else
				{
					iconImageView.setImageDrawable(iconClose);
				}
				resultContainer.addView(resultRowContainer);
			}
		}

		// When no category had a word, including an empty list, a centred white message fills the
		// container instead of rows.
		if (shownWordCount == 0)
		{
			TextView emptyResult = new TextView(getContext());
			emptyResult.setTextSize(18);
			emptyResult.setTextColor(Color.WHITE);
			emptyResult.setText(getContext().getText(R.string.no_words_to_show));
			emptyResult.setGravity(Gravity.CENTER);

			LinearLayout.LayoutParams emptyResultParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

			resultContainer.addView(emptyResult, emptyResultParams);
		}

	}

	private void setupCloseListener()
	{
		// The listener holds this dialog and dismisses it on tap.
		closeButton.setOnClickListener(new ResultDismissListener(this));
	}

	public void setCategories(List<Category> categories)
	{
		this.categories = categories;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); //this will get rid of the title bar
		this.setContentView(R.layout.custom_dialog);

		closeButton = (ImageView) findViewById(R.id.closeDialogImgView);

		resultContainer = (LinearLayout) findViewById(R.id.correctWordsLinearLayout);

		setupCloseListener();

		// Runs after the views are found, since it writes into resultContainer.
		populateResults();

	}
}
