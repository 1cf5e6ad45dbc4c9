package com.velvoro.fix.network;

import android.graphics.Bitmap;

import com.velvoro.fix.features.artbot.model.ImageId;
import com.velvoro.fix.features.artbot.model.ImageIdAndFilter;
import com.velvoro.fix.features.artbot.model.ArtbotGroup;
import com.velvoro.fix.features.backgroundremoval.model.BackgroundCategoryModel;
import com.velvoro.fix.features.collage.model.PatternModel;
import com.velvoro.fix.features.haircolor.model.LutsJson;
import com.velvoro.fix.features.lightfx.model.LightFxModel;

import g.b0;
import g.h0;

import j.b0.k_2;
import j.b0.l_2;
import j.b0.o;
import j.b0.q;
import j.b0.s;
import j.b0.t;
import j.b0.y;

import java.util.ArrayList;
import java.util.Map;

/**
 * Relative paths resolve against the base URL set in ArtbotClient. The fetch endpoints give
 * absolute addresses instead.
 */
public interface ArtbotService {

    /**
     * Same upload endpoint in two return styles. ArtbotRequests uses uploadImageCall.
     */
    @l_2
    @o("/upload")
    j.d_2<ImageId> uploadImageCall(@q b0.c_2 filePart);

    @l_2
    @o("/upload")
    e.b.o<ImageId> uploadImageRx(@q b0.c_2 image);

    /**
     * The three /transform methods differ only in return type: a decoded Bitmap, the full
     * response, or a raw body call.
     */
    @k_2("Content-Type: application/json")
    @o("/transform")
    e.b.o<Bitmap> transformBitmap(@j.b0.a ImageIdAndFilter imageIdAndFilter);

    @k_2("Content-Type: application/json")
    @o("/transform")
    e.b.o<j.t<h0>> transformRx(@j.b0.a ImageIdAndFilter imageIdAndFilter);

    @k_2("Content-Type: application/json")
    @o("/transform")
    j.d_2<h0> transformCall(@j.b0.a ImageIdAndFilter imageIdAndFilter);

    /**
     * The image id goes in the path and the filter is sent as the "type" query parameter,
     * alongside the image part.
     */
    @l_2
    @o("/reshape/inpainting/{image_id}")
    j.d_2<h0> inpaintFaceReshape(@s("image_id") String imageId, @t("type") String filter, @q b0.c_2 image);

    @l_2
    @o("/reshape/inpainting-face/{image_id}")
    j.d_2<h0> inpaintFace(@s("image_id") String imageId, @t("type") String filter, @q b0.c_2 image);

    /**
     * time only changes the query string, so each distinct value gives a distinct URL.
     */
    @j.b0.f_2("https://photo-service.example/cdn2/talmenia_filters_with_without_cartoons.json")
    e.b.o<Map<String, ArtbotGroup>> fetchArtbotFilters(@t("time") long time);

    @j.b0.f_2("https://photo-service.example/cdn/content.json")
    e.b.o<h0> fetchContent(@t("time") long time);

    @j.b0.f_2("https://photo-service.example/cdn2/collage_patterns.json")
    e.b.o<ArrayList<PatternModel>> fetchCollagePatterns(@t("time") long time);

    @j.b0.f_2("https://photo-service.example/cdn2/hair_color/luts.json")
    e.b.o<LutsJson> fetchHairColorLuts(@t("time") long time);

    @j.b0.f_2("https://photo-service.example/cdn2/light_fx.json")
    e.b.o<ArrayList<LightFxModel>> fetchLightEffects(@t("time") long time);

    @j.b0.f_2("https://photo-service.example/cdn2/bg/bg-images-talmenia.json")
    e.b.o<BackgroundCategoryModel> fetchBackgroundCategories(@t("time") long time);

    /**
     * The caller supplies the whole address.
     */
    @j.b0.f_2
    e.b.o<Bitmap> fetchImageByUrl(@y String fullUrl);

}
