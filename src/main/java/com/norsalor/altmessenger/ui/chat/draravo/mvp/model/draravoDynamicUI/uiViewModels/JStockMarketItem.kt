/*
 * An immutable stock quote whose fields are read by Gson, each SerializedName naming the JSON key
 * for its property.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.uiViewModels

import com.google.gson.annotations.SerializedName

/**
 * Some JSON keys differ from the property names: stkexchg fills title, lastprice fills lastPrice
 * and direction fills directionOfArrow; every value is kept as a string.
 */
data class JStockMarketItem(@SerializedName("change") val change: String,
                            @SerializedName("stkexchg") val title: String,
                            @SerializedName("lastprice") val lastPrice: String,
                            @SerializedName("percentchange") val percentageChange: String,
                            @SerializedName("lastupdated") val lastUpdated: String,
                            @SerializedName("direction") val directionOfArrow: String,
                            @SerializedName("url") val url: String)
