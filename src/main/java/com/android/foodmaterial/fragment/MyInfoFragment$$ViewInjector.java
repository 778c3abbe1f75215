/*
 * Connects MyInfoFragment to its layout. inject looks up each required view by id in source
 * through the ButterKnife finder, stores the four count TextViews and the info row in the target's
 * package-private fields, and attaches click listeners that forward the four order buttons to the
 * target's show…Orders methods. findRequiredView fails when an id is absent, and the quoted text
 * names the field or method involved.
 */
package com.android.foodmaterial.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.foodmaterial.R;

public class MyInfoFragment$$ViewInjector {
	public static void inject(ButterKnife.Finder finder,
			final MyInfoFragment target, Object source) {
		View view = finder.findRequiredView(source, R.id.generated,
				"field 'generated'");
		target.generated = (TextView) view;
		view = finder.findRequiredView(source, R.id.passed, "field 'passed'");
		target.passed = (TextView) view;
		view = finder.findRequiredView(source, R.id.completed,
				"field 'completed'");
		target.completed = (TextView) view;
		view = finder.findRequiredView(source, R.id.failed, "field 'failed'");
		target.failed = (TextView) view;
		view = finder.findRequiredView(source, R.id.info_information,
				"field 'infoinfomation'");
		target.infoinfomation = (RelativeLayout) view;
		view = finder.findRequiredView(source, R.id.btn_generated,
				"method 'showGeneratedOrders'");
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View p0) {
				target.showGeneratedOrders();
			}
		});
		view = finder.findRequiredView(source, R.id.btn_passed,
				"method 'showPassedOrders'");
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View p0) {
				target.showPassedOrders();
			}
		});
		view = finder.findRequiredView(source, R.id.btn_completed,
				"method 'showCompletedOrders'");
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View p0) {
				target.showCompletedOrders();
			}
		});
		view = finder.findRequiredView(source, R.id.btn_failed,
				"method 'showFailedOrders'");
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View p0) {
				target.showFailedOrders();
			}
		});
	}

	/**
	 * Drops only the stored field references; the button listeners attached in inject stay on
	 * their views.
	 */
	public static void reset(MyInfoFragment target) {
		target.generated = null;
		target.passed = null;
		target.completed = null;
		target.failed = null;
		target.infoinfomation = null;
	}
}
