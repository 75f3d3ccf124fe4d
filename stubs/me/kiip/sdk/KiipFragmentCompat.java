/*
 * Stand-in for the Kiip support-library fragment, which no registry serves. It has no view, so a
 * poptart handed to it shows nothing.
 */
package me.kiip.sdk;

import android.support.v4.app.Fragment;

public class KiipFragmentCompat extends Fragment
{
	public void showPoptart(Poptart poptart)
	{
	}
}
