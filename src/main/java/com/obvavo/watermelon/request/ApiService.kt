/*
 * Retrofit interface in which every method takes its URL at call time, together with a map of
 * per-call headers. GET sends a query map, POST sends form fields, a JSON body or multipart parts,
 * and each suspends and returns the body as a String. That String comes from the scalars converter
 * that HttpRequestHelper registers. downloadFile is marked @Streaming, so its body is not buffered
 * in full.
 */
package com.obvavo.watermelon.request

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiService {

    //doGet none、有参
    @GET
    suspend fun doGet(@Url url: String, @QueryMap parameters: Map<String, String>, @HeaderMap heads: Map<String, String>): String

    //doPost  无参、有参 (form格式)
    @FormUrlEncoded
    @POST
    suspend fun doPost(@Url url: String, @FieldMap parameters: Map<String, String>, @HeaderMap heads: Map<String, String>): String

    //doPost  无参、有参 (json格式)
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST
    suspend fun doPostJSON(@Url url: String, @Body requestBody: RequestBody, @HeaderMap heads: Map<String, String>): String

    //上传文件 无参、有参
    @Multipart
    @POST
    suspend fun doPostFile(@Url url: String, @PartMap parameters: Map<String, String>,
                           @Part images: List<MultipartBody.Part>, @HeaderMap heads: Map<String, String>): String

    /**
     * 下载文件
     * 大文件不必等到完全下载后再执行，而是像水一样，一点一点流过来后就可以解析。
     */
    @Deprecated("USER WRITE2")
    @Streaming
    @GET
    suspend fun downloadFile(@Url url: String, @QueryMap parameters: Map<String, String>,
                             @HeaderMap heads: Map<String, String>): Call<ResponseBody>
}
