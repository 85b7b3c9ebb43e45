/*
 * Supplies the admin section's screen by inflating fragment_admin; passing false leaves attaching
 * the view to the fragment manager, with container giving only layout parameters.
 */
package com.privivel.minecraftcommander;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Its buttons call MainActivity.onClick through android:onClick in fragment_admin.
 */
public class Admin extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_admin, container, false);
	}
}
