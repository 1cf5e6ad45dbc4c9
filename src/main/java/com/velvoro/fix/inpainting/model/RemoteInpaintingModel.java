/*
 * Binds each remote inpainting model to an ArtbotService call and a type string. The method
 * references are unbound, so the Function4 takes the service instance first, then two strings and
 * a multipart part, and returns the Retrofit call. A caller can therefore pick the endpoint from
 * the enum and invoke it on any service instance.
 */
package com.velvoro.fix.inpainting.model;

import com.velvoro.fix.network.ArtbotService;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

import kotlin.jvm.functions.Function4;

public enum RemoteInpaintingModel {
    HI_FILL(ArtbotService::inpaintFaceReshape, "place"),
    PEPSI(ArtbotService::inpaintFace, "face");

    private final Function4<ArtbotService, String, String, MultipartBody.Part, Call<ResponseBody>> callFunction;
    private final String type;

    RemoteInpaintingModel(Function4<ArtbotService, String, String, MultipartBody.Part, Call<ResponseBody>> callFunction, String type) {
        this.callFunction = callFunction;
        this.type = type;
    }

    public Function4<ArtbotService, String, String, MultipartBody.Part, Call<ResponseBody>> getCall() {
        return callFunction;
    }

    public String getType() {
        return type;
    }
}
