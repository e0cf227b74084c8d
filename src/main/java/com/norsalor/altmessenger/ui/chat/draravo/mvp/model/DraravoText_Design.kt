/*
 * Holds the content of one chat message or card as a single mutable object, whose nullable fields
 * each carry one kind of payload such as lists, tables, selection options, buttons, scores or
 * forms. Fields with @SerializedName map to the named JSON key when Gson reads or writes the
 * object. The rest, including the private ones behind Java-style getter and setter pairs, map by
 * their field name. Nothing links the fields to each other, so any mix may be null, and callers
 * must check each one before use.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.response.DraravoMoodBtn
import com.google.gson.annotations.SerializedName

/**
 * Has only the implicit no-arg constructor, so Gson builds instances through it and every
 * initializer runs, leaving fields null unless the JSON supplies them.
 */
class DraravoText_Design {

     /**
      * Getters such as this one return the stored list itself, so changes a caller makes to it
      * show up in this object.
      */
     private var empRefStatusList: ArrayList<DraravoEmpRefStatus>? = null

     fun getEmpRefStatusList(): ArrayList<DraravoEmpRefStatus>? {
          return this.empRefStatusList
     }

     fun setEmpRefStatusList(empRefStatusList: ArrayList<DraravoEmpRefStatus>?) {
          this.empRefStatusList = empRefStatusList
     }

     private var empReferralList: ArrayList<DraravoEmpReferral>? = null

     fun getEmpReferralList(): ArrayList<DraravoEmpReferral>? {
          return this.empReferralList
     }

     fun setEmpReferralList(empReferralList: ArrayList<DraravoEmpReferral>?) {
          this.empReferralList = empReferralList
     }

     private var draravoJobScoreList: ArrayList<DraravoJobScore>? = null

     fun getDraravoJobScoreList(): ArrayList<DraravoJobScore>? {
          return this.draravoJobScoreList
     }

     fun setDraravoJobScoreList(draravoJobScoreList: ArrayList<DraravoJobScore>?) {
          this.draravoJobScoreList = draravoJobScoreList
     }

     /**
      * The field allows null elements even though the setter takes a list without them; List is
      * covariant, so the assignment compiles, and readers of the getter must still handle null
      * entries.
      */
     private var draravoCricketScoreList: List<DraravoCricketScore?>? = null

     fun getDraravoCricketScoreList(): List<DraravoCricketScore?>? {
          return this.draravoCricketScoreList
     }

     fun setDraravoCricketScoreList(draravoCricketScoreList: List<DraravoCricketScore>?) {
          this.draravoCricketScoreList = draravoCricketScoreList
     }

     private var draravoJobList: ArrayList<DraravoJobListItem>? = null

     fun getDraravoJobList(): ArrayList<DraravoJobListItem>? {
          return this.draravoJobList
     }

     fun setDraravoJobList(draravoJobList: ArrayList<DraravoJobListItem>?) {
          this.draravoJobList = draravoJobList
     }

     /**
      * Same split as the cricket score list: set with non-null elements, read back as a list typed
      * with nullable ones.
      */
     private var motdList: List<DraravoMOTDListItem?>? = null

     fun getMotdList(): List<DraravoMOTDListItem?>? {
          return this.motdList
     }

     fun setMotdList(motdList: List<DraravoMOTDListItem>?) {
          this.motdList = motdList
     }

     private var motdQuoteItems: List<DraravoMOTDQuoteItem?>? = null

     fun getMotdQuoteItems(): List<DraravoMOTDQuoteItem?>? {
          return this.motdQuoteItems
     }

     fun setMotdQuoteItems(motdQuoteItems: List<DraravoMOTDQuoteItem>?) {
          this.motdQuoteItems = motdQuoteItems
     }

     private var ssoToken: String? = null

     fun getSsoToken(): String? {
          return ssoToken
     }

     fun setSsoToken(ssoToken: String?) {
          this.ssoToken = ssoToken
     }

     private var surveyId: String? = null

     fun getSurveyId(): String? {
          return surveyId
     }

     fun setSurveyId(surveyId: String?) {
          this.surveyId = surveyId
     }

     private var replayDataId: String? = null

     fun getReplayDataId(): String? {
          return replayDataId
     }

     fun setReplayDataId(replayDataId: String?) {
          this.replayDataId = replayDataId
     }

     private var leaveApplication: DraravoLeaveApplication? = null

     fun getLeaveApplication(): DraravoLeaveApplication? {
          return leaveApplication
     }

     fun setLeaveApplication(leaveApplication: DraravoLeaveApplication?) {
          this.leaveApplication = leaveApplication
     }

     private var formName: String? = null

     fun getFormName(): String? {
          return formName
     }

     fun setFormName(formName: String?) {
          this.formName = formName
     }

     private var meetingMembers: List<DraravoOutlookMeetingMember?>? = null

     fun getMeetingMembers(): List<DraravoOutlookMeetingMember?>? {
          return this.meetingMembers
     }

     fun setMeetingMembers(meetingMembers: List<DraravoOutlookMeetingMember?>?) {
          this.meetingMembers = meetingMembers
     }

     private var meetingActions: List<DraravoOutlookMeetingAction?>? = null

     fun getMeetingActions(): List<DraravoOutlookMeetingAction?>? {
          return this.meetingActions
     }

     fun setMeetingActions(meetingActions: List<DraravoOutlookMeetingAction?>?) {
          this.meetingActions = meetingActions
     }

     private var draravoCricketDetailedScore: DraravoCricketDetailedScore? = null

     fun getDraravoCricketDetailedScore(): DraravoCricketDetailedScore? {
          return this.draravoCricketDetailedScore
     }

     fun setDraravoCricketDetailedScore(detailedScore: DraravoCricketDetailedScore?) {
          this.draravoCricketDetailedScore = detailedScore
     }

     @SerializedName("label")
     var label: String? = null

     /**
      * Each entry is an untyped map; when Gson fills it, JSON numbers come back as Double and
      * nested objects as maps, so readers must cast values themselves.
      */
     @SerializedName("genericArray")
     var genericArray: ArrayList<Map<String, Any>>? = null

     // Only filled in by deserialization; no public setter.
     @SerializedName("subType")
     var subType: String? = null
          private set

     @SerializedName("type")
     var type: String? = null

     @SerializedName("category")
     var category: String? = null

     @SerializedName("selectionOptions")
     var selectionOptions: ArrayList<OptionsAndValue>? = null

     @SerializedName("tableSubTitle")
     var tableSubTitle: String? = null

     /**
      * Neither this field nor buttons has an annotation, so each maps to a JSON key spelled
      * exactly like the property name.
      */
     var coloredSubtitleList: ArrayList<DraravoColoredSubtitle?>? = null

     var buttons: ArrayList<DraravoButton>? = null

     @SerializedName("tableTitle")
     var tableTitle: String? = null

     @SerializedName("selectionType")
     var selectionType: String? = null

     /**
      * The property and key names differ (displaySeq); renaming the annotation changes the JSON
      * contract, while renaming the property does not.
      */
     @SerializedName("displaySeq")
     var displaySequence: String? = null

     @SerializedName("displayDataType")
     var displayDataType: String? = null

     @SerializedName("cellTrackerID")
     var cellTrackerId: String? = null

     @SerializedName("sequence")
     var sequence: String? = null

     @SerializedName("selectedValue")
     var selectedValue: List<OptionsAndValue?>? = null

     /**
      * Read from the messageId key but exposed as stanzaId, so a search for messageId in Kotlin
      * code will not find this property.
      */
     @SerializedName("messageId")
     var stanzaId: String? = null

     @SerializedName("flow")
     var flow: String? = null

     @SerializedName("questionID")
     var questionId: String? = null

     @SerializedName("feedback")
     var feedback: DraravoFeedback? = null

     private var qiloList: ArrayList<DraravoQiloItem?>? = null

     fun getQiloList(): ArrayList<DraravoQiloItem?>? {
          return qiloList
     }

     fun setQiloList(qiloList: ArrayList<DraravoQiloItem?>?) {
          this.qiloList = qiloList
     }

     private var moodBtns: ArrayList<DraravoMoodBtn?>? = null

     fun getMoodBtns(): ArrayList<DraravoMoodBtn?>? {
          return moodBtns
     }

     fun setMoodBtns(moodBtns: ArrayList<DraravoMoodBtn?>?) {
          this.moodBtns = moodBtns
     }


     private var draravoZohoList: ArrayList<DraravoZohoItem?>? = null

     fun getDraravoZohoList(): ArrayList<DraravoZohoItem?>? {
          return draravoZohoList
     }

     fun setDraravoZohoList(draravoZohoList: ArrayList<DraravoZohoItem?>?) {
          this.draravoZohoList = draravoZohoList
     }

     private var draravoPendingTaskNotificationList: ArrayList<DraravoPendingTaskNotificationItem?>? =
          null

     fun getDraravoPendingTaskNotificationList(): ArrayList<DraravoPendingTaskNotificationItem?>? {
          return draravoPendingTaskNotificationList
     }

     /**
      * Takes java.util.ArrayList, which is the same type that Kotlin's ArrayList aliases, so it
      * matches the getter.
      */
     fun setDraravoPendingTaskNotificationList(draravoPendingTaskNotificationList: java.util.ArrayList<DraravoPendingTaskNotificationItem?>?) {
          this.draravoPendingTaskNotificationList = draravoPendingTaskNotificationList
     }


     var draravoMedia: DraravoMediaItem? = null
     var storyLine: DraravoStoryLine? = null

     var nearbyPlaces: DraravoNearbyPlaces? = null

     /**
      * Holds a single ResultsEntity nested in DraravoNearbyPlaces, stored apart from the whole
      * nearbyPlaces object above.
      */
     var nearbyPlaceSingleResultEntity: DraravoNearbyPlaces.ResultsEntity? = null

     /**
      * Stays -1 when the JSON has no initialVisibleCount key, because the initializer runs in the
      * constructor before Gson sets any fields.
      */
     @SerializedName("initialVisibleCount")
     var initialVisibleCount: Int = -1

     private var suggestions: ArrayList<String?>? = null

     fun getSuggestions(): ArrayList<String?>? {
          return this.suggestions
     }

     fun setSuggestions(suggestions: ArrayList<String?>?) {
          this.suggestions = suggestions
     }

     /**
      * Nested, not inner, so it holds no reference to an outer DraravoText_Design and Gson can
      * build it on its own inside selectionOptions and selectedValue.
      */
     class OptionsAndValue {
          @SerializedName("value")
          var value: String? = null

          @SerializedName("type")
          var type: String? = null

          @SerializedName("label")
          var label: String? = null

          /**
           * The fields clicked, id and isSelected carry no JSON annotation and start as false, 0
           * and false; only code inside the module can read clicked.
           */
          internal var clicked: Boolean = false

          var id: Int = 0
          var isSelected: Boolean = false


          /**
           * Prints only value, type and label, so id and the two flags never appear; a null value
           * prints as the text null, e.g. OptionsAndValue{value='null', type='radio',
           * label='Yes'}.
           */
          override fun toString(): String {
               return "OptionsAndValue{" +
                       "value='" + value + '\''.toString() +
                       ", type='" + type + '\''.toString() +
                       ", label='" + label + '\''.toString() +
                       '}'.toString()
          }
     }
}
