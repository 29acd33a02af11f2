package com.renrafen.vending.model.dto;

/**
 * A loyalty club of a wallet, as a club notification lists it.
 */
public class Club {

    private String clubId;

    private String clubName;

    private Long clubPoints;

    private Integer clubUserPosition;

    private Long clubLastUpdate;

    private Boolean clubParent;

    private Long clubNextThreshold;

    private Long clubSessionId;

    public String getClubId() {
        return clubId;
    }

    public String getClubName() {
        return clubName;
    }

    public Long getClubPoints() {
        return clubPoints;
    }

    public Integer getClubUserPosition() {
        return clubUserPosition;
    }

    public Long getClubLastUpdate() {
        return clubLastUpdate;
    }

    public Boolean isClubParent() {
        return clubParent;
    }

    public Long getClubNextThreshold() {
        return clubNextThreshold;
    }

    public Long getClubSessionId() {
        return clubSessionId;
    }
}
