/*
 * Carries one club entry to a list: the data to draw (icon, name, points, rank) plus a
 * View.OnClickListener, so the row itself carries what a tap does. Every member is a plain field
 * with a getter and setter. Nothing is derived or checked, so the code that builds the rows must
 * fill them consistently.
 */
package com.renrafen.vending.model.singlerow;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A club of the clubs list with the user's points and rank in it.
 */
public class SingleClubListRow {

    private Drawable clubIcon;
    private String clubId;
    private String clubName;
    /**
     * Boxed Long, like the points, position and member count below. Each stays null until set, so
     * a row with no ranking data reads null rather than 0, and unboxing it without a check throws
     * NullPointerException.
     */
    private Long clubNextThreshold;
    private Long clubUserPoint;
    private Integer clubUserPosition;
    private Integer clubUsersNum;
    /**
     * Both flags are primitives and read false when never set.
     */
    private boolean currentClub;
    private boolean parentClub;
    private Long clubSessionId;
    /**
     * Each row carries its own tap behaviour. It is null when never set.
     */
    private View.OnClickListener clickListener;

    public Drawable getClubIcon() {
        return clubIcon;
    }

    public void setClubIcon(Drawable clubIcon) {
        this.clubIcon = clubIcon;
    }

    public String getClubId() {
        return clubId;
    }

    public void setClubId(String clubId) {
        this.clubId = clubId;
    }

    public String getClubName() {
        return clubName;
    }

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    public Long getClubNextThreshold() {
        return clubNextThreshold;
    }

    public void setClubNextThreshold(Long clubNextThreshold) {
        this.clubNextThreshold = clubNextThreshold;
    }

    public Long getClubUserPoint() {
        return clubUserPoint;
    }

    public void setClubUserPoint(Long clubUserPoint) {
        this.clubUserPoint = clubUserPoint;
    }

    public Integer getClubUserPosition() {
        return clubUserPosition;
    }

    public void setClubUserPosition(Integer clubUserPosition) {
        this.clubUserPosition = clubUserPosition;
    }

    public Integer getClubUsersNum() {
        return clubUsersNum;
    }

    public void setClubUsersNum(Integer clubUsersNum) {
        this.clubUsersNum = clubUsersNum;
    }

    public boolean isCurrentClub() {
        return currentClub;
    }

    public void setCurrentClub(boolean currentClub) {
        this.currentClub = currentClub;
    }

    public boolean isParentClub() {
        return parentClub;
    }

    public void setParentClub(boolean parentClub) {
        this.parentClub = parentClub;
    }

    public Long getClubSessionId() {
        return clubSessionId;
    }

    public void setClubSessionId(Long clubSessionId) {
        this.clubSessionId = clubSessionId;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
