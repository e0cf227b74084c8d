/*
 * Gson-mapped model of one cricket match: match-level fields plus a batting team and a bowling
 * team, each holding a list of innings. Most string getters turn a null or empty value into "N/A"
 * so views can bind them directly, while matchDate and overs return whatever was stored. Setters
 * keep the raw value and only reads substitute, so a stored empty string stays empty. Team objects
 * and innings lists are nullable and have no fallback.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

import android.text.TextUtils

import com.google.gson.annotations.SerializedName

class DraravoCricketScore {
    @SerializedName("vcity")
    var matchCity: String? = null
        get() = if (TextUtils.isEmpty(field)) "N/A" else field

    @SerializedName("id")
    var id: String? = null
        get() = if (TextUtils.isEmpty(field)) "N/A" else field

    /**
     * No fallback getter here, so a missing or empty "date" reaches callers as null or "".
     */
    @SerializedName("date")
    var matchDate: String? = null

    @SerializedName("dataPath")
    var dataPath: String? = null
        get() = if (TextUtils.isEmpty(field)) "N/A" else field

    @SerializedName("status")
    var status: String? = null
        get() = if (TextUtils.isEmpty(field)) "N/A" else field

    @SerializedName("mchdesc")
    var matchDescription: String? = null
        get() = if (TextUtils.isEmpty(field)) "N/A" else field

    @SerializedName("mchstate")
    var matchState: String? = null
        get() = if (TextUtils.isEmpty(field)) "N/A" else field

    @SerializedName("srs")
    var matchSeries: String? = null
        get() = if (TextUtils.isEmpty(field)) "N/A" else field

    @SerializedName("vcountry")
    var matchCountry: String? = null
        get() = if (TextUtils.isEmpty(field)) "N/A" else field

    /**
     * Null when the payload has no "btTm" object; callers must check before reading innings or
     * name.
     */
    @SerializedName("btTm")
    var battingTeam: BattingTeam? = null

    @SerializedName("type")
    var type: String? = null
        get() = if (TextUtils.isEmpty(field)) "N/A" else field

    /**
     * Null when "blgTm" is absent, just like battingTeam.
     */
    @SerializedName("blgTm")
    var bowlingTeam: BowlingTeam? = null

    @SerializedName("mnum")
    var matchNumber: String? = null
        get() = if (TextUtils.isEmpty(field)) "N/A" else field

    class BattingTeam {
        @SerializedName("inngs")
        var innings: List<Innings>? = null

        @SerializedName("sName")
        var name: String? = null
            get() = if (TextUtils.isEmpty(field)) "N/A" else field
    }

    class BowlingTeam {
        @SerializedName("inngs")
        var innings: List<Innings>? = null

        // Raw value; the public getName() substitutes "N/A" when empty
        @SerializedName("sName")
        internal var name: String = ""

        /**
         * An empty name, or a null one written by Gson despite the non-null type, reads as "N/A".
         */
        fun getName(): String = if (TextUtils.isEmpty(name)) "N/A" else name

        fun setName(name: String) {
            this.name = name
        }
    }

    /**
     * Shared by both teams. Given {"r":"","wkts":"3"}, runs reads "N/A", wickets reads "3" and
     * overs stays null.
     */
    class Innings {
        @SerializedName("ovrs")
        var overs: String? = null

        @SerializedName("r")
        var runs: String? = null
            get() = if (TextUtils.isEmpty(field)) "N/A" else field

        @SerializedName("desc")
        var inningsDescription: String? = null
            get() = if (TextUtils.isEmpty(field)) "N/A" else field

        @SerializedName("wkts")
        var wickets: String? = null
            get() = if (TextUtils.isEmpty(field)) "N/A" else field
    }
}
