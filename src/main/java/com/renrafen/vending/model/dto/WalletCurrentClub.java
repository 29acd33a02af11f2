package com.renrafen.vending.model.dto;

/**
 * The club of the current wallet as the server sends it after a club was chosen.
 */
public class WalletCurrentClub {

    private String clubId;
    private String clubName;
    private Long clubPoints;
    private Integer clubUserPosition;
    private Long clubNextThreshold;
    private Long clubLastUpdate;
    private Boolean clubParent;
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

    public Long getClubNextThreshold() {
        return clubNextThreshold;
    }

    public Long getClubLastUpdate() {
        return clubLastUpdate;
    }

    public Boolean isClubParent() {
        return clubParent;
    }

    public Long getClubSessionId() {
        return clubSessionId;
    }
}
