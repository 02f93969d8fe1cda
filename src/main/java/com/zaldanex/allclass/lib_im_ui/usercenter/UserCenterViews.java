/*
 * Holder for the views of one user-center card: an avatar, name, age, distance and time texts,
 * gender and level icons, an info layout and a voice wave view. Each field is nullable and is
 * filled through its setter. The getters return exactly what was set, so code that binds data
 * reads each view back and gets null for any setter never called.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zaldanex.allclass.lib_im_ui.usercenter.voiceWaveView.VoiceWaveView;

import org.jetbrains.annotations.Nullable;

/**
 * Only the implicit constructor exists, and no setter checks its argument, so passing null clears
 * a stored view.
 */
public final class UserCenterViews {
    @Nullable
    private SimpleDraweeView avatar;
    @Nullable
    private TextView nameText;
    @Nullable
    private ImageView genderIcon;
    @Nullable
    private ImageView levelIcon;
    @Nullable
    private TextView ageText;
    @Nullable
    private TextView distanceText;
    /**
     * Held as the container itself, so any of its children are reached through this layout.
     */
    @Nullable
    private LinearLayout infoLayout;
    @Nullable
    private VoiceWaveView voiceWave;
    @Nullable
    private TextView timeText;

    @Nullable
    public final SimpleDraweeView getAvatar() {
        return avatar;
    }

    @Nullable
    public final ImageView getLevelIcon() {
        return levelIcon;
    }

    @Nullable
    public final ImageView getGenderIcon() {
        return genderIcon;
    }

    @Nullable
    public final TextView getTimeText() {
        return timeText;
    }

    @Nullable
    public final LinearLayout getInfoLayout() {
        return infoLayout;
    }

    @Nullable
    public final TextView getAgeText() {
        return ageText;
    }

    @Nullable
    public final TextView getNameText() {
        return nameText;
    }

    @Nullable
    public final TextView getDistanceText() {
        return distanceText;
    }

    @Nullable
    public final VoiceWaveView getVoiceWave() {
        return voiceWave;
    }

    /**
     * The setters keep plain references, so while this holder is reachable its views, and through
     * them their Context, stay reachable too.
     */
    public final void setAvatar(@Nullable SimpleDraweeView avatar) {
        this.avatar = avatar;
    }

    public final void setLevelIcon(@Nullable ImageView levelIcon) {
        this.levelIcon = levelIcon;
    }

    public final void setGenderIcon(@Nullable ImageView genderIcon) {
        this.genderIcon = genderIcon;
    }

    public final void setTimeText(@Nullable TextView timeText) {
        this.timeText = timeText;
    }

    public final void setInfoLayout(@Nullable LinearLayout infoLayout) {
        this.infoLayout = infoLayout;
    }

    public final void setAgeText(@Nullable TextView ageText) {
        this.ageText = ageText;
    }

    public final void setNameText(@Nullable TextView nameText) {
        this.nameText = nameText;
    }

    public final void setDistanceText(@Nullable TextView distanceText) {
        this.distanceText = distanceText;
    }

    public final void setVoiceWave(@Nullable VoiceWaveView voiceWave) {
        this.voiceWave = voiceWave;
    }
}
