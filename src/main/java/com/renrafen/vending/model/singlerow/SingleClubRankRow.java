/*
 * Carries one member of a club ranking to a list: identity and profile strings, score and place, a
 * picture path, two flags and a View.OnClickListener for taps. All members are plain fields with
 * accessors, with no checks or derived values.
 */
package com.renrafen.vending.model.singlerow;

import android.view.View;

/**
 * A member of a club ranking.
 */
public class SingleClubRankRow {

    /**
     * Boxed Integer, so it reads null until set, while points and position are primitives and read
     * 0 when never set.
     */
    private Integer idUserInClub;
    private String name;
    private String surname;
    private String email;
    private String gender;
    /**
     * Stored as a String, not a date type, so parsing or formatting is left to whoever reads it.
     */
    private String birthday;
    /**
     * A long rather than an int, so large point totals do not wrap.
     */
    private long points;
    private int position;
    private String userPicturePath;
    /**
     * Both flags read false when never set.
     */
    private boolean leader;
    private boolean coffeeFriend;
    private View.OnClickListener clickListener;

    public Integer getIdUserInClub() {
        return idUserInClub;
    }

    public void setIdUserInClub(Integer idUserInClub) {
        this.idUserInClub = idUserInClub;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public long getPoints() {
        return points;
    }

    public void setPoints(long points) {
        this.points = points;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getUserPicturePath() {
        return userPicturePath;
    }

    public void setUserPicturePath(String userPicturePath) {
        this.userPicturePath = userPicturePath;
    }

    public boolean isLeader() {
        return leader;
    }

    public void setLeader(boolean leader) {
        this.leader = leader;
    }

    public boolean isCoffeeFriend() {
        return coffeeFriend;
    }

    public void setCoffeeFriend(boolean coffeeFriend) {
        this.coffeeFriend = coffeeFriend;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
