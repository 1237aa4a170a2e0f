/*
 * Hosts a NewsFragment for one news entry, chosen through intent extras. The ex_news_id extra is
 * passed on to the fragment as it is, possibly null. The ex_news_name extra replaces the activity
 * title only when it is present and non-empty; otherwise the title is left unchanged.
 */
package com.mirotra.customer.core.news.activities;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mirotra.customer.core.base.activities.DrawerActivity;
import com.mirotra.customer.core.news.fragments.NewsFragment;

public class NewsActivity extends DrawerActivity
{
	private static final String TAG = "NewsActivity";

	@Override
	protected String getLogTag()
	{
		return TAG;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		String name = getIntent().getStringExtra("ex_news_name");
		if (!TextUtils.isEmpty(name)) {
			this.setTitle(name);
		}
	}

	@Override
	protected Fragment createInitialFragment()
	{
		return NewsFragment.newInstance(getIntent().getStringExtra("ex_news_id"));
	}
}
