package com.zalvotec.app.data

import com.zalvotec.app.BuildConfig
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** The app's REST API. */
interface ApiService {
    /** Running trains inside bbox ("south,west,north,east"). */
    @GET("trains")
    suspend fun trains(@Query("bbox") bbox: String, @Query("zoom") zoom: Int): TrainsResponse

    @GET("trains/search")
    suspend fun searchTrains(@Query("q") q: String): TrainSearchResponse

    /** The live detail of a train running now; 404 when it is not running. */
    @GET("train/{number}")
    suspend fun getTrain(@Path("number") number: String): TrainDetail

    /** A train's detail, running or not; fresh = 1 skips any cached position. 404 for an unknown number. */
    @GET("train/{number}/locate")
    suspend fun locateTrain(@Path("number") number: String, @Query("fresh") fresh: Int = 0): TrainDetail

    @GET("stations/search")
    suspend fun searchStations(@Query("q") q: String): StationSearchResponse

    @GET("station/{code}/board")
    suspend fun stationBoard(@Path("code") code: String, @Query("hours") hours: Int = 4): StationBoard
}

object ApiClient {
    /** The JVM system property zalvotec.apiBaseUrl points the app at another server. */
    private val baseUrl = System.getProperty("zalvotec.apiBaseUrl") ?: BuildConfig.API_BASE_URL

    val service: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
