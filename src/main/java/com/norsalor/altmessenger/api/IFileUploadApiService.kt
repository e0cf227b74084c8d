/*
 * Declares a Retrofit endpoint that uploads one file as a multipart POST, with the app version in
 * the path and extra text parts from a map. The Single emits the raw Response, so callers check
 * the HTTP status themselves.
 */
package com.norsalor.altmessenger.api

import io.reactivex.Single

import app.api.response.ApiResponse
import app.upload.ResponseData

import okhttp3.RequestBody
import okhttp3.MultipartBody

import java.util.HashMap

import retrofit2.Response
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path

interface IFileUploadApiService {

    // upload new file
    @Multipart
    @POST("/XmppDraravo/xmppFileUpload/{appVersion}")
    fun upload (
        @Path("appVersion") appVersion: String,
        @PartMap params: HashMap<String , RequestBody>,
        @Part file: MultipartBody.Part
    ):  Single<Response<ApiResponse<ResponseData>>>
}
