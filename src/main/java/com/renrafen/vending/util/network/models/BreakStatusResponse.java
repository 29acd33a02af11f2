/*
 * Gson fills the private fields by reflection from the keys in @SerializedName, so there are no
 * setters and the getters are the only read path; a key missing from the JSON leaves its field
 * null.
 */
package com.renrafen.vending.util.network.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Break (Take5) state of the user at the current wallet: either his current reservation or, when
 * he has none, the break areas he can book. The parts are Serializable as the screens pass them in
 * their arguments.
 */
public class BreakStatusResponse implements Serializable {

    /**
     * Null when the JSON has no take5Reservation; check it before reading the details.
     */
    @SerializedName("take5Reservation")
    private Reservation take5Reservation;

    /**
     * Read independently of take5Reservation; nothing here stops both from being set.
     */
    @SerializedName("take5BreakAreasData")
    private BreakAreasData take5BreakAreasData;

    public Reservation getTake5Reservation() {
        return take5Reservation;
    }

    public BreakAreasData getTake5BreakAreasData() {
        return take5BreakAreasData;
    }

    /**
     * Static, so Gson can build it without an enclosing BreakStatusResponse.
     */
    public static class Reservation implements Serializable {

        @SerializedName("reservationId")
        private Integer reservationId;

        @SerializedName("reservationStartTime")
        private Long reservationStartTime;

        @SerializedName("breakAreaTitle")
        private String breakAreaTitle;

        @SerializedName("breakAreaDescription")
        private String breakAreaDescription;

        public Integer getReservationId() {
            return reservationId;
        }

        /**
         * Boxed, so a missing start time reads as null, not zero; unboxing it unchecked throws
         * NullPointerException.
         */
        public Long getReservationStartTime() {
            return reservationStartTime;
        }

        public String getBreakAreaTitle() {
            return breakAreaTitle;
        }

        public String getBreakAreaDescription() {
            return breakAreaDescription;
        }
    }

    public static class BreakAreasData implements Serializable {

        @SerializedName("breakAreas")
        private List<BreakArea> breakAreas;

        /**
         * Returns the same list instance Gson built, null when breakAreas is missing.
         */
        public List<BreakArea> getBreakAreas() {
            return breakAreas;
        }

        public static class BreakArea implements Serializable {

            @SerializedName("breakAreaId")
            private Integer breakAreaId;

            @SerializedName("breakAreaTitle")
            private String breakAreaTitle;

            @SerializedName("breakAreaDescription")
            private String breakAreaDescription;

            public Integer getBreakAreaId() {
                return breakAreaId;
            }

            public String getBreakAreaTitle() {
                return breakAreaTitle;
            }

            public String getBreakAreaDescription() {
                return breakAreaDescription;
            }
        }
    }
}
