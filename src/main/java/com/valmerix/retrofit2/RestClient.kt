/*
 * Declares the server calls as a Retrofit interface and builds one shared client for them. Every
 * call sends its parameters as a query string. All but the two course-detail calls return raw
 * JSON. Callbacks run on the main thread, so they may touch views. ReplyCallback folds every
 * outcome into onReply, where null means no response arrived. errorText and showReply turn that
 * result into display text.
 */
package com.valmerix.retrofit2

import android.content.Context
import android.os.*
import android.widget.TextView
import com.google.gson.JsonElement
import com.valmerix.R
import com.valmerix.datamodels.CourseDetailsObject
import okhttp3.MultipartBody.Part as FormPart
import retrofit2.*
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.*

typealias Params = Map<String, String>
typealias Reply = Call<JsonElement>

interface ApiInterface {
    @POST("blockUser") fun blockUser(@QueryMap params: Params): Reply
    @POST("unblockUser") fun unblockUser(@QueryMap params: Params): Reply
    @POST("categoryCourses") fun categoryCourses(@QueryMap params: Params): Reply
    @POST("createdCourses") fun createdCourses(@QueryMap params: Params): Reply
    @POST("otherProfileTopResult") fun otherProfileTopResult(@QueryMap params: Params): Reply
    @POST("userTimeline") fun userTimeline(@QueryMap params: Params): Reply
    @POST("getUserSpecificCouponCode") fun getUserSpecificCouponCode(@QueryMap params: Params): Reply
    @POST("buyTogetherPackage") fun buyTogetherPackage(@QueryMap params: Params): Reply
    @POST("getAllCourseDetails") fun getAllCourseDetails(@QueryMap params: Params): Call<CourseDetailsObject>
    @POST("getCourseDetailsLogout") fun getCourseDetailsLogout(@QueryMap params: Params): Call<CourseDetailsObject>
    // Multipart upload built from ready-made form parts; Retrofit leaves out a part whose value is
    // null, so a null file or token sends no such part.
    @Multipart @POST("uploadCompetitionProfile")
    fun uploadCompetitionProfile(@Part file: FormPart?, @Part apiKey: FormPart, @Part token: FormPart?): Reply
}

object RestClient {
    /** The "api.url" system property, else the stand-in server on this machine. */
    val baseUrl: String = System.getProperty("api.url", "http://localhost:18089/")

    /**
     * Created on the first getApi call and reused after that; callbackExecutor posts every
     * Callback to the main looper instead of running it on OkHttp's thread.
     */
    private val client by lazy {
        Retrofit.Builder().baseUrl(baseUrl).callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .addConverterFactory(GsonConverterFactory.create()).build().create(ApiInterface::class.java)
    }

    @JvmStatic
    fun getApi() = client
}

/**
 * Sends both Callback outcomes to onReply: a Response, successful or not, or null when the call
 * failed, as on a network error or a body the converter could not parse.
 */
abstract class ReplyCallback<T> : Callback<T> {
    abstract fun onReply(response: Response<T>?)

    override fun onResponse(call: Call<T>, response: Response<T>) = onReply(response)

    override fun onFailure(call: Call<T>, t: Throwable) = onReply(null)
}

/**
 * The raw error body when the server sent one, e.g. a 400 plain-text message, else the generic
 * string resource; a successful response has no error body, so it also gets the generic text.
 */
fun Context.errorText(response: Response<*>?) = response?.errorBody()?.string() ?: getString(R.string.something_went_wrong)

/**
 * On success the body's JSON text, otherwise errorText's message.
 */
fun TextView.showReply(response: Response<*>?) {
    text = response?.body()?.toString() ?: context.errorText(response)
}
