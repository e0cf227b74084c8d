/*
 * Describes a detailed cricket score, filled from JSON through Gson's SerializedName keys: match
 * metadata, an innings summary, the batting and bowling teams with their innings, and the current
 * batsmen and bowlers. Every value, including runs, overs and rates, stays a nullable String, so
 * any arithmetic needs parsing by the caller. The nested classes are plain holders, and only their
 * name getters add behaviour.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

import android.text.TextUtils

import com.google.gson.annotations.SerializedName

class DraravoCricketDetailedScore {

    @SerializedName("id")
    var id: String? = null

    @SerializedName("dataPath")
    var dataPath: String? = null

    @SerializedName("srs")
    var srs: String? = null

    @SerializedName("mnum")
    var mnum: String? = null

    /**
     * Parsing goes by the JSON key, not the Kotlin name: renaming matchDate is harmless, while
     * changing "date" drops the value.
     */
    @SerializedName("date")
    var matchDate: String? = null

    @SerializedName("status")
    var matchStatus: String? = null

    @SerializedName("mchstate")
    var matchState: String? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("mchdesc")
    var matchDescription: String? = null

    @SerializedName("vcountry")
    var matchVenuCountry: String? = null

    @SerializedName("vcity")
    var matchVenuCity: String? = null

    @SerializedName("inngsdetail")
    var inningsDetail: InningsDetail? = null

    class InningsDetail {

        @SerializedName("rrr")
        var requiredRunRate: String? = null

        @SerializedName("crr")
        var currentRunRate: String? = null

        @SerializedName("cprtshp")
        var currentPartnership: String? = null

        @SerializedName("noofovers")
        var numberOfOvers: String? = null
    }

    @SerializedName("btTm")
    var battingTeam: BattingTeam? = null

    class BattingTeam {
        /**
         * Reads back "N/A" when the stored name is null or empty, so callers never get null here;
         * the other three name getters follow the same rule.
         */
        @SerializedName("sName")
        var name: String? = null

        get() = if(TextUtils.isEmpty(field)) {
            "N/A"
        } else field

        @SerializedName("inngs")
        var innings: List<Innings>? = null
    }

    /**
     * Stays null when the key is absent, which differs from an empty list, so callers must check
     * both cases.
     */
    @SerializedName("blrs")
    var bowlersList: List<Bowlers>? = null

    class Bowlers {

        @SerializedName("sName")
        var name: String? = null

        get() = if(TextUtils.isEmpty(field)) {
            "N/A"
        } else field

        @SerializedName("ovrs")
        var overs: String? = null

        /**
         * Uses the same key "r" as Batsmen.runs and Innings.runs, and each class maps it
         * separately.
         */
        @SerializedName("r")
        var runs: String? = null

        @SerializedName("mdns")
        var maiden: String? = null

        @SerializedName("wkts")
        var wickets: String? = null
    }

    @SerializedName("btsmn")
    var batsmenList: List<Batsmen>? = null

    class Batsmen {

        @SerializedName("sName")
        var name: String? = null

        get() = if(TextUtils.isEmpty(field)) {
            "N/A"
        } else field

        @SerializedName("b")
        var balls: String? = null

        @SerializedName("r")
        var runs: String? = null

        @SerializedName("sxs")
        var sixes: String? = null

        @SerializedName("frs")
        var fours: String? = null
    }

    @SerializedName("blgTm")
    var bowlingTeam: BowlingTeam? = null

    class BowlingTeam {
        @SerializedName("sName")
        var name: String? = null

        get() = if(TextUtils.isEmpty(field)) {
            "N/A"
        } else field

        @SerializedName("inngs")
        var innings: List<Innings>? = null
    }

    /**
     * Shared by BattingTeam and BowlingTeam for their innings lists.
     */
    class Innings {
        @SerializedName("desc")
        var description: String? = null

        @SerializedName("wkts")
        var wickets: String? = null

        @SerializedName("r")
        var runs: String? = null

        @SerializedName("ovrs")
        var overs: String? = null
    }
}
