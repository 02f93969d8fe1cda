/*
 * Sets gender and rarity images on an ImageView, and does nothing when the view is null.
 */
package com.zaldanex.allclass.lib_common.helper;

import android.widget.ImageView;

import com.zaldanex.allclass.lib_common.R;

import org.jetbrains.annotations.Nullable;

public final class AvatarUtils {
    public static final void setGenderIcon(@Nullable ImageView imageView, int gender) {
        if (imageView != null) {
            // Gender 0 shows the secret icon, 1 male, 2 female; any other value leaves the current
            // image in place.
            if (gender != 0) {
                if (gender != 1) {
                    if (gender == 2) {
                        imageView.setImageResource(R.drawable.img_gender_female);
                    }
                } else {
                    imageView.setImageResource(R.drawable.img_gender_male);
                }
            } else {
                imageView.setImageResource(R.drawable.img_gender_secret);
            }
        }
    }

    public static final void setRareAvatarFrame(@Nullable ImageView imageView, int rareLevel) {
        if (imageView != null) {
            // Levels 3 and 4 show the view with the sr or ssr frame; every other level hides it.
            if (rareLevel != 3) {
                if (rareLevel != 4) {
                    // Mask 2 forces invisible to false, so a hidden frame becomes GONE and takes
                    // no layout space.
                    ViewUtils.setVisibilityWithDefaults(imageView, false, false, 2, null);
                } else {
                    ViewUtils.setVisibilityWithDefaults(imageView, true, false, 2, null);
                    imageView.setImageResource(R.drawable.ic_avatar_rare_ssr);
                }
            } else {
                ViewUtils.setVisibilityWithDefaults(imageView, true, false, 2, null);
                imageView.setImageResource(R.drawable.ic_avatar_rare_sr);
            }
        }
    }
}
