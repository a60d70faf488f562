/*
 * Hosts the three-step registration wizard in a ViewPager whose adapter holds one fragment per
 * step. A StepControl page-change listener is given the container layout and the final page count.
 */
package com.melvelia.advyteam.acc2assoc.register;

import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.register.first_step.RegisterFirstStepView;
import com.melvelia.advyteam.acc2assoc.register.second_step.RegisterSecondStepView;
import com.melvelia.advyteam.acc2assoc.register.third_step.RegisterThirdStepView;
import com.melvelia.advyteam.acc2assoc.utils.ViewPagerAdapterWizard;
import com.mooveit.kotlin.library.StepControl;

/***
 * RegisterActivity -> 1st_step -> 2nd_step -> 3rd_step
 */

public class RegisterActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relative);

		RelativeLayout container          = findViewById(R.id.activity_container);
		ViewPager      introductionPager  = findViewById(R.id.pager_introduction);

		ViewPagerAdapterWizard mViewPagerAdapter = new ViewPagerAdapterWizard(getSupportFragmentManager(), this);
		introductionPager.setAdapter(mViewPagerAdapter);
		// Page 0 is selected before any fragment exists; the first added fragment then becomes the
		// visible page.
		introductionPager.setCurrentItem(0);

		// The order of the addFrag calls sets the page order, so the first, second and third steps
		// appear in that sequence.
		mViewPagerAdapter.addFrag(new RegisterFirstStepView(), "register_first");
		mViewPagerAdapter.addFrag(new RegisterSecondStepView(), "register_second");
		mViewPagerAdapter.addFrag(new RegisterThirdStepView(), "register_third");

		// A limit of 3 with only three pages keeps every step's fragment alive, so swiping back
		// finds earlier steps intact.
		introductionPager.setOffscreenPageLimit(3);
		// Fragments were added after setAdapter, so ViewPager must be told the count changed.
		// getCount() then returns 3 for the StepControl built below.
		mViewPagerAdapter.notifyDataSetChanged();

		// View pager control action
		introductionPager.addOnPageChangeListener(new StepControl(container, mViewPagerAdapter.getCount()));
	}
}
