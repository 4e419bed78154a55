/*
 * Shows the about screen from its layout, with a fixed title and a null left title button.
 */
package com.ixvovex.cyj.other;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;

public class AboutActivity extends BasisActivity {

	@Override
	public void initViews() {
		setContentView(R.layout.about_activity);
		setTitle("关于");
		setTitleLeftButton(null);
	}

}
