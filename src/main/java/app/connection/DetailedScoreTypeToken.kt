package app.connection

import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoCricketDetailedScore

/**
 * Subclass fixing the type argument to DraravoCricketDetailedScore.
 */
class DetailedScoreTypeToken : com.google.gson.reflect.TypeToken<DraravoCricketDetailedScore>() {}
