/*
 * Host fix: Robolectric's own ViewAnimator shadow keeps the shown child apart from the real field that
 * ImageSwitcher.setImageDrawable reads, so every other picture went into a hidden view. This shadow,
 * named in robolectric.properties, takes its place and lets the platform's own ViewAnimator code run.
 */
package com.selritra.media.device;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(ViewAnimator.class)
public class RealViewAnimator extends ShadowViewGroup
{
}
