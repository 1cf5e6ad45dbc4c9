/*
 * Declares the Retrofit endpoints of the artbot server: image upload, filter transform, two
 * inpainting posts, JSON content lists and image fetches by full URL. Upload and transform come in
 * several forms over the same path, so callers can choose callback enqueue or RxJava streams. The
 * return type decides decoding. Bitmap results rely on the converter factories that ArtbotClient
 * registers, model types go through Gson, and ResponseBody is left raw.
 */
package com.velvoro.fix.network;

import android.graphics.Bitmap;

import com.velvoro.fix.features.artbot.model.ImageId;
import com.velvoro.fix.features.artbot.model.ImageIdAndFilter;
import com.velvoro.fix.features.artbot.model.ArtbotGroup;
import com.velvoro.fix.features.backgroundremoval.model.BackgroundCategoryModel;
import com.velvoro.fix.features.collage.model.PatternModel;
import com.velvoro.fix.features.haircolor.model.LutsJson;
import com.velvoro.fix.features.lightfx.model.LightFxModel;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import java.util.ArrayList;
import java.util.Map;

/**
 * Paths resolve against the base URL set in ArtbotClient.
 */
public interface ArtbotService {

    /**
     * Both upload methods post the same multipart form. This one returns a Call for enqueue, and
     * the next returns an Observable.
     */
    @Multipart
    @POST("/upload")
    retrofit2.Call<ImageId> uploadImageCall(@Part MultipartBody.Part filePart);

    @Multipart
    @POST("/upload")
    io.reactivex.Observable<ImageId> uploadImageRx(@Part MultipartBody.Part image);

    /**
     * The three transform methods send the same JSON body. They differ only in how the reply comes
     * back: decoded to a Bitmap, as a full Response wrapping the raw body, or as a Call.
     */
    @Headers("Content-Type: application/json")
    @POST("/transform")
    io.reactivex.Observable<Bitmap> transformBitmap(@retrofit2.http.Body ImageIdAndFilter imageIdAndFilter);

    /**
     * Wrapping the body in Response keeps the status code and headers, and non-2xx replies are
     * emitted rather than raised as HttpException.
     */
    @Headers("Content-Type: application/json")
    @POST("/transform")
    io.reactivex.Observable<retrofit2.Response<ResponseBody>> transformRx(@retrofit2.http.Body ImageIdAndFilter imageIdAndFilter);

    @Headers("Content-Type: application/json")
    @POST("/transform")
    retrofit2.Call<ResponseBody> transformCall(@retrofit2.http.Body ImageIdAndFilter imageIdAndFilter);

    /**
     * image_id fills the path, filter becomes the "type" query parameter, and the image is the
     * only multipart part.
     */
    @Multipart
    @POST("/reshape/inpainting/{image_id}")
    retrofit2.Call<ResponseBody> inpaintFaceReshape(@Path("image_id") String imageId, @Query("type") String filter, @Part MultipartBody.Part image);

    /**
     * Same request shape as inpaintFaceReshape, but posted to the inpainting-face path.
     */
    @Multipart
    @POST("/reshape/inpainting-face/{image_id}")
    retrofit2.Call<ResponseBody> inpaintFace(@Path("image_id") String imageId, @Query("type") String filter, @Part MultipartBody.Part image);

    /**
     * Each content fetch takes a time query parameter, so every new value yields a distinct
     * request URL.
     */
    @retrofit2.http.GET("/cdn2/talmenia_filters_with_without_cartoons.json")
    io.reactivex.Observable<Map<String, ArtbotGroup>> fetchArtbotFilters(@Query("time") long time);

    @retrofit2.http.GET("/cdn/content.json")
    io.reactivex.Observable<ResponseBody> fetchContent(@Query("time") long time);

    @retrofit2.http.GET("/cdn2/collage_patterns.json")
    io.reactivex.Observable<ArrayList<PatternModel>> fetchCollagePatterns(@Query("time") long time);

    @retrofit2.http.GET("/cdn2/hair_color/luts.json")
    io.reactivex.Observable<LutsJson> fetchHairColorLuts(@Query("time") long time);

    @retrofit2.http.GET("/cdn2/light_fx.json")
    io.reactivex.Observable<ArrayList<LightFxModel>> fetchLightEffects(@Query("time") long time);

    @retrofit2.http.GET("/cdn2/bg/bg-images-talmenia.json")
    io.reactivex.Observable<BackgroundCategoryModel> fetchBackgroundCategories(@Query("time") long time);

    @retrofit2.http.GET
    io.reactivex.Observable<Bitmap> fetchImageByUrl(@Url String fullUrl);

}
